package telleRa;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ConcurrentHashMap;

public class RecordParser {
	IlIIIlIIllIIIIII source = null;
	IIIIIlIIllIIIIII layout = null;
	IlIllllIllIIIIII state = null;

	int minLength = 0;

	ConcurrentHashMap<String, Long> primaryCounts;
	ConcurrentHashMap<String, Long> secondaryCounts;
	lIIIIIlIllIIIIII sink;
	IIIlllIlIIllIIII context;

	public RecordParser(IlIIIlIIllIIIIII source, int minLength,
			ConcurrentHashMap<String, Long> primaryCounts, ConcurrentHashMap<String, Long> secondaryCounts,
			lIIIIIlIllIIIIII sink, IIIlllIlIIllIIII context) {
		this.source = source;
		this.layout = source._$10;
		this.state = source._$7;

		this.minLength = minLength;

		this.primaryCounts = primaryCounts;
		this.secondaryCounts = secondaryCounts;
		this.sink = sink;
		this.context = context;
	}

	public boolean parse(byte[] data) {
		try {
			synchronized (state) {
				int idx = 0;

				int lessLength = data.length - idx;
				if (lessLength < this.minLength && lessLength != 6)
					return this.tryParseMarker(data, idx);

				// bytes 0-2 are 'fin' and byte 5 is 'h'
				if ((data[idx] == 'f') && (data[idx + 1] == 'i') && (data[idx + 2] == 'n') && (data[idx + 5] == 'h')) {
					this.tryParseMarker(data, idx);
					return true;
				}

				state._$3 = IIlIIlIIllIIIIII._$4(data, idx, 4);
				idx += 4;

				idx = this.readTimingBlock(data, state._$3, idx);

				idx = this.readHistogram(state._$11, data, state._$3, idx, state._$12._$7._$12,
						state._$12._$7._$11);

				idx = this.readRange(data, state._$3, idx);

				// values are stored divided by 1024
				state._$9._$2(IIlIIlIIllIIIIII._$9(data, idx) / 1024, state._$3, 0);
				idx += 8;

				state._$8._$2(IIlIIlIIllIIIIII._$9(data, idx) / 1024, state._$3, 0);
				idx += 8;

				if (layout._$15 == 1 || layout._$15 == 2) {
					for (int i = 0, count = 4; i < count; i++)
						idx = this.readCounter(state._$7[i], data, state._$3, idx, 0);
				}

				if (layout._$11) {
					for (int i = 0, count = layout._$9.length; i < count; i++)
						idx = this.readSection(state._$6[i], data, state._$3, idx);
				}

				if (layout._$13 == 0) {
					idx = this.readLatency(data, state._$3, idx);

					if (layout._$12)
						idx = this.readGroup(data, state._$3, idx);
				}

				sink._$1(source);
			}

			return false;
		} catch (Exception e) {
			llIIIlIIllIIIIII._$1(this.tag(), "", e);
		}

		return false;
	}

	public boolean tryParseMarker(byte[] buffer, int idx) {
		if (buffer.length > 10 && (buffer[idx] == 'f') && (buffer[idx + 1] == 'i') && (buffer[idx + 2] == 'n')
				&& (buffer[idx + 5] == 'h')) {
			this.parseStats(buffer, idx + 6, primaryCounts, secondaryCounts);
			return true;
		}

		return false;
	}

