package telleRa;

import com.cloud.analysis.entity.UserAnalysisEntity;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 读取 _webInfo 文件中的记录，按条件过滤后生成 UserAnalysisEntity 列表
 *
 */
public class WebInfoParser implements Runnable {

	public boolean finished = false;

	public int rowCount = 0;// 结果总数
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	int minStart = 0;
	int maxStart = Integer.MAX_VALUE;
	int minTime = 0;
	int maxTime = Integer.MAX_VALUE;
	int agentId = -1;
	int minUrls = 0;
	int maxUrls = Integer.MAX_VALUE;
	int resultFilter = -1;

	int statusCode = -1;
	String statusText = null;

	FileInputStream input = null;

	public long endOffset = 0;

	public long offset = 0;
	boolean limitReached = false;
	boolean stopAtLimit = false;

	public int maxDuration = 0;
	public int minDuration = Integer.MAX_VALUE;
	public int maxUrlCount = 0;
	public int minUrlCount = Integer.MAX_VALUE;
	public int successCount = 0;

	ResultSession owner = null;
	public ArrayList<UserAnalysisEntity> entries = new ArrayList<UserAnalysisEntity>(100);

	public WebInfoParser(ResultSession _holder, String _tag, long _start, long _end, String _path) {
		owner = _holder;
		try {
			File file = new File(_path + "/" + _tag + "_webInfo");
			if (!file.exists()) return;
			input = new FileInputStream(file);
			endOffset = file.length();
			if (_start > 0) input.skip(_start);
			offset = _start;
			if (_end > 0 && _end < endOffset) endOffset = _end;
		} catch (Exception exp) {
			Log.error(getTag(), "", exp);
		}
	}

	public void configure(int _mn, int _ms, int _mx, int _xs, int _xx, int _un, int _ux, int _result, int _status, String _stext, boolean _stop) {
		try {
			stopAtLimit = _stop;
			agentId = _mn;
			resultFilter = _result;
			statusCode = _status;
			statusText = _stext;

			if (_ms != 0 || _mx != 0) {
				minStart = _ms;
				if (_mx > 0 && _mx > _ms) maxStart = _mx;
			}
			if (_xs != 0 || _xx != 0) {
				minTime = _xs;
				if (_xx > 0 && _xx > _xs) maxTime = _xx;
			}
			if (_un != 0 || _ux != 0) {
				minUrls = _un;
				if (_ux > 0 && _ux > _un) maxUrls = _ux;
			}
		} catch (Exception exp) {
			Log.error(getTag(), "", exp);
		}
	}

	public void run() {
		if (input == null) return;
		parseRecords();
		closeStream();
		finished = true;
	}

	public void parseRecords() {
		try {
			byte[] head = new byte[4];
			byte[] data = null;
			int len;
			long recOffset = 0;
			while (offset < endOffset && !limitReached && !finished) {
				if (input.read(head) < 4) break;
				len = IpAddressUtils.readUnsignedBE(head, 0, 4);
				data = new byte[len];
				input.read(data);
				recOffset = offset;
				owner.reportData.addBytes(len + 4);
				offset += len + 4;

				int agent = IpAddressUtils.readUnsignedBE(data, 0, 2);
				if (this.agentId != -1 && agent != this.agentId) {
					continue;
				}
				int stamp = IpAddressUtils.readUnsignedBE(data, 2, 4);
				if (stamp < minStart || stamp > maxStart) {
					if (stamp > maxStart) limitReached = true;
					continue;
				}
				boolean success = data[22] == 0;
				if (resultFilter != -1 && (resultFilter == 0 && success == false || resultFilter > 0 && success)) {
					continue;
				}
				int urls = 0;
				int pos = 27;

				long itemBegin = -1;
				long itemEnd = 0;
				long slot = 0;

				int statusCode = -1;
				String statusText = null;
				while (pos < data.length) {
					RequestRecord page = WebDetailSummaryTask.parseRecord(pos, data, false);
					if (page.code > 0 && (page.status == 0 || page.status == 1 || page.status == 10)) {
						statusCode = page.code;
						statusText = page.response;
					}
					pos += 24;
					if (page.status == 0) {
						if (itemBegin == -1) itemBegin = page.startTime;
						if (page.endTime > 0 && page.endTime > itemEnd) itemEnd = page.endTime;
						else if (itemEnd < page.tcpTime) itemEnd = page.tcpTime;
						++urls;
					} else if (page.status == 4) {
						slot += page.endTime - page.tcpTime;
					} else if (page.status == 10) {
						++urls;
						if (itemBegin == -1) itemBegin = page.startTime;
						if (itemEnd < page.tcpTime) itemEnd = page.tcpTime;
					} else if (page.status == 1) {
						++urls;
						if (itemBegin == -1) itemBegin = page.firstTime;
						if (itemEnd < page.endTime) itemEnd = page.endTime;
					}
				}
				// 总耗时减去类型 4 记录的区间
				long itemSpan = itemEnd - itemBegin - slot;
				if (success) {
					if (itemSpan < minTime || itemSpan > maxTime) continue;
				} else {
					if (resultFilter == 1 && this.statusCode > 0) {
						if (statusCode != this.statusCode || (this.statusCode == 1 && this.statusText != null && statusText != null && !statusText.equals(this.statusText))) continue;
					}
				}

				if (urls < minUrls || urls > maxUrls) continue;
				if (success) {
					++successCount;
					if (itemSpan > maxDuration) maxDuration = (int) itemSpan;
					if (itemSpan < minDuration) minDuration = (int) itemSpan;
				}
				if (urls > maxUrlCount) maxUrlCount = urls;
				if (urls < minUrlCount) minUrlCount = urls;

				if (rowCount < owner.reportData.pageNumber) {
					UserAnalysisEntity entry = new UserAnalysisEntity();
					entry.setRow(rowCount + 1);
					entry.setStart(stamp);
					entry.setUser(IpAddressUtils.readLongBE(data, 14));
					entry.setAgent(owner.reportData.indexNames.get(agent));
					entry.setSuccess(success ? 0 : 1);
					entry.setTime((int) itemSpan);
					int gap = (int) itemSpan - owner.stats.referenceTime;
					entry.setDiff(gap > 0 ? gap : 0);
					entry.setUrls(urls);
					if (!success) entry.setFailed(CodeNames.describe(statusCode, statusText));
					entry.setLen(len);
					entry.setFile(recOffset);

					entries.add(entry);
					if (rowCount + 1 == owner.reportData.pageNumber && stopAtLimit) {
						limitReached = true;
					}
				}
				recordOffset(recOffset);//记录游标
				++rowCount;//结果总数
			}
			if (!stopAtLimit) owner.reportData.times.add(endOffset);
		} catch (Exception exp) {
			Log.error(getTag(), "", exp);
		}
	}

	public void recordOffset(long _offset) {
		if (!stopAtLimit && rowCount % owner.reportData.pageNumber == 0) owner.reportData.times.add(_offset);
	}

	public void closeStream() {
		try {
			if (input != null) input.close();
		} catch (Exception exp) {
			Log.error(getTag(), "", exp);
		}
	}

	public String getTag() {
		return "PET26";
	}
}
