package telleRa;

public class ClearCacheThread extends Thread {
	@Override
	public void run() {
		this.setName("ClearCacheTask");
		while (true) {
			try {
				Thread.sleep(60000);
				
				
			} catch (InterruptedException e) {
				break;
			} catch (Exception e) {
				Log.error("", "", e);
			}
		}
	}
}
