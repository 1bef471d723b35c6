package com.cloud.config;

import java.util.List;

/** Configuration of one test case task. */
public class TestcaseTask {

    private String name;
    private String scripter;
    private String paraFile;
    private Model model;
    private StartConfig startConfig;
    private StopConfig stopConfig;
    private IteratorTimes iteratorTimes;
    private Rendezvous rendezvous;
    private List<LoadAgentConfig> loadAgent;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScripter() {
        return scripter;
    }

    public void setScripter(String scripter) {
        this.scripter = scripter;
    }

    public String getParaFile() {
        return paraFile;
    }

    public void setParaFile(String paraFile) {
        this.paraFile = paraFile;
    }

    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    public StartConfig getStartConfig() {
        return startConfig;
    }

    public void setStartConfig(StartConfig startConfig) {
        this.startConfig = startConfig;
    }

    public StopConfig getStopConfig() {
        return stopConfig;
    }

    public void setStopConfig(StopConfig stopConfig) {
        this.stopConfig = stopConfig;
    }

    public IteratorTimes getIteratorTimes() {
        return iteratorTimes;
    }

    public void setIteratorTimes(IteratorTimes iteratorTimes) {
        this.iteratorTimes = iteratorTimes;
    }

    public Rendezvous getRendezvous() {
        return rendezvous;
    }

    public void setRendezvous(Rendezvous rendezvous) {
        this.rendezvous = rendezvous;
    }

    public List<LoadAgentConfig> getLoadAgent() {
        return loadAgent;
    }

    public void setLoadAgent(List<LoadAgentConfig> loadAgent) {
        this.loadAgent = loadAgent;
    }
}
