package com.cloud.analysis.entity;

import java.util.List;

/** One page of user analysis rows. */
public class UsersAnalysisEntity {

    private long total;
    private int page;
    private String des;
    private List<UserAnalysisEntity> list;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public List<UserAnalysisEntity> getList() {
        return list;
    }

    public void setList(List<UserAnalysisEntity> list) {
        this.list = list;
    }
}
