package com.pelritec.v4;

/** One account behind a phone number, as the phone login lists them. */
public class Account {
    private String uid;
    private String uname;
    private String lastTime;

    public String getAccountName() {
        return uname;
    }

    public String getUserId() {
        return uid;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }
}
