/*
 * Accumulates per-task request statistics: counts, time totals and extremes, a 120-bucket
 * histogram of count and time, failure counters and request totals. Partial results are combined
 * with merge, and computePercent then derives head and tail averages from the histogram into
 * percent. toSummary maps the fields onto a UserInfoTaskSummary, and report formats them as text.
 * copy makes a snapshot under a new name whose histogram rows and failure counters are its own
 * arrays.
 */
package telleRa;

import com.cloud.analysis.entity.UserInfoTaskSummary;

public class TaskStats
{
  public String name = null;
  public int type = 0;
  public int tIndex = -1;
  public int trTime = 0;
  public int trtTemp = 0;
  public int scripter = 0;
  public String trans = null;
  
  public long totalN = 0L;
  public long successN = 0L;
  
  public long totalTime = 0L;
  public int maxTime = 0;
  /**
   * Starts at Integer.MAX_VALUE so the first real minimum, from data or from merge, replaces it;
   * merging into a fresh instance therefore reproduces the source.
   */
  public int minTime = Integer.MAX_VALUE;
  /**
   * Five pairs filled by computePercent: the even index holds the average of the head fraction
   * (90%, 80%, 70%, 60%, 50%) counted from bucket 0, and the odd index holds the average of the
   * remaining tail counted from the last bucket down.
   */
  public int[] percent = new int[10];
  /**
   * 120 buckets of {count, time sum}, read in index order from both ends by computePercent.
   */
  public long[][] tTTime = new long[120][2];
  /**
   * Nine failure counters; report labels the first eight.
   */
  public int[] failed = new int[9];
  
  public long totalR = 0L;
  public int maxR = 0;
  public int minR = Integer.MAX_VALUE;
  public int tSecond = 0;
  
  /**
   * Counts and totals add, extremes keep the larger max and the smaller min, tSecond keeps the
   * larger value, and buckets and failure counters add element-wise. percent and the descriptive
   * fields are left as they are, so computePercent must run again after merging. The arrays of sub
   * must be at least as long as this object's arrays.
   */
  public void merge(TaskStats sub)
  {
    this.totalN += sub.totalN;
    this.successN += sub.successN;
    
    this.totalTime += sub.totalTime;
    if (this.maxTime < sub.maxTime) {
      this.maxTime = sub.maxTime;
    }
    if (this.minTime > sub.minTime) {
      this.minTime = sub.minTime;
    }
    this.totalR += sub.totalR;
    if (this.maxR < sub.maxR) {
      this.maxR = sub.maxR;
    }
    if (this.minR > sub.minR) {
      this.minR = sub.minR;
    }
    for (int i = 0; i < this.failed.length; i++) {
      this.failed[i] += sub.failed[i];
    }
    if (this.tSecond < sub.tSecond) {
      this.tSecond = sub.tSecond;
    }
    for (int j = 0; j < this.tTTime.length; j++)
    {
      this.tTTime[j][0] += sub.tTTime[j][0];
      this.tTTime[j][1] += sub.tTTime[j][1];
    }
  }
  
