package com.cloud.config;

/** How a task stops its users. */
public class StopConfig {

    private int stopIndex;
    private String stopUser;
    private String stopPercent;
    private String runTime;
    private String stopTime;

    public int getStopIndex() {
        return stopIndex;
    }

    public void setStopIndex(int stopIndex) {
        this.stopIndex = stopIndex;
    }

    public String getStopUser() {
        return stopUser;
    }

    public void setStopUser(String stopUser) {
        this.stopUser = stopUser;
    }

    public String getStopPercent() {
        return stopPercent;
    }

    public void setStopPercent(String stopPercent) {
        this.stopPercent = stopPercent;
    }

    public String getRunTime() {
        return runTime;
    }

    public void setRunTime(String runTime) {
        this.runTime = runTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }
}
