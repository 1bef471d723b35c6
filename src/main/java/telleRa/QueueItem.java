package telleRa;

/** ItemQueue的节点 */
public class QueueItem
{
  public StatTreeNode node;
  public byte[] record;
  public QueueItem next;
}
