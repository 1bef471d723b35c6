package telleRa;

public class IlllllllIIllIIII {
}
