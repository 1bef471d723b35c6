/*
 * Groups five concurrent maps keyed by string into one result object, each reached through a plain
 * getter and setter pair. The setters swap in the whole map reference, so callers share and mutate
 * the same map instances rather than copies.
 */
package telleRa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class TaskResult {

    public ConcurrentHashMap<String, TaskStats> task;
    public ConcurrentHashMap<String, ArrayList<UrlStats>> urls;
    public ConcurrentHashMap<String, Boolean> errorCode;

    /**
     * Two-level lookup: the outer key selects a map of ErrorStats by name. Only the outer level is
     * a ConcurrentHashMap; the inner maps are plain HashMaps.
     */
    public ConcurrentHashMap<String, HashMap<String, ErrorStats>> task_error;

    public ConcurrentHashMap<String, HashMap<String, AgentTotals>> over5;

    public ConcurrentHashMap<String, TaskStats> getTask() {
        return task;
    }

    public void setTask(ConcurrentHashMap<String, TaskStats> task) {
        this.task = task;
    }

    public ConcurrentHashMap<String, ArrayList<UrlStats>> getUrls() {
        return urls;
    }

    public void setUrls(ConcurrentHashMap<String, ArrayList<UrlStats>> urls) {
        this.urls = urls;
    }

    public ConcurrentHashMap<String, Boolean> getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ConcurrentHashMap<String, Boolean> errorCode) {
        this.errorCode = errorCode;
    }

    public ConcurrentHashMap<String, HashMap<String, ErrorStats>> getTask_error() {
        return task_error;
    }

    public void setTask_error(ConcurrentHashMap<String, HashMap<String, ErrorStats>> task_error) {
        this.task_error = task_error;
    }

    public ConcurrentHashMap<String, HashMap<String, AgentTotals>> getOver5() {
        return over5;
    }

    public void setOver5(ConcurrentHashMap<String, HashMap<String, AgentTotals>> over5) {
        this.over5 = over5;
    }
}
