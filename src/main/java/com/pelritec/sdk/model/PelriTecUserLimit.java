/*
 * Lengths default to 6 to 20 for both the user name and the password until a successful
 * ApiClient.requestInitInfo overwrites them. That overwrite sets both tips even when the answer
 * lacks them, which leaves them null. Each of the four lengths falls back to 6 (minimum) or 20
 * (maximum) when its field is absent.
 */
package com.pelritec.sdk.model;

/** Length rules and hints for account names and passwords, sent by the server's init info. */
public class PelriTecUserLimit {
    private String unameTip = "请输入用户名/邮箱";
    private String pwdTip = "密码长度6到20位";
    private int unameLenMin = 6;
    private int unameLenMax = 20;
    private int pwdLenMin = 6;
    private int pwdLenMax = 20;

    public String getUnameTip() {
        return unameTip;
    }

    public void setUnameTip(String unameTip) {
        this.unameTip = unameTip;
    }

    public String getPwdTip() {
        return pwdTip;
    }

    public void setPwdTip(String pwdTip) {
        this.pwdTip = pwdTip;
    }

    public int getUnameLenMin() {
        return unameLenMin;
    }

    public void setUnameLenMin(int unameLenMin) {
        this.unameLenMin = unameLenMin;
    }

    public int getUnameLenMax() {
        return unameLenMax;
    }

    public void setUnameLenMax(int unameLenMax) {
        this.unameLenMax = unameLenMax;
    }

    public int getPwdLenMin() {
        return pwdLenMin;
    }

    public void setPwdLenMin(int pwdLenMin) {
        this.pwdLenMin = pwdLenMin;
    }

    public int getPwdLenMax() {
        return pwdLenMax;
    }

    public void setPwdLenMax(int pwdLenMax) {
        this.pwdLenMax = pwdLenMax;
    }
}
