/*
 * Gathers request statistics for one URL entry: counts, total time and bytes, extreme times, a
 * 500-row histogram, failure counts by key, per-agent failure maps and totals for each request
 * phase. merge adds another instance into this one, computePercentTime turns the histogram into
 * ten averages, and appendSummary and toSummary turn the results into a text block or a
 * UserInfoURLSummary. merge does not touch percentTime, so computePercentTime has to run after
 * merging and before the summaries for the percentiles to match the data. copy gives an
 * independent duplicate of the counters and maps.
 */
package telleRa;

import com.cloud.analysis.entity.UserInfoURLSummary;

import java.util.HashMap;
import java.util.Map;

public class UrlStats
{
	public String taskDes = null;
	int type=0;
	public int index=0;
	public String url=null;
	public String host=null;
	public boolean https=false;
	public String method=null;
	public String rCode=null;
	public int httpType=100;
	public int rTime=0;
	public int rtTemp=0;
	public int recordBytes=0;
	public String belongT="";
	public boolean repeat=false;

	public long totalNumber=0,successNumber=0,totalTime=0,totalBytes=0;
	/**
	 * minTime starts at Integer.MAX_VALUE so the first real value always replaces it. An entry
	 * with no data reports that maximum as its minimum.
	 */
	public int maxTime=0,minTime=Integer.MAX_VALUE;/* 最小响应时间 */
	public int[] percentTime=new int[10];
	/**
	 * Each row holds a sample count at index 0 and the summed time of those samples at index 1;
	 * computePercentTime reads the rows in this way.
	 */
	public long[][] ttTime=new long[500][2];
	public HashMap<String,Integer> failedNumber=new HashMap<String,Integer>();
	public HashMap<Integer,HashMap<String,Integer>> agentFailedNumber=new HashMap<Integer,HashMap<String,Integer>>();
	public long totalDnsTime=0,totalTcpTlsTime=0,totalFirstBufferTime=0,totalLeftReceiveTime=0;/* 第一次buffer，剩余接收时间 */

	/**
	 * Adds the counts, time and byte totals and the histogram, and keeps the larger maximum and
	 * smaller minimum. The other histogram must have at least as many rows as this one. Failure
	 * counts are summed per key. A per-agent entry replaces any entry with the same key, and it
	 * stores the other's inner map object itself. Identity fields, rTime and percentTime are left
	 * unchanged.
	 */
	public void merge(UrlStats other)
	{
		this.totalNumber += other.totalNumber;
		this.successNumber += other.successNumber;
		this.totalTime += other.totalTime;
		this.totalBytes += other.totalBytes;

		if(this.maxTime < other.maxTime)
		{
			this.maxTime=other.maxTime;
		}
		if(this.minTime > other.minTime)
		{
			this.minTime=other.minTime;
		}

		for(int i=0;i < this.ttTime.length;i++)
		{
			this.ttTime[i][0] += other.ttTime[i][0];
			this.ttTime[i][1] += other.ttTime[i][1];
		}

		if(other.failedNumber != null && other.failedNumber.size() > 0)
		{
			Integer temp=null;
			for(Map.Entry<String,Integer> entry:other.failedNumber.entrySet())
			{
				String key=entry.getKey();
				temp=this.failedNumber.get(key);
				if(temp != null)
				{
					this.failedNumber.put(key,temp + entry.getValue());
				}
				else
				{
					this.failedNumber.put(key,entry.getValue());
				}
			}
		}

		if(other.agentFailedNumber != null && other.agentFailedNumber.size() > 0)
		{
			for(Map.Entry<Integer,HashMap<String,Integer>> entry:other.agentFailedNumber.entrySet())
			{
				this.agentFailedNumber.put(entry.getKey(),entry.getValue());
			}
		}

		this.totalDnsTime += other.totalDnsTime;
		this.totalTcpTlsTime += other.totalTcpTlsTime;
		this.totalFirstBufferTime += other.totalFirstBufferTime;
		this.totalLeftReceiveTime += other.totalLeftReceiveTime;
	}

