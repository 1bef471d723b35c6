package telleRa;

import java.io.File;
import java.io.FilenameFilter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

public class FileMerger extends Thread {
	String path;

	// once done, running will be false;
	public boolean running = true;

	// total size of all "__download" files
	public long totalSize = 0;
	// amount reported through addProgress
	public long progress;

	String[] fileNames = null;
	// files grouped by the name prefix before "__"
	HashMap<String, ArrayList<File>> filesByKey = new HashMap<String, ArrayList<File>>();
	public int activeWorkers = 0;

	HashSet<String> mergedKeys = new HashSet<String>();

	public FileMerger(String path) {
		this.path = path;
		File f = new File(path);

		this.loadMergedKeys();

		fileNames = f.getParentFile().list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				boolean r = name.endsWith("__download");

				if (r) {
					File f2 = new File(dir.getAbsoluteFile() + "/" + name);
					totalSize += f2.length();

					String key = name.substring(0, name.indexOf("__"));

					// keys already listed in mergeFile are not merged again
					if (!mergedKeys.contains(key)) {
						ArrayList<File> thisList = filesByKey.get(key);
						if (thisList == null) {
							thisList = new ArrayList<File>();
							thisList.add(f2);
							filesByKey.put(key, thisList);
						} else {
							thisList.add(f2);
						}
					}
				}

				return r;
			}
		});
	}

	public void loadMergedKeys() {
		try {
			File f = new File(path);
			byte[] data = IpAddressUtils.readFileBytes(f.getParent() + "/mergeFile");
			if (data != null) {
				StringTokenizer st = new StringTokenizer(new String(data, "utf-8"), "`");
				while (st.hasMoreElements())
					this.mergedKeys.add(st.nextToken());
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void run() {
		ArrayList<WebInfoThread> threads = new ArrayList<WebInfoThread>();

		Iterator<String> it = filesByKey.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();

			WebInfoThread t = new WebInfoThread(this, key, filesByKey.get(key));
			threads.add(t);

			t.start();
		}

		try {
			while (true) {
				if (getActiveWorkers() == 0)
					break;

				Thread.sleep(100);
			}

			running = false;
		} catch (Exception e2) {
		}

		filesByKey.clear();

		boolean allSuccess = true;

		File f = new File(path);
		try (RandomAccessFile raf = new RandomAccessFile(f.getParent() + "/mergeFile", "rw")) {
			raf.seek(raf.length());

			for (int k = 0, count = threads.size(); k < count; k++) {
				WebInfoThread t = threads.get(k);
				if (t.completed) {
					raf.write(t.prefix.getBytes("utf-8"));
					raf.write("`".getBytes());
				} else {
					allSuccess = false;
				}
			}

			threads.clear();
		} catch (Exception e) {
			allSuccess = false;
		}

		if (allSuccess == false) {
			IpAddressUtils.writeFileBytes(f.getParent() + "/mergeResult", "failed".getBytes());
		} else {
			IpAddressUtils.writeFileBytes(f.getParent() + "/mergeResult", new byte[] { '0' });
		}
	}

	public synchronized void workerStarted() {
		activeWorkers++;
	}

	public synchronized void workerFinished() {
		activeWorkers--;
	}

	public synchronized int getActiveWorkers() {
		return this.activeWorkers;
	}

	public synchronized void addProgress(int count) {
		progress += count;
	}
}
