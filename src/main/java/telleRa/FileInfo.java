package telleRa;

public class FileInfo {
	public String name, path = null;
	public long size;
}
