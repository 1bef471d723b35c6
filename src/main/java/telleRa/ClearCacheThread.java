package telleRa;

public class ClearCacheThread extends Thread {
	@Override
	public void run() {
		this.setName("ClearCacheTask");
		while (true) {
			try {
				Thread.sleep(60000);
				
				
			} catch (Exception e) {
				Log.error("", "", e);
			}
		}
	}
}
