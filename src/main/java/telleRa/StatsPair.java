package telleRa;

public class StatsPair
{
  public IlllllllIIllIIII left = null;
  public lIllllllIIllIIII right = null;
  
  public StatsPair()
  {
    this.left = new IlllllllIIllIIII();
    this.right = new lIllllllIIllIIII();
  }
}
