/*
 * Holds one StatsPairLeft and one StatsPairRight, both created by the constructor.
 */
package telleRa;

public class StatsPair
{
  public StatsPairLeft left = null;
  public StatsPairRight right = null;
  
  public StatsPair()
  {
    this.left = new StatsPairLeft();
    this.right = new StatsPairRight();
  }
}
