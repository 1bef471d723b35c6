package com.cloud.config;

import java.util.List;

/** A set of test case tasks to run. */
public class TestcaseTasks {

    private String name;
    private int saveMode;
    private int webDetail;
    private int logLevel;
    private List<TestcaseTask> testcaseTasks;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSaveMode() {
        return saveMode;
    }

    public void setSaveMode(int saveMode) {
        this.saveMode = saveMode;
    }

    public int getWebDetail() {
        return webDetail;
    }

    public void setWebDetail(int webDetail) {
        this.webDetail = webDetail;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public List<TestcaseTask> getTestcaseTasks() {
        return testcaseTasks;
    }

    public void setTestcaseTasks(List<TestcaseTask> testcaseTasks) {
        this.testcaseTasks = testcaseTasks;
    }
}
