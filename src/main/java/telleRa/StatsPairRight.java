package telleRa;

public class StatsPairRight {
}
