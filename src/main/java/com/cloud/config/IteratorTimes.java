package com.cloud.config;

/** How often a task iterates. */
public class IteratorTimes {

    private int onlineIndex;
    private String loopTimes;

    public int getOnlineIndex() {
        return onlineIndex;
    }

    public void setOnlineIndex(int onlineIndex) {
        this.onlineIndex = onlineIndex;
    }

    public String getLoopTimes() {
        return loopTimes;
    }

    public void setLoopTimes(String loopTimes) {
        this.loopTimes = loopTimes;
    }
}
