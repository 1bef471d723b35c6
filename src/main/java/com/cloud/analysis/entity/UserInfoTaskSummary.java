package com.cloud.analysis.entity;

/** Summary of one transaction. */
public class UserInfoTaskSummary {

    private String name;
    private int type;
    private long total;
    private long success;
    private long error;
    private int ave;
    private int max;
    private int min;
    private int record;
    private int[] percent;
    private int[] failed;
    private float aveRequests;
    private int scripter;
    private int maxRequests;
    private int minRequests;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getSuccess() {
        return success;
    }

    public void setSuccess(long success) {
        this.success = success;
    }

    public long getError() {
        return error;
    }

    public void setError(long error) {
        this.error = error;
    }

    public int getAve() {
        return ave;
    }

    public void setAve(int ave) {
        this.ave = ave;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getRecord() {
        return record;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public int[] getPercent() {
        return percent;
    }

    public void setPercent(int[] percent) {
        this.percent = percent;
    }

    public int[] getFailed() {
        return failed;
    }

    public void setFailed(int[] failed) {
        this.failed = failed;
    }

    public float getAveRequests() {
        return aveRequests;
    }

    public void setAveRequests(float aveRequests) {
        this.aveRequests = aveRequests;
    }

    public int getScripter() {
        return scripter;
    }

    public void setScripter(int scripter) {
        this.scripter = scripter;
    }

    public int getMaxRequests() {
        return maxRequests;
    }

    public void setMaxRequests(int maxRequests) {
        this.maxRequests = maxRequests;
    }

    public int getMinRequests() {
        return minRequests;
    }

    public void setMinRequests(int minRequests) {
        this.minRequests = minRequests;
    }
}
