package com.cloud.config;

/** Rendezvous settings of a task. */
public class Rendezvous {

    private int rendezvousEnable;
    private int policy;
    private int policyUsers_Percent;

    public int getRendezvousEnable() {
        return rendezvousEnable;
    }

    public void setRendezvousEnable(int rendezvousEnable) {
        this.rendezvousEnable = rendezvousEnable;
    }

    public int getPolicy() {
        return policy;
    }

    public void setPolicy(int policy) {
        this.policy = policy;
    }

    public int getPolicyUsers_Percent() {
        return policyUsers_Percent;
    }

    public void setPolicyUsers_Percent(int policyUsers_Percent) {
        this.policyUsers_Percent = policyUsers_Percent;
    }
}
