package com.cloud.analysis.entity;

/** Totals of the requests to one URL. */
public class URLDetailEntity {

    public int number;
    public long totalTime;
    public int totalBytes;

    public int getNumber() {
        return number;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public int getTotalBytes() {
        return totalBytes;
    }
}
