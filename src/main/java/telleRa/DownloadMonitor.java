package telleRa;

import java.util.ArrayList;

/** DownloadThread的进度：每秒记录下载速度和平均速度，30秒没有收到数据时停止下载(保留断点) */
public class DownloadMonitor extends Thread {
	public boolean running = true;
	public int active = 0;
	public long expected = 0;
	public long received = 0;
	/** 下载到数据的DownloadThread */
	public ArrayList<DownloadThread> downloads = new ArrayList<DownloadThread>();
	ResultSession session;

	public DownloadMonitor(ResultSession session) {
		this.session = session;
	}

	public synchronized void started() {
		active++;
	}

	public synchronized void finished() {
		active--;
	}

	public synchronized void addExpected(long n) {
		expected += n;
	}

	public synchronized void addReceived(int n) {
		received += n;
	}

	public synchronized int getActive() {
		return active;
	}

	public void run() {
		try {
			long t0 = System.currentTimeMillis(), last = 0, idle = 0;
			while (running && getActive() > 0) {
				Thread.sleep(1000);
				long now = received;
				long seconds = (System.currentTimeMillis() - t0) / 1000;
				session.log("download: " + (now - last) / 1024 + " KB/s, average " + now / 1024 / (seconds > 0 ? seconds : 1)
						+ " KB/s, " + now / 1024 + "/" + expected / 1024 + " KB", 2);
				idle = now == last ? idle + 1 : 0;
				if (idle >= 30)
					running = false;
				last = now;
			}
		} catch (Exception e) {
			Log.error("PET56", "", e);
		}
	}
}