  public void computePercent()
  {
    // pLen is 9, so rPos takes 0, 2, 4, 6 and 8, and rate takes 0.9, 0.8, 0.7, 0.6 and 0.5 because
    // rPos / 2 is integer division. rTag is the float product with totalN, truncated.
    int pLen = this.percent.length - 1;
    for (int rPos = 0; rPos < pLen; rPos += 2)
    {
      float rate = 0.9F - rPos / 2 * 0.1F;
      
      long rTag = (long)(this.totalN * rate);
      long sumL = 0L;
      long sumT = 0L;
      
      // Adds whole buckets from index 0 while they fit within rTag, then adds only the share of
      // the crossing bucket's time that the missing count covers. sumL never exceeds rTag, so the
      // break is reached only when tTTime[i][0] is positive, and the division never sees zero.
      int i = 0;
      for (int max = this.tTTime.length; i < max; i++)
      {
        if (sumL + this.tTTime[i][0] > rTag)
        {
          sumT += this.tTTime[i][1] * (rTag - sumL) / this.tTTime[i][0];
          break;
        }
        sumL += this.tTTime[i][0];
        sumT += this.tTTime[i][1];
      }
      // The tail takes the remaining totalN - rTag samples, gathered the same way from the last
      // bucket down.
      rTag = this.totalN - rTag;
      sumL = 0L;
      long sumT2 = 0L;
      for (i = this.tTTime.length - 1; i >= 0; i--)
      {
        if (sumL + this.tTTime[i][0] > rTag)
        {
          sumT2 += this.tTTime[i][1] * (rTag - sumL) / this.tTTime[i][0];
          break;
        }
        sumL += this.tTTime[i][0];
        sumT2 += this.tTTime[i][1];
      }
      // Restores the head size. Example: with totalN 10, buckets {6,600} and {4,800}, and rate
      // 0.9, rTag is 9. The head time is 600 + 800*3/4 = 1200 and the tail time is 800*1/4 = 200,
      // so percent[0] = round(1200/9) = 133 and percent[1] = 200. When rTag is 0, for example with
      // totalN 1, the pair keeps its earlier values.
      rTag = this.totalN - rTag;
      if (rTag > 0L)
      {
        this.percent[rPos] = Math.round(sumT * 1.0F / rTag);
        this.percent[(rPos + 1)] = Math.round(sumT2 * 1.0F / (this.totalN - rTag));
      }
    }
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public int getType()
  {
    return this.type;
  }
  
  public void setType(int type)
  {
    this.type = type;
  }
  
  public int getTIndex()
  {
    return this.tIndex;
  }
  
  public void setTIndex(int tIndex)
  {
    this.tIndex = tIndex;
  }
  
  public int getTRTime()
  {
    return this.trTime;
  }
  
  public void setTRTime(int trTime)
  {
    this.trTime = trTime;
  }
  
  public int getTRTTemp()
  {
    return this.trtTemp;
  }
  
  public void setTRTTemp(int trtTemp)
  {
    this.trtTemp = trtTemp;
  }
  
  public int getScripter()
  {
    return this.scripter;
  }
  
  public void setScripter(int scripter)
  {
    this.scripter = scripter;
  }
  
  public String getTrans()
  {
    return this.trans;
  }
  
  public void setTrans(String trans)
  {
    this.trans = trans;
  }
  
  public long getTotalN()
  {
    return this.totalN;
  }
  
  public void setTotalN(long totalN)
  {
    this.totalN = totalN;
  }
  
  public long getSuccessN()
  {
    return this.successN;
  }
  
  public void setSuccessN(long successN)
  {
    this.successN = successN;
  }
  
  public long getTotalTime()
  {
    return this.totalTime;
  }
  
  public void setTotalTime(long totalTime)
  {
    this.totalTime = totalTime;
  }
  
  public int getMaxTime()
  {
    return this.maxTime;
  }
  
  public void setMaxTime(int maxTime)
  {
    this.maxTime = maxTime;
  }
  
  public int getMinTime()
  {
    return this.minTime;
  }
  
  public void setMinTime(int minTime)
  {
    this.minTime = minTime;
  }
  
  public int[] getPercent()
  {
    return this.percent;
  }
  
  public void setPercent(int[] percent)
  {
    this.percent = percent;
  }
  
  public long[][] getTTTime()
  {
    return this.tTTime;
  }
  
  public void setTTTime(long[][] tTTime)
  {
    this.tTTime = tTTime;
  }
  
  public int[] getFailed()
  {
    return this.failed;
  }
  
  public void setFailed(int[] failed)
  {
    this.failed = failed;
  }
  
  public long getTotalR()
  {
    return this.totalR;
  }
  
  public void setTotalR(long totalR)
  {
    this.totalR = totalR;
  }
  
  public int getMaxR()
  {
    return this.maxR;
  }
  
  public void setMaxR(int maxR)
  {
    this.maxR = maxR;
  }
  
  public int getMinR()
  {
    return this.minR;
  }
  
  public void setMinR(int minR)
  {
    this.minR = minR;
  }
  
  public int getTSecond()
  {
    return this.tSecond;
  }
  
  public void setTSecond(int tSecond)
  {
    this.tSecond = tSecond;
  }
  
  /**
   * Scalars are copied, histogram rows are cloned one by one, and failure counters go into the new
   * object's own array. percent is not copied, so the copy holds zeros until computePercent runs
   * on it.
   */
  public TaskStats copy(String subName)
  {
    TaskStats sub = new TaskStats();
    sub.name = subName;
    sub.type = this.type;
    sub.tIndex = this.tIndex;
    sub.trTime = this.trTime;
    sub.trtTemp = this.trtTemp;
    sub.scripter = this.scripter;
    sub.trans = this.trans;
    sub.totalN = this.totalN;
    sub.successN = this.successN;
    
    sub.totalTime = this.totalTime;
    sub.maxTime = this.maxTime;
    sub.minTime = this.minTime;
    sub.totalR = this.totalR;
    sub.maxR = this.maxR;
    sub.minR = this.minR;
    sub.tSecond = this.tSecond;
    sub.tTTime = new long[this.tTTime.length][];
    for (int i = 0; i < this.tTTime.length; i++) {
      sub.tTTime[i] = this.tTTime[i].clone();
    }
    for (int i = 0; i < this.failed.length; i++) {
      sub.failed[i] = this.failed[i];
    }
    return sub;
  }
  
  /**
   * Average time and average requests divide by totalN, with a zero count treated as 1 so that an
   * empty task reports 0; record is taken from trtTemp.
   */
  public UserInfoTaskSummary toSummary()
  {
    UserInfoTaskSummary summary = new UserInfoTaskSummary();
    summary.setName(this.name);
    summary.setType(this.type);
    
    summary.setTotal(this.totalN);
    summary.setSuccess(this.successN);
    summary.setError(this.totalN - this.successN);
    summary.setAve((int)(this.totalTime / (this.totalN == 0L ? 1L : this.totalN)));
    summary.setMax(this.maxTime);
    summary.setMin(this.minTime);
    summary.setRecord(this.trtTemp);
    summary.setPercent(this.percent);
    summary.setFailed(this.failed);
    summary.setAveRequests((float)(this.totalR * 1.0D / (this.totalN == 0L ? 1L : this.totalN)));
    summary.setScripter(this.scripter);
    summary.setMaxRequests(this.maxR);
    summary.setMinRequests(this.minR);
    
    return summary;
  }
  
  /**
   * The success percentage uses integer division, so 7 of 9 gives 77; the average here divides
   * totalTime by successN. percent is printed as the head and tail pairs that computePercent
   * fills.
   */
  public void report(String tName)
  {
    StringBuilder log = new StringBuilder();
    
    log.append("-----------------------------").append(tName).append("-----------------------------\r\n");
    log.append("name = ").append(tName).append(", total = ").append(this.totalN).append(", success = ").append(this.successN).append(", percent = ");
    
    log.append(this.successN * 100L / (this.totalN == 0L ? 1L : this.totalN)).append(", failed = ").append(this.totalN - this.successN).append("\r\n    ");
    log.append("max = ").append(this.maxTime).append(", min = ").append(this.minTime).append(", ave = ").append(this.totalTime / (this.successN == 0L ? 1L : this.successN)).append(", record = ");
    
    log.append(this.trTime).append("\r\n    ");
    log.append("90% = ").append(this.percent[0]).append(", 10% = ").append(this.percent[1]);
    log.append(", 80% = ").append(this.percent[2]).append(", 20% = ").append(this.percent[3]);
    log.append(", 70% = ").append(this.percent[4]).append(", 30% = ").append(this.percent[5]);
    log.append(", 60% = ").append(this.percent[6]).append(", 40% = ").append(this.percent[7]);
    log.append(", 50% = ").append(this.percent[8]).append(", 50% = ").append(this.percent[9]).append("\r\n    ");
    
    log.append(" requests = ").append(this.totalR).append(", record = ").append(this.scripter).append("\r\n    ");
    log.append("error = ").append(this.failed[0]);
    log.append(", overTime = ").append(this.failed[1]);
    log.append(", TCP = ").append(this.failed[2]);
    log.append(", Asset = ").append(this.failed[3]);
    log.append(", upload = ").append(this.failed[4]);
    log.append(", serverClose = ").append(this.failed[5]);
    log.append(", TCPSpoof = ").append(this.failed[6]);
    log.append(", TLS = ").append(this.failed[7]);
    log.append("\r\n-----------------------------").append("-----------------------------\r\n\r\n");
  }
}
