/*
 * Holds one remark on a mail, with the operator who wrote it, a time string and a chosen flag. It
 * is Serializable so it can be passed as a whole. Its fields are public and are also reachable
 * through getters and setters that only read or assign them.
 */
package com.britevik.suppliers.module.message;

import java.io.Serializable;

public class MailRemark implements Serializable{

    public String remarkId;
    public String operatorNo;
    public String operatorName;
    public String remark;
    public String time;
    /**
     * Starts false and changes only through setChosen or direct assignment.
     */
    public boolean chosen;

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public String getRemarkId() {
        return remarkId;
    }

    public void setRemarkId(String remarkId) {
        this.remarkId = remarkId;
    }

    public String getOperatorNo() {
        return operatorNo;
    }

    public void setOperatorNo(String operatorNo) {
        this.operatorNo = operatorNo;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
