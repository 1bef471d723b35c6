/*
 * Plain pair of an integer id, which stays -1 until set, and an integer value.
 */
package telleRa;

public class IdValue
{
  public int id = -1;
  public int value;
}
