package telleRa;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class WebInfoReader extends lIllIIllIIlIlIIl {
	// reads duration records from "<name>_webInfo" inside the configured time range

	ArrayList<IIlllIllIIllIIII> records = null;
	boolean thresholdMode = false;

	boolean wantSet = true;

	String groupName;

	String filterName = null;
	int filterId = -1;

	llIllIllIIllIIII config;

	public WebInfoReader(String groupName, String nameOfWeb, String path, long count, boolean wantSet, String filterName,
			boolean thresholdMode, int filterId, llIllIllIIllIIII cf) {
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

			records = new ArrayList<IIlllIllIIllIIII>(initSize);

			_$3 = new FileInputStream(fIn);
			_$2 = fIn.length();
			_$1 = 0;

			_$5 = cf._$8;
			if (cf._$7 > 0)
				_$4 = cf._$7;

		} catch (Exception e) {
			llIIIlIIllIIIIII._$1(this.tag(), "", e);
		}
	}

	@Override
	public void run() {
		if (_$3 == null)
			return;

		this.readRecords();

		this.closeStream();

		_$7 = true;
	}

	public void readRecords() {
		try {
			byte[] header = new byte[4];

			while (_$1 < _$2 && !_$7) {
				if (_$3.read(header) < 4)
					break;
				int length = (int) IIlIIlIIllIIIIII._$4(header, 0, 4);

				byte[] recordData = new byte[length];
				_$3.read(recordData);

				config._$1(4 + length);
				_$1 += 4 + length;

				if (filterId != -1) {
					int typeId = IIlIIlIIllIIIIII._$4(recordData, 0, 2);

					if (typeId != filterId)
						continue;
				}

				int time = (int) IIlIIlIIllIIIIII._$4(recordData, 2, 4);
				if (time < _$5) {
					continue;
				} else if (time > _$4) {
					break;
				}

				if (!thresholdMode && filterName == null) {
					boolean isClick = recordData[22] == 0;
					if ((wantSet && isClick == false) || (!wantSet && isClick))
						continue;
				}

				// entries of 24 bytes start at offset 27
				int idx = 27;
				lIlIIlllIIllIIII tempData;

				long firstTime = -1;
				long endTime = 0;

				// subtracted from the measured duration
				long gap = 0;

				// set when a matching entry for filterName was taken
				boolean found = false;

				while (idx < recordData.length) {
					tempData = lIIlIIllIIlIlIIl._$1(idx, recordData, false);
					idx += 24;

					if (tempData._$11 == 0) {
						if (firstTime == -1) {
							firstTime = tempData._$9;
						}

						if (tempData._$5 > 0 && tempData._$5 > endTime) {
							endTime = tempData._$5;
						} else {
							if (endTime < tempData._$7) {
								endTime = tempData._$7;
							}
						}
					} else if (tempData._$11 == 3 && filterName != null) {
						if (config._$32.get(groupName).get(tempData._$13)._$13
								.equals(filterName) == false) {
							continue;
						}

						// matching entry
						found = true;

						if (!thresholdMode && ((wantSet && tempData._$10 > 0)
								|| (!wantSet && tempData._$10 == 0))) {
							found = false;
						}

						// the matching entry alone defines the duration
						if (found) {
							endTime = tempData._$5;
							firstTime = tempData._$6;
							gap = 0;
						}

						break;

					} else if (tempData._$11 == 4) {
						gap += (tempData._$5 - tempData._$7);
					} else if (tempData._$11 == 10) {
						if (firstTime == -1) {
							firstTime = tempData._$9;
						}

						if (endTime < tempData._$7) {
							endTime = tempData._$7;
						}
					} else if (tempData._$11 == 1) {
						if (firstTime == -1) {
							firstTime = tempData._$6;
						}

						if (endTime < tempData._$5) {
							endTime = tempData._$5;
						}
					}
				}

				if (filterName != null) {
					// skip
					if (filterName != null && !found)
						continue;
				}

				long val = endTime - firstTime - gap;

				if (thresholdMode && val <= config._$20)
					continue;

				IIlllIllIIllIIII rec = new IIlllIllIIllIIII();
				rec._$1 = (int) val;
				rec._$2 = time;

				records.add(rec);
			}
		} catch (Exception e) {
			llIIIlIIllIIIIII._$1(this.tag(), "", e);
		}
	}

	public void closeStream() {
		try {
			if (_$3 != null)
				_$3.close();
		} catch (Exception e) {
			llIIIlIIllIIIIII._$1(this.tag(), "", e);
		}
	}

	public String tag() {
		return "PET11";
	}
}
