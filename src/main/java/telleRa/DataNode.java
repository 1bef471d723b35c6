/*
 * Plain holder for one keyed byte payload, chainable through next into a singly linked list.
 */
package telleRa;

public class DataNode
{
  public byte[] data = null;
  public String key = null;
  public DataNode next;
}
