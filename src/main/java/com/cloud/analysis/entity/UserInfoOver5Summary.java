package com.cloud.analysis.entity;

import java.util.ArrayList;

/** Summary of the requests slower than 5 seconds. */
public class UserInfoOver5Summary {

    private String name;
    private String task;
    private long total;
    private ArrayList<String[]> agent;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public ArrayList<String[]> getAgent() {
        return agent;
    }

    public void setAgent(ArrayList<String[]> agent) {
        this.agent = agent;
    }
}