	/**
	 * Runs five passes, i = 0, 2, 4, 6 and 8, with fractions 0.9 down to 0.5. Even slots average
	 * the first splitCount samples in ascending bucket order, and odd slots average the other
	 * samples taken from the top. A bucket split by the boundary adds time in proportion to the
	 * samples taken. For example, 100 samples with bucket 0 = (60, 600) and bucket 1 = (40, 2000)
	 * give slot 0 = round((600 + 1500) / 90) = 23 and slot 1 = round(500 / 10) = 50.
	 */
	public void computePercentTime()
	{
		int len=percentTime.length - 1;
		for(int i=0;i < len;i+=2)
		{
			/* 10,20,30,40,50,60,70,80,90 */
			long splitCount=(long)(totalNumber * (0.9f - (0.1f * (i / 2))));
			long tempTotal=0;
			long tempTime=0;
			for(int ii=0;ii < ttTime.length;ii++)
			{
				// The running total never goes past splitCount before this check, so the branch is
				// entered only for a bucket with a count above zero, and the division cannot be by
				// zero.
				if(tempTotal + ttTime[ii][0] > splitCount)
				{
					tempTime += (ttTime[ii][1] * (splitCount - tempTotal)) / ttTime[ii][0];
					break;
				}
				else
				{
					tempTotal += ttTime[ii][0];
					tempTime += ttTime[ii][1];
				}
			}

			long splitCount2=totalNumber - splitCount;
			long tempTotal2=0;
			long tempTime2=0;
			for(int ii=ttTime.length - 1;ii >= 0;ii--)
			{
				if(tempTotal2 + ttTime[ii][0] > splitCount2)
				{
					tempTime2 += (ttTime[ii][1] * (splitCount2 - tempTotal2)) / ttTime[ii][0];
					break;
				}
				else
				{
					tempTotal2 += ttTime[ii][0];
					tempTime2 += ttTime[ii][1];
				}
			}

			// When totalNumber is 0, or 1 so that 0.9 rounds down to 0, splitCount is 0 and both
			// slots keep their earlier values.
			if(splitCount > 0)
			{
				percentTime[i]=Math.round(tempTime * 1f / splitCount);
				percentTime[i + 1]=Math.round(tempTime2 * 1f / splitCount2);
			}
		}
	}
	
	public void appendSummary(String text){
		StringBuilder builder=new StringBuilder();
		builder.append("name = ").append(this.url);
		if(this.host!=null)builder.append(", host = ").append(this.host);
		if(this.rCode!=null)builder.append(", recordCode = ").append(this.rCode);
		// Percent uses integer arithmetic, so 7 successes out of 9 print 77. Zero divisors are
		// replaced by 1, so an empty entry prints 0 and does not throw.
		builder.append("\r\n    total = ").append(this.totalNumber).append(", success = ").append(this.successNumber).append(", percent = ");
		builder.append(this.successNumber*100/(this.totalNumber==0?1:this.totalNumber)).append(", failed = ").append(this.totalNumber-this.successNumber).append("\r\n    ");
		builder.append("max = ").append(this.maxTime).append(", min = ").append(this.minTime).append(", ave = ").append(this.totalTime/(this.successNumber==0?1:this.successNumber)).append(", record = ");
		builder.append(this.rTime).append("\r\n    ");
		// The labels pair each even slot with its fraction (90%, 80% and so on) and each odd slot
		// with the remainder.
		builder.append("90% = ").append(this.percentTime[0]).append(", 10% = ").append(this.percentTime[1]);
		builder.append(", 80% = ").append(this.percentTime[2]).append(", 20% = ").append(this.percentTime[3]);
		builder.append(", 70% = ").append(this.percentTime[4]).append(", 30% = ").append(this.percentTime[5]);
		builder.append(", 60% = ").append(this.percentTime[6]).append(", 40% = ").append(this.percentTime[7]);
		builder.append(", 50% = ").append(this.percentTime[8]).append(", 50% = ").append(this.percentTime[9]).append("\r\n    ");
		for(Map.Entry<String,Integer> entry:this.failedNumber.entrySet()){
			builder.append(entry.getKey()).append(" = ").append(entry.getValue()).append(", ");
		}
	}

