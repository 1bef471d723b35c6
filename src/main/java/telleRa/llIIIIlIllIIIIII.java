package telleRa;

/** ItemQueue的节点 */
public class llIIIIlIllIIIIII
{
  public StatTreeNode node;
  public byte[] record;
  public llIIIIlIllIIIIII next;
}
