package telleRa;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ConcurrentHashMap;

public class RecordParser {
	StatTreeNode source = null;
	NodeInfo layout = null;
	StatLines state = null;

	int minLength = 0;

	ConcurrentHashMap<String, Long> primaryCounts;
	ConcurrentHashMap<String, Long> secondaryCounts;
	Recorder sink;
	ResultSession context;

	public RecordParser(StatTreeNode source, int minLength,
			ConcurrentHashMap<String, Long> primaryCounts, ConcurrentHashMap<String, Long> secondaryCounts,
			Recorder sink, ResultSession context) {
		this.source = source;
		this.layout = source.nodeInfo;
		this.state = source.view;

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

				state.lineIndex = IpAddressUtils.readUnsignedBE(data, idx, 4);
				idx += 4;

				idx = this.readTimingBlock(data, state.lineIndex, idx);

				idx = this.readHistogram(state.responseTimeLine, data, state.lineIndex, idx, state.timeLine.successCount.total,
						state.timeLine.successCount.value);

				idx = this.readRange(data, state.lineIndex, idx);

				// values are stored divided by 1024
				state.throughputLine.addDelta(IpAddressUtils.readLongBE(data, idx) / 1024, state.lineIndex, 0);
				idx += 8;

				state.sendThroughputLine.addDelta(IpAddressUtils.readLongBE(data, idx) / 1024, state.lineIndex, 0);
				idx += 8;

				if (layout.kind == 1 || layout.kind == 2) {
					for (int i = 0, count = 4; i < count; i++)
						idx = this.readCounter(state.percentLines[i], data, state.lineIndex, idx, 0);
				}

				if (layout.hasSubItems) {
					for (int i = 0, count = layout.subItems.length; i < count; i++)
						idx = this.readSection(state.segmentLines[i], data, state.lineIndex, idx);
				}

				if (layout.level == 0) {
					idx = this.readLatency(data, state.lineIndex, idx);

					if (layout.hasTcp)
						idx = this.readGroup(data, state.lineIndex, idx);
				}

				sink.record(source);
			}

