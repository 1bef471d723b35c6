/*
 * Outcome holder: an ok flag, false until set, plus an optional message.
 */
package telleRa;

public class Result
{
  public boolean ok = false;
  public String message = null;
}
