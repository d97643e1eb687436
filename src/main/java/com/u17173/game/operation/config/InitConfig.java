/*
 * Holds the start-up settings of the game operation layer as a plain mutable bean. Each private
 * field has a getter and setter that read and write it directly, with no checks, so a value is
 * whatever the last setter stored. Other code reads it through
 * G17173.getInstance().getInitConfig(): DataManager passes isDebug to the HTTP client's debug
 * switch, and G173Interceptor adds getAppId to every request, so both must be set before those
 * classes run. Only getEnv derives anything, by mapping the stored integer to an Env constant.
 */
package com.u17173.game.operation.config;

import com.u17173.game.operation.data.Env;

public class InitConfig {

    /**
     * Starts as an empty string rather than null, so getCode returns non-null until setCode is
     * called with null.
     */
    private String code = "";
    private long gameId;
    private String appId;
    private String appKey;
    /**
     * Public field with no getter or setter; it is read and written directly and defaults to
     * false.
     */
    public boolean toutiaoPack;
    private long packTimestamp;
    /**
     * This flag and the reYunEnable, talkingDataEnable and biEnable flags below default to true,
     * so the setter must be called with false to turn them off; tdgaEnable is the exception and
     * defaults to false.
     */
    private boolean showPayResultToast = true;

    private boolean reYunEnable = true;
    private String reYunAppId;

    private boolean talkingDataEnable = true;
    private String talkingDataAppId;

    private boolean tdgaEnable;
    private String tdgaAppId;

    private String wxPayAppId;
    private String appFlag;
    /**
     * Defaults: authenticateRealNameCancelable is false and firstRealNameAuthShowDialog is true.
     */
    private boolean authenticateRealNameCancelable = false;
    private boolean firstRealNameAuthShowDialog = true;

    private boolean biEnable = true;


    private DebugConfig debugConfig;
    private ThirdEventTrackPlatform thirdEventTrackPlatform;
    private String thirdGameOperationPlatform;

    /**
     * Raw environment code. getEnv maps it and getEnvValue returns it unchanged; if never set it
     * is 0, which getEnv reads as DEV.
     */
    private int env;

    private int uploadLevel;

    /**
     * DataManager reads this only while it is being built, so changing it later has no effect
     * until DataManager.init runs again.
     */
    private boolean debug = false;

    public String getAppFlag() {
        return appFlag;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getCode() {
        return code;
    }

    public DebugConfig getDebugConfig() {
        return debugConfig;
    }

    /**
     * Maps -1 to UNIT_TEST, 1 to QA, 2 to DEMO and 3 to PRODUCT. Every other value, including the
     * default 0 and an out-of-range code such as 4, returns DEV, so an unknown code is never
     * rejected.
     */
    public Env getEnv() {
        switch (env) {
            // 在单元测试环境下， UNIT_TEST 为 -1
            case -1:
                return Env.UNIT_TEST;
            case 1:
                return Env.QA;
            case 2:
                return Env.DEMO;
            case 3:
                return Env.PRODUCT;
            default:
                return Env.DEV;
        }
    }

    public int getEnvValue() {
        return env;
    }

    public long getGameId() {
        return gameId;
    }

    public long getPackTimestamp() {
        return packTimestamp;
    }

    public String getReYunAppId() {
        return reYunAppId;
    }

    public String getTalkingDataAppId() {
        return talkingDataAppId;
    }

    public String getTdgaAppId() {
        return tdgaAppId;
    }

    public ThirdEventTrackPlatform getThirdEventTrackPlatform() {
        return thirdEventTrackPlatform;
    }

    public String getThirdGameOperationPlatform() {
        return thirdGameOperationPlatform;
    }

    public int getUploadLevel() {
        return uploadLevel;
    }

    public String getWxPayAppId() {
        return wxPayAppId;
    }

    public boolean isAuthenticateRealNameCancelable() {
        return authenticateRealNameCancelable;
    }

    public boolean isBiEnable() {
        return biEnable;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isFirstRealNameAuthShowDialog() {
        return firstRealNameAuthShowDialog;
    }

    public boolean isReYunEnable() {
        return reYunEnable;
    }

    public boolean isShowPayResultToast() {
        return showPayResultToast;
    }

    public boolean isTalkingDataEnable() {
        return talkingDataEnable;
    }

    public boolean isTdgaEnable() {
        return tdgaEnable;
    }

    public void setAppFlag(String appFlag) {
        this.appFlag = appFlag;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAuthenticateRealNameCancelable(boolean authenticateRealNameCancelable) {
        this.authenticateRealNameCancelable = authenticateRealNameCancelable;
    }

    public void setBiEnable(boolean biEnable) {
        this.biEnable = biEnable;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDebugConfig(DebugConfig debugConfig) {
        this.debugConfig = debugConfig;
    }

    public void setEnv(int env) {
        this.env = env;
    }

    public void setFirstRealNameAuthShowDialog(boolean firstRealNameAuthShowDialog) {
        this.firstRealNameAuthShowDialog = firstRealNameAuthShowDialog;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public void setPackTimestamp(long packTimestamp) {
        this.packTimestamp = packTimestamp;
    }

    public void setReYunAppId(String reYunAppId) {
        this.reYunAppId = reYunAppId;
    }

    public void setReYunEnable(boolean reYunEnable) {
        this.reYunEnable = reYunEnable;
    }

    public void setShowPayResultToast(boolean showPayResultToast) {
        this.showPayResultToast = showPayResultToast;
    }

    public void setTalkingDataAppId(String talkingDataAppId) {
        this.talkingDataAppId = talkingDataAppId;
    }

    public void setTalkingDataEnable(boolean talkingDataEnable) {
        this.talkingDataEnable = talkingDataEnable;
    }

    public void setTdgaAppId(String tdgaAppId) {
        this.tdgaAppId = tdgaAppId;
    }

    public void setTdgaEnable(boolean tdgaEnable) {
        this.tdgaEnable = tdgaEnable;
    }

    public void setThirdEventTrackPlatform(ThirdEventTrackPlatform thirdEventTrackPlatform) {
        this.thirdEventTrackPlatform = thirdEventTrackPlatform;
    }

    public void setThirdGameOperationPlatform(String thirdGameOperationPlatform) {
        this.thirdGameOperationPlatform = thirdGameOperationPlatform;
    }

    public void setUploadLevel(int uploadLevel) {
        this.uploadLevel = uploadLevel;
    }

    public void setWxPayAppId(String wxPayAppId) {
        this.wxPayAppId = wxPayAppId;
    }
}