	public String getTaskDes() {
		return taskDes;
	}

	public void setTaskDes(String taskDes) {
		this.taskDes = taskDes;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public boolean isHTTPs() {
		return https;
	}

	public void setHTTPs(boolean https) {
		this.https = https;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getRCode() {
		return rCode;
	}

	public void setRCode(String rCode) {
		this.rCode = rCode;
	}

	public int getHttpType() {
		return httpType;
	}

	public void setHttpType(int httpType) {
		this.httpType = httpType;
	}

	public int getRTime() {
		return rTime;
	}

	public void setRTime(int rTime) {
		this.rTime = rTime;
	}

	public int getRTTemp() {
		return rtTemp;
	}

	public void setRTTemp(int rtTemp) {
		this.rtTemp = rtTemp;
	}

	public int getRecordBytes() {
		return recordBytes;
	}

	public void setRecordBytes(int recordBytes) {
		this.recordBytes = recordBytes;
	}

	public String getBelongT() {
		return belongT;
	}

	public void setBelongT(String belongT) {
		this.belongT = belongT;
	}

	public boolean isRepeat() {
		return repeat;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	public long getTotalNumber() {
		return totalNumber;
	}

	public void setTotalNumber(long totalNumber) {
		this.totalNumber = totalNumber;
	}

	public long getSuccessNumber() {
		return successNumber;
	}

	public void setSuccessNumber(long successNumber) {
		this.successNumber = successNumber;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public int getMaxTime() {
		return maxTime;
	}

	public void setMaxTime(int maxTime) {
		this.maxTime = maxTime;
	}

	public int getMinTime() {
		return minTime;
	}

	public void setMinTime(int minTime) {
		this.minTime = minTime;
	}

	public int[] getPercentTime() {
		return percentTime;
	}

	public void setPercentTime(int[] percentTime) {
		this.percentTime = percentTime;
	}

	public long[][] getTTTime() {
		return ttTime;
	}

	/**
	 * merge indexes the other instance's histogram using this one's row count, so an array set
	 * here should match the row count of any instance it is merged with, and each row needs two
	 * entries.
	 */
	public void setTTTime(long[][] ttTime) {
		this.ttTime = ttTime;
	}

	public HashMap<String, Integer> getFailedNumber() {
		return failedNumber;
	}

	public void setFailedNumber(HashMap<String, Integer> failedNumber) {
		this.failedNumber = failedNumber;
	}

	public HashMap<Integer, HashMap<String, Integer>> getAgent_failedNumber() {
		return agentFailedNumber;
	}

	public void setAgent_failedNumber(HashMap<Integer, HashMap<String, Integer>> agent_failedNumber) {
		this.agentFailedNumber = agent_failedNumber;
	}

	public long getTotalDNSTime() {
		return totalDnsTime;
	}

	public void setTotalDNSTime(long totalDNSTime) {
		this.totalDnsTime = totalDNSTime;
	}

	public long getTotalTCPTLSTime() {
		return totalTcpTlsTime;
	}

	public void setTotalTCPTLSTime(long totalTCPTLSTime) {
		this.totalTcpTlsTime = totalTCPTLSTime;
	}

	public long getTotalFirstBufferTime() {
		return totalFirstBufferTime;
	}

	public void setTotalFirstBufferTime(long totalFirstBufferTime) {
		this.totalFirstBufferTime = totalFirstBufferTime;
	}

	public long getTotalLeftReceiveTime() {
		return totalLeftReceiveTime;
	}

	public void setTotalLeftReceiveTime(long totalLeftReceiveTime) {
		this.totalLeftReceiveTime = totalLeftReceiveTime;
	}

	/**
	 * Copies the scalar fields, gives each histogram row its own array, and rebuilds both failure
	 * maps, including new inner maps per agent, so later changes to either object do not affect
	 * the other. taskDes and percentTime are not copied and keep their defaults, so percentages
	 * need computePercentTime again on the copy.
	 */
	public UrlStats copy(String key)
	{
		UrlStats temp=new UrlStats();
		temp.type=this.type;
		temp.index=this.index;
		temp.url=this.url;
		temp.host=this.host;
		temp.https=this.https;
		temp.method=this.method;
		temp.rCode=this.rCode;
		temp.httpType=this.httpType;
		temp.rTime=this.rTime;
		temp.rtTemp=this.rtTemp;
		temp.recordBytes=this.recordBytes;
		temp.belongT=this.belongT;
		temp.repeat=this.repeat;
		temp.totalNumber=this.totalNumber;
		temp.successNumber=this.successNumber;
		temp.totalTime=this.totalTime;
		temp.totalBytes=this.totalBytes;
		temp.maxTime=this.maxTime;
		temp.minTime=this.minTime;
		temp.ttTime=new long[this.ttTime.length][];
		for(int i=0;i < this.ttTime.length;i++)
		{
			temp.ttTime[i]=this.ttTime[i].clone();
		}
		temp.totalDnsTime=this.totalDnsTime;
		temp.totalTcpTlsTime=this.totalTcpTlsTime;
		temp.totalFirstBufferTime=this.totalFirstBufferTime;
		temp.totalLeftReceiveTime=this.totalLeftReceiveTime;
		for(Map.Entry<String,Integer> entry:this.failedNumber.entrySet())
		{
			temp.failedNumber.put(entry.getKey(),entry.getValue());
		}
		for(Map.Entry<Integer,HashMap<String,Integer>> entry:this.agentFailedNumber.entrySet())
		{
			HashMap<String,Integer> map=new HashMap<>(entry.getValue().size());
			temp.agentFailedNumber.put(entry.getKey(),map);
			for(Map.Entry<String,Integer> entry1:entry.getValue().entrySet())
			{
				map.put(entry1.getKey(),entry1.getValue());
			}
		}

		return temp;
	}
	
	/**
	 * The method gets "-https" added when https is true, for example GET becomes "GET-https".
	 * rTime is filled from rtTemp. The average time and average bytes divide by totalNumber, using
	 * 1 when it is 0. percentTime is passed as it currently stands.
	 */
	public UserInfoURLSummary toSummary(){
		UserInfoURLSummary sum=new UserInfoURLSummary();
		sum.setName(url);
		sum.setTask(taskDes);
		sum.setTotal(totalNumber);
		sum.setType(type);
		sum.setHost(host);
		sum.setBelong(belongT);
		sum.setHttpType(httpType);
		sum.setMethod(https?method+"-https":method);
		sum.setrCode(rCode);
		sum.setrTime(rtTemp);
		sum.setrBytes(recordBytes);
		sum.setSuccess(successNumber);
		sum.setFailed(totalNumber-successNumber);
		sum.setAve(totalTime/(totalNumber==0?1:totalNumber));
		sum.setMax(maxTime);
		sum.setMin(minTime);
		sum.setAveBytes(totalBytes/(totalNumber==0?1:totalNumber));
		sum.setPercent(percentTime);
		sum.setDnsTime(totalDnsTime);
		sum.setFirst(totalFirstBufferTime);
		sum.setLeft(totalLeftReceiveTime);
		sum.setTcp(totalTcpTlsTime);
		sum.setFailedType(failedNumber);
		return sum;
	}
}
