package telleRa;

public class ClearCacheThread extends Thread {
	@Override
	public void run() {
		this.setName("ClearCacheTask");
		while (true) {
			try {
				Thread.sleep(60000);
				
				
			} catch (Exception e) {
				llIIIlIIllIIIIII._$1("", "", e);
			}
		}
	}
}
