package com.cloud.config;

import java.util.ArrayList;
import java.util.List;

/** Result of loading a configuration and starting agents. */
public class LoadResult {

    private int errorType;
    private List<LoadAgentConfig> failedAgents = new ArrayList<LoadAgentConfig>();

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public List<LoadAgentConfig> getFailedAgents() {
        return failedAgents;
    }

    public void setFailedAgents(List<LoadAgentConfig> failedAgents) {
        this.failedAgents = failedAgents;
    }

    public synchronized void addFail(LoadAgentConfig a) {
        failedAgents.add(a);
    }
}
