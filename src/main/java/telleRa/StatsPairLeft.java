package telleRa;

public class StatsPairLeft {
}
