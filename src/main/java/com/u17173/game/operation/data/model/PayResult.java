package com.u17173.game.operation.data.model;

/** A payment's outcome as G17173 answers it; code 10000 means paid. */
public class PayResult {
    private final int code;
    private final String msg;

    public PayResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
