/*
 * Shared static ratio and four range labels, the last a catch-all.
 */
package telleRa;

public class StatConstants{
	public static float ratio = 0.9f;
	public static String rangeNames[] = {"200-299", "300-399", "400-499", "else"};
}
