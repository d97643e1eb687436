package com.pelritec.v4;

/** An account the switch dialog lists: its user id and the time it was last used. */
public class AccountInfo {
    private final String uid;
    private final String ts;

    public AccountInfo(String uid, String ts) {
        this.uid = uid;
        this.ts = ts;
    }

    public String getUid() {
        return uid;
    }

    public String getTs() {
        return ts;
    }
}
