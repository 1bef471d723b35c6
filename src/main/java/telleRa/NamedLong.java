/*
 * Plain holder pairing a name with a long value.
 */
package telleRa;

public class NamedLong
{
  public String name;
  public long value;
}