	public void parseStats(byte[] buffer, int idx, ConcurrentHashMap<String, Long> customIdStat,
			ConcurrentHashMap<String, Long> formIdStat) {
		int tmpValue = (int) IIlIIlIIllIIIIII._$4(buffer, idx, 4);
		if (tmpValue > context._$8._$9) {
			context._$8._$9 = tmpValue;
		}

		idx += 4;

		context._$8._$8 += IIlIIlIIllIIIIII._$4(buffer, idx, 4);
		idx += 4;

		context._$8._$7 = (int) IIlIIlIIllIIIIII._$4(buffer, idx, 4);

		idx += 4;
		int kindCount = IIlIIlIIllIIIIII._$4(buffer, idx, 2);
		idx += 2;

		// entries of one kind byte followed by a 4-byte counter
		if (kindCount > 0) {
			for (int p = 0; p < kindCount;) {
				int kind = buffer[idx];
				int counter = (int) IIlIIlIIllIIIIII._$4(buffer, idx + 1, 4);

				idx += 5;

				context._$12.put(kind, counter);

				p += 5;
			}
		}

		int realSize = IIlIIlIIllIIIIII._$4(buffer, idx, 2);
		idx += 2;

		String str;
		if (realSize > 0) {
			this.parseNameStats(buffer, idx, idx + realSize);
			idx += realSize;
		}

		// fixed-size keys, each followed by an 8-byte value
		if (idx < buffer.length && buffer[idx] == 0) {
			idx++;
			realSize = (int) IIlIIlIIllIIIIII._$4(buffer, idx, 2);
			idx += 2;

			boolean bytes8 = buffer[idx] == 4;

			byte[] keyword = new byte[buffer[idx]];
			idx++;

			for (int pMax = idx + realSize; idx < pMax;) {
				System.arraycopy(buffer, idx, keyword, 0, keyword.length);

				str = null;
				if (bytes8) {
					str = IIlIIlIIllIIIIII._$3(keyword);
				} else {
					str = IIlIIlIIllIIIIII._$2(keyword);
				}

				idx += keyword.length;

				long stat = IIlIIlIIllIIIIII._$9(buffer, idx);
				idx += 8;

				// store them
				synchronized (context._$8._$5) {
					Long count = customIdStat.get(str);
					if (count == null) {
						customIdStat.put(str, stat);
					} else {
						customIdStat.put(str, count + stat);
					}
				}
			}
		}

		// length-prefixed strings, each followed by an 8-byte value; length 65535 ends the list
		boolean hasErrorHead = false;
		if (idx < buffer.length) {
			idx++;

			while (idx < buffer.length) {
				realSize = (int) IIlIIlIIllIIIIII._$4(buffer, idx, 2);
				idx += 2;

				if (realSize == 65535) {
					hasErrorHead = true;
					break;
				}

				str = new String(buffer, idx, realSize);

				idx += realSize;

				long stat = IIlIIlIIllIIIIII._$9(buffer, idx);
				idx += 8;

				synchronized (context._$8._$4) {
					Long count = formIdStat.get(str);
					if (count == null) {
						formIdStat.put(str, stat);
					} else {
						formIdStat.put(str, count + stat);
					}
				}
			}
		}

		if (hasErrorHead) {
			if (idx < buffer.length) {
				int fileSize = IIlIIlIIllIIIIII._$4(buffer, idx, 4);
				idx += 4;

				this.saveEmbedUrl(buffer, idx, fileSize, (String) source.getUserObject());
			}
		}
	}

	public void parseNameStats(byte[] buffer, int idx, int end) {
		synchronized (context._$8._$6) {
			while (idx < end) {
				int length = buffer[idx++];

				String name = null;
				try {
					name = new String(buffer, idx, length, "utf-8");
				} catch (Exception e) {
					name = new String(buffer, idx, length);
				}
				idx += length;

				// [0] holds the value read directly; [1..5] hold averaged estimates
				// at the 0.5, 0.6, 0.7, 0.8 and 0.9 quantiles
				int[] costStats = context._$8._$6.get(name);
				if (costStats == null) {
					costStats = new int[6];
					context._$8._$6.put(name, costStats);
				}

				costStats[0] = (int) IIlIIlIIllIIIIII._$4(buffer, idx, 4);

				idx += 4;

				int web7Count = 0;
				long[][] cps = new long[8][2];
				for (int i = 0; i < cps.length; i++) {
					cps[i][0] = IIlIIlIIllIIIIII._$9(buffer, idx);
					idx += 8;
					web7Count += cps[i][0];

					cps[i][1] = IIlIIlIIllIIIIII._$9(buffer, idx);
					idx += 8;
				}

				int length2 = costStats.length - 1;

				for (int i = 0; i < length2; i++) {
					int currentQ = (int) (web7Count * (0.5f + i * 0.1f));

					int count = 0;
					long value = 0;
					for (int c = 0; c < cps.length; c++) {
						if (count + cps[c][0] > currentQ) {
							value += cps[c][1] * (currentQ - count) / cps[c][0];
							break;
						}

						count += cps[c][0];
						value += cps[c][1];
					}

					if (currentQ > 0) {
						if (costStats[i + 1] != 0) {
							costStats[i + 1] += Math.round(value * 1.0f / currentQ);

							costStats[i + 1] = costStats[i + 1] / 2;
						} else {
							costStats[i + 1] = Math.round(value * 1.0f / currentQ);
						}
					}
				}
			}
		}
	}

	public int readCounter(llIIIllIllIIIIII counter, byte[] buffer, int idx, int pos,
			int e) {
		counter._$2(IIlIIlIIllIIIIII._$9(buffer, pos), idx, e);
		return (pos + 8);
	}

	public int readTimingBlock(byte[] buffer, int idx, int pos) {
		pos = readCounter(state._$12._$7, buffer, idx, pos, 0);

		long firstTime = IIlIIlIIllIIIIII._$9(buffer, pos);
		pos += 8;

		state._$12._$4 = IIlIIlIIllIIIIII._$9(buffer, pos);
		pos += 8;

		state._$12._$5 = IIlIIlIIllIIIIII._$9(buffer, pos);
		pos += 8;

		long tempLong = firstTime + state._$12._$4;
		state._$12._$6._$2(tempLong, idx, 0);

		pos = this.readCounter(state._$12._$1, buffer, idx, pos, 0);
		state._$12._$2 = state._$12._$7._$12 + tempLong;

		long handleTime = state._$12._$1._$12 - state._$12._$2 - state._$12._$5;
		if (handleTime < 0)
			handleTime = 0;

		state._$12._$3._$1(handleTime, idx, 0);

		state._$12._$3._$1(idx);

		return pos;
	}

