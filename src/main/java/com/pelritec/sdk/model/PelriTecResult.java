package com.pelritec.sdk.model;

/** Outcome of a server request: ok, or the message to show. */
public class PelriTecResult {
    private final boolean ok;
    private final String msg;

    public PelriTecResult(boolean ok, String msg) {
        this.ok = ok;
        this.msg = msg;
    }

    public boolean isOK() {
        return ok;
    }

    public String getMsg() {
        return msg;
    }
}
