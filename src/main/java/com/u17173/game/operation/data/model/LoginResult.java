package com.u17173.game.operation.data.model;

/** A login as G17173 answers it: the server's JSON (app_id, authorization, user_agent). */
public class LoginResult {
    private final String result;

    public LoginResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
