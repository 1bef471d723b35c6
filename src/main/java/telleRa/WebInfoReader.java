package telleRa;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class WebInfoReader extends TimeRangeReader {
	// reads duration records from "<name>_webInfo" inside the configured time range

	ArrayList<IdValue> records = null;
	boolean thresholdMode = false;

	boolean wantSet = true;

	String groupName;

	String filterName = null;
	int filterId = -1;

	AppState config;

	public WebInfoReader(String groupName, String nameOfWeb, String path, long count, boolean wantSet, String filterName,
			boolean thresholdMode, int filterId, AppState cf) {
		try {
			File fIn = new File(path + "/" + nameOfWeb + "_webInfo");
			if (fIn.exists() == false) {
				return;
			}

			this.groupName = groupName;

			this.wantSet = wantSet;

			this.filterName = filterName;

			this.thresholdMode = thresholdMode;

			this.filterId = filterId;

			this.config = cf;

			int initSize = (int) ((count > 2000000) ? 2000000 : count);

			records = new ArrayList<IdValue>(initSize);

			input = new FileInputStream(fIn);
			endOffset = fIn.length();
			offset = 0;

			minStart = cf.selectedPage;
			if (cf.totalPages > 0)
				maxStart = cf.totalPages;

		} catch (Exception e) {
			Log.error(this.tag(), "", e);
		}
	}

	@Override
	public void run() {
		if (input == null)
			return;

		this.readRecords();

		this.closeStream();

		finished = true;
	}

	public void readRecords() {
		try {
			byte[] header = new byte[4];

			while (offset < endOffset && !finished) {
				if (input.read(header) < 4)
					break;
				int length = IpAddressUtils.readUnsignedBE(header, 0, 4);

				byte[] recordData = new byte[length];
				input.read(recordData);

				config.addBytes(4 + length);
				offset += 4 + length;

				if (filterId != -1) {
					int typeId = IpAddressUtils.readUnsignedBE(recordData, 0, 2);

					if (typeId != filterId)
						continue;
				}

				int time = IpAddressUtils.readUnsignedBE(recordData, 2, 4);
				if (time < minStart) {
					continue;
				} else if (time > maxStart) {
					break;
				}

				if (!thresholdMode && filterName == null) {
					boolean isClick = recordData[22] == 0;
					if ((wantSet && isClick == false) || (!wantSet && isClick))
						continue;
				}

				// entries of 24 bytes start at offset 27
				int idx = 27;
				RequestRecord tempData;

				long firstTime = -1;
				long endTime = 0;

				// subtracted from the measured duration
				long gap = 0;

				// set when a matching entry for filterName was taken
				boolean found = false;

				while (idx < recordData.length) {
					tempData = WebDetailSummaryTask.parseRecord(idx, recordData, false);
					idx += 24;

					if (tempData.status == 0) {
						if (firstTime == -1) {
							firstTime = tempData.startTime;
						}

						if (tempData.endTime > 0 && tempData.endTime > endTime) {
							endTime = tempData.endTime;
						} else {
							if (endTime < tempData.tcpTime) {
								endTime = tempData.tcpTime;
							}
						}
					} else if (tempData.status == 3 && filterName != null) {
						if (config.nameToTimeSeries.get(groupName).get(tempData.id).url
								.equals(filterName) == false) {
							continue;
						}

						// matching entry
						found = true;

						if (!thresholdMode && ((wantSet && tempData.code > 0)
								|| (!wantSet && tempData.code == 0))) {
							found = false;
						}

						// the matching entry alone defines the duration
						if (found) {
							endTime = tempData.endTime;
							firstTime = tempData.firstTime;
							gap = 0;
						}

						break;

					} else if (tempData.status == 4) {
						gap += (tempData.endTime - tempData.tcpTime);
					} else if (tempData.status == 10) {
						if (firstTime == -1) {
							firstTime = tempData.startTime;
						}

						if (endTime < tempData.tcpTime) {
							endTime = tempData.tcpTime;
						}
					} else if (tempData.status == 1) {
						if (firstTime == -1) {
							firstTime = tempData.firstTime;
						}

						if (endTime < tempData.endTime) {
							endTime = tempData.endTime;
						}
					}
				}

				if (filterName != null) {
					// skip
					if (filterName != null && !found)
						continue;
				}

				long val = endTime - firstTime - gap;

				if (thresholdMode && val <= config.overLimit)
					continue;

				IdValue rec = new IdValue();
				rec.value = (int) val;
				rec.id = time;

				records.add(rec);
			}
		} catch (Exception e) {
			Log.error(this.tag(), "", e);
		}
	}

	public void closeStream() {
		try {
			if (input != null)
				input.close();
		} catch (Exception e) {
			Log.error(this.tag(), "", e);
		}
	}

	public String tag() {
		return "PET11";
	}
}
