/*
 * A mutable bean whose fields stay null, false or 0 until set. AccountManager.init copies gameId
 * to SdkConfig.gameId, channel to SdkConfig.platform, advertiseId to SdkConfig.adChannelId,
 * advertise_Child_Id to SdkConfig.adChannelChildId and orientation to SdkConfig.orientation.
 * AccountManager.init reads neither supportLogout nor partner.
 */
package com.pelritec.sdk.model;

/** The game's settings that AccountManager.init keeps for the account and pay requests. */
public class PelriTecGameSetting {
    private String gameId;
    /**
     * Becomes SdkConfig.appSecret, which ApiClient appends to the sorted query pairs before
     * hashing each request's sign, so a wrong key makes every signature wrong.
     */
    private String signKey;
    private boolean supportLogout;
    private int orientation;
    private String channel;
    private String advertiseId;
    private String advertise_Child_Id;
    private String partner;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public boolean isSupportLogout() {
        return supportLogout;
    }

    public void setSupportLogout(boolean supportLogout) {
        this.supportLogout = supportLogout;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAdvertiseId() {
        return advertiseId;
    }

    public void setAdvertiseId(String advertiseId) {
        this.advertiseId = advertiseId;
    }

    public String getAdvertise_Child_Id() {
        return advertise_Child_Id;
    }

    public void setAdvertise_Child_Id(String advertise_Child_Id) {
        this.advertise_Child_Id = advertise_Child_Id;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }
}
