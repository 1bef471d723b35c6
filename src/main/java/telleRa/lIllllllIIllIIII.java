package telleRa;

public class lIllllllIIllIIII {
}
