/*
 * Holds one task row: id, name, shell and reward as strings, plus an int status, which is the only
 * field that can be set.
 */
package com.calrovel.live.model;

import java.io.Serializable;

/**
 * Task row. status: 0 not done, 1 reward to receive, 2 received.
 */
public class TaskModel implements Serializable {
    private String tid;
    private String tname;
    private String shell;
    private String reward;
    /**
     * An int, so after a reward is claimed the row can be set to 2 in place; it defaults to 0 when
     * the reply lacks it.
     */
    private int status;

    public String getTid() {
        return tid;
    }

    public String getTname() {
        return tname;
    }

    public String getShell() {
        return shell;
    }

    public String getReward() {
        return reward;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