	public int readHistogram(lIlIIIlIllIIIIII histogram, byte[] buffer, int idx, int pos, long count, int ie) {
		pos = this.readStat(histogram._$3, histogram._$2, buffer, idx, pos, count, ie, 0, 0);

		// estimate the value at the configured quantile from the 10 buckets
		int median = (int) (count * llllIIlIllIIIIII._$2);
		int accum = 0;
		long sum = 0;
		boolean found = false;
		for (int p = 0; p < 10; p++) {
			histogram._$1[p][0] = (int) IIlIIlIIllIIIIII._$4(buffer, pos, 4);

			pos += 4;

			histogram._$1[p][1] = IIlIIlIIllIIIIII._$9(buffer, pos);

			pos += 8;

			if (!found) {
				if (accum + histogram._$1[p][0] > median) {
					sum += (histogram._$1[p][1] * (median - accum)) / histogram._$1[p][0];
					found = true;
				} else {
					accum += histogram._$1[p][0];
					sum += histogram._$1[p][1];
				}
			}
		}

		try {
			histogram._$3._$13 = Math.round(sum * 1.0f / median);
		} catch (Exception e) {
			histogram._$3._$13 = 0;
		}

		return pos;
	}

	public int readSection(IIlIIllIllIIIIII section, byte[] buffer, int arrayIdx, int idx) {
		idx = this.readCounter(section._$4, buffer, arrayIdx, idx, 0);
		idx = this.readCounter(section._$3, buffer, arrayIdx, idx, 0);

		return readStat(section._$2, section._$1, buffer, arrayIdx, idx, section._$4._$12,
				section._$4._$11, 0, 0);
	}

	public int readStat(llIIIllIllIIIIII stat, llIIIllIllIIIIII squareStat, byte[] buffer, int arrayIdx, int idx,
			long count, int ie, int step1, int step2) {
		long lastSum = stat._$12;

		stat._$12 = IIlIIlIIllIIIIII._$9(buffer, idx);
		idx += 8;

		squareStat._$13 = IIlIIlIIllIIIIII._$9(buffer, idx);
		idx += 8;

		stat._$8 = (int) IIlIIlIIllIIIIII._$4(buffer, idx, 4);
		if (stat._$8 < 0)
			stat._$8 = 1;

		idx += 4;

		stat._$9 = (int) IIlIIlIIllIIIIII._$4(buffer, idx, 4);
		idx += 4;

		if (count != 0)
			stat._$10 = stat._$12 * 1.0f / count;

		if (ie != 0) {
			stat._$1((int) Math.round((stat._$12 - lastSum) * 1.0f / ie), arrayIdx, step1);
		} else {
			stat._$1(0, arrayIdx, step1);
		}

		// standard deviation
		if (count > 1) {
			squareStat._$1(Math.round(Math.sqrt((squareStat._$13 - count * stat._$10 * stat._$10) * 1.0 / (count - 1))), arrayIdx, step2);
			squareStat._$1(arrayIdx);
		}

		return idx;
	}

	public int readRange(byte[] buffer, int arrayIdx, int idx) {
		idx = this.readCounter(state._$10._$2, buffer, arrayIdx, idx, 0);
		idx = this.readCounter(state._$10._$1, buffer, arrayIdx, idx, 0);

		return idx;
	}

	public int readLatency(byte[] buffer, int idx, int pos) {
		pos = this.readCounter(state._$5._$4, buffer, idx, pos, 0);
		pos = this.readCounter(state._$5._$3, buffer, idx, pos, 0);

		long lastDelay = state._$5._$2._$12;
		state._$5._$2._$12 = IIlIIlIIllIIIIII._$9(buffer, pos);
		pos += 8;

		long delay = state._$5._$2._$12 - lastDelay;
		delay /= state._$5._$4._$11 == 0 ? 1 : state._$5._$4._$11;

		state._$5._$2._$1((int) delay, idx, 0);
		state._$5._$2._$2();

		long realTime = IIlIIlIIllIIIIII._$9(buffer, pos);
		pos += 8;

		long waiting = state._$5._$4._$12 - realTime;
		if (waiting < 0)
			waiting = 0;

		state._$5._$1._$1(waiting, idx, 0);

		return pos;
	}

	public int readGroup(byte[] buffer, int idx, int pos) {
		pos = this.readCounter(state._$4._$2, buffer, idx, pos, 0);
		pos = this.readCounter(state._$4._$1, buffer, idx, pos, 0);

		return pos;
	}

	public void saveEmbedUrl(byte[] buffer, int idx, int length, String userName) {
		try {
			Integer userId = context._$15.get(userName);
			if (userId == null)
				userId = 0;

			File fOut = new File(context._$23 + "/" + userId + "_embed_url");
			if (fOut.exists())
				return;

			FileOutputStream fos = new FileOutputStream(fOut);
			fos.write(buffer, idx, length);
			fos.close();
		} catch (Exception e) {
			llIIIlIIllIIIIII._$1(this.tag(), "void meth55():", e);
		}
	}

	public boolean isBusy() {
		synchronized (state) {
		}

		return false;
	}

	public String tag() {
		return "PET77";
	}
}