			return false;
		} catch (Exception e) {
			Log.error(this.tag(), "", e);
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
		int tmpValue = IpAddressUtils.readUnsignedBE(buffer, idx, 4);
		if (tmpValue > context.stats.maxTcpTime) {
			context.stats.maxTcpTime = tmpValue;
		}

		idx += 4;

		context.stats.over3000Count += IpAddressUtils.readUnsignedBE(buffer, idx, 4);
		idx += 4;

		context.stats.referenceTime = IpAddressUtils.readUnsignedBE(buffer, idx, 4);

		idx += 4;
		int kindCount = IpAddressUtils.readUnsignedBE(buffer, idx, 2);
		idx += 2;

		// entries of one kind byte followed by a 4-byte counter
		if (kindCount > 0) {
			for (int p = 0; p < kindCount;) {
				int kind = buffer[idx];
				int counter = IpAddressUtils.readUnsignedBE(buffer, idx + 1, 4);

				idx += 5;

				context.indexCounts.put(kind, counter);

				p += 5;
			}
		}

		int realSize = IpAddressUtils.readUnsignedBE(buffer, idx, 2);
		idx += 2;

		String str;
		if (realSize > 0) {
			this.parseNameStats(buffer, idx, idx + realSize);
			idx += realSize;
		}

		// fixed-size keys, each followed by an 8-byte value
		if (idx < buffer.length && buffer[idx] == 0) {
			idx++;
			realSize = IpAddressUtils.readUnsignedBE(buffer, idx, 2);
			idx += 2;

			boolean ipv4 = buffer[idx] == 4;

			byte[] keyword = new byte[buffer[idx]];
			idx++;

			for (int pMax = idx + realSize; idx < pMax;) {
				System.arraycopy(buffer, idx, keyword, 0, keyword.length);

				str = null;
				if (ipv4) {
					str = IpAddressUtils.ipv4ToString(keyword);
				} else {
					str = IpAddressUtils.ipv6ToString(keyword);
				}

				idx += keyword.length;

				long stat = IpAddressUtils.readLongBE(buffer, idx);
				idx += 8;

				// store them
				synchronized (context.stats.countLock) {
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
				realSize = IpAddressUtils.readUnsignedBE(buffer, idx, 2);
				idx += 2;

				if (realSize == 65535) {
					hasErrorHead = true;
					break;
				}

				str = new String(buffer, idx, realSize);

				idx += realSize;

				long stat = IpAddressUtils.readLongBE(buffer, idx);
				idx += 8;

				synchronized (context.stats.listLock) {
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
				int fileSize = IpAddressUtils.readUnsignedBE(buffer, idx, 4);
				idx += 4;

				this.saveEmbedUrl(buffer, idx, fileSize, (String) source.getUserObject());
			}
		}
	}

	public void parseNameStats(byte[] buffer, int idx, int end) {
		synchronized (context.stats.intervalsByKey) {
			while (idx < end) {
				int length = buffer[idx++] & 0xff;

				String name = null;
				try {
					name = new String(buffer, idx, length, "utf-8");
				} catch (Exception e) {
					name = new String(buffer, idx, length);
				}
				idx += length;

				// [0] holds the value read directly; [1..5] hold averaged estimates
				// at the 0.5, 0.6, 0.7, 0.8 and 0.9 quantiles
				int[] costStats = context.stats.intervalsByKey.get(name);
				if (costStats == null) {
					costStats = new int[6];
					context.stats.intervalsByKey.put(name, costStats);
				}

				costStats[0] = IpAddressUtils.readUnsignedBE(buffer, idx, 4);

				idx += 4;

				int web7Count = 0;
				long[][] cps = new long[8][2];
				for (int i = 0; i < cps.length; i++) {
					cps[i][0] = IpAddressUtils.readLongBE(buffer, idx);
					idx += 8;
					web7Count += cps[i][0];

					cps[i][1] = IpAddressUtils.readLongBE(buffer, idx);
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

	public int readCounter(StatItem counter, byte[] buffer, int idx, int pos,
			int e) {
		counter.addDelta(IpAddressUtils.readLongBE(buffer, pos), idx, e);
		return (pos + 8);
	}

	public int readTimingBlock(byte[] buffer, int idx, int pos) {
		pos = readCounter(state.timeLine.successCount, buffer, idx, pos, 0);

		long failedCount = IpAddressUtils.readLongBE(buffer, pos);
		pos += 8;

		state.timeLine.stoppedAt = IpAddressUtils.readLongBE(buffer, pos);
		pos += 8;

		state.timeLine.startedAt = IpAddressUtils.readLongBE(buffer, pos);
		pos += 8;

		long tempLong = failedCount + state.timeLine.stoppedAt;
		state.timeLine.failCount.addDelta(tempLong, idx, 0);

		pos = this.readCounter(state.timeLine.startCount, buffer, idx, pos, 0);
		state.timeLine.finishedCount = state.timeLine.successCount.total + tempLong;

		long handleTime = state.timeLine.startCount.total - state.timeLine.finishedCount - state.timeLine.startedAt;
		if (handleTime < 0)
			handleTime = 0;

		state.timeLine.runningCount.setValue(handleTime, idx, 0);

		state.timeLine.runningCount.updateAverage(idx);

		return pos;
	}

	public int readHistogram(ResponseTimeLine histogram, byte[] buffer, int idx, int pos, long count, int ie) {
		pos = this.readStat(histogram.responseTime, histogram.deviation, buffer, idx, pos, count, ie, 0, 0);

		// estimate the value at the configured quantile from the 10 buckets
		int median = (int) (count * StatConstants.ratio);
		int accum = 0;
		long sum = 0;
		boolean found = false;
		for (int p = 0; p < 10; p++) {
			histogram.buckets[p][0] = IpAddressUtils.readUnsignedBE(buffer, pos, 4);

			pos += 4;

			histogram.buckets[p][1] = IpAddressUtils.readLongBE(buffer, pos);

			pos += 8;

			if (!found) {
				if (accum + histogram.buckets[p][0] > median) {
					sum += (histogram.buckets[p][1] * (median - accum)) / histogram.buckets[p][0];
					found = true;
				} else {
					accum += histogram.buckets[p][0];
					sum += histogram.buckets[p][1];
				}
			}
		}

		try {
			histogram.responseTime.p90 = Math.round(sum * 1.0f / median);
		} catch (Exception e) {
			histogram.responseTime.p90 = 0;
		}

		return pos;
	}

	public int readSection(StatsGroup section, byte[] buffer, int arrayIdx, int idx) {
		idx = this.readCounter(section.successStats, buffer, arrayIdx, idx, 0);
		idx = this.readCounter(section.failureStats, buffer, arrayIdx, idx, 0);

		return readStat(section.timeStats, section.deviationStats, buffer, arrayIdx, idx, section.successStats.total,
				section.successStats.value, 0, 0);
	}

	public int readStat(StatItem stat, StatItem squareStat, byte[] buffer, int arrayIdx, int idx,
			long count, int ie, int step1, int step2) {
		long lastSum = stat.total;

		stat.total = IpAddressUtils.readLongBE(buffer, idx);
		idx += 8;

		squareStat.p90 = IpAddressUtils.readLongBE(buffer, idx);
		idx += 8;

		stat.min = IpAddressUtils.readUnsignedBE(buffer, idx, 4);
		if (stat.min < 0)
			stat.min = 1;

		idx += 4;

		stat.max = IpAddressUtils.readUnsignedBE(buffer, idx, 4);
		idx += 4;

		if (count != 0)
			stat.average = stat.total * 1.0f / count;

		if (ie != 0) {
			stat.set(Math.round((stat.total - lastSum) * 1.0f / ie), arrayIdx, step1);
		} else {
			stat.set(0, arrayIdx, step1);
		}

		// standard deviation
		if (count > 1) {
			squareStat.setValue(Math.round(Math.sqrt((squareStat.p90 - count * stat.average * stat.average) * 1.0 / (count - 1))), arrayIdx, step2);
			squareStat.updateAverage(arrayIdx);
		}

		return idx;
	}

	public int readRange(byte[] buffer, int arrayIdx, int idx) {
		idx = this.readCounter(state.requestLine.requestCount, buffer, arrayIdx, idx, 0);
		idx = this.readCounter(state.requestLine.responseCount, buffer, arrayIdx, idx, 0);

		return idx;
	}

	public int readLatency(byte[] buffer, int idx, int pos) {
		pos = this.readCounter(state.statusLine.tcpSuccess, buffer, idx, pos, 0);
		pos = this.readCounter(state.statusLine.tcpFail, buffer, idx, pos, 0);

		long lastDelay = state.statusLine.createTime.total;
		state.statusLine.createTime.total = IpAddressUtils.readLongBE(buffer, pos);
		pos += 8;

		long delay = state.statusLine.createTime.total - lastDelay;
		delay /= state.statusLine.tcpSuccess.value == 0 ? 1 : state.statusLine.tcpSuccess.value;

		state.statusLine.createTime.set((int) delay, idx, 0);
		state.statusLine.createTime.refresh();

		long realTime = IpAddressUtils.readLongBE(buffer, pos);
		pos += 8;

		long waiting = state.statusLine.tcpSuccess.total - realTime;
		if (waiting < 0)
			waiting = 0;

		state.statusLine.tcpOnline.setValue(waiting, idx, 0);

		return pos;
	}

	public int readGroup(byte[] buffer, int idx, int pos) {
		pos = this.readCounter(state.extraLine.sent, buffer, idx, pos, 0);
		pos = this.readCounter(state.extraLine.received, buffer, idx, pos, 0);

		return pos;
	}

	public void saveEmbedUrl(byte[] buffer, int idx, int length, String userName) {
		try {
			Integer userId = context.agentIndexes.get(userName);
			if (userId == null)
				userId = 0;

			File fOut = new File(context.resultDir + "/" + userId + "_embed_url");
			if (fOut.exists())
				return;

			try (FileOutputStream fos = new FileOutputStream(fOut)) {
				fos.write(buffer, idx, length);
			}
		} catch (Exception e) {
			Log.error(this.tag(), "void meth55():", e);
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
