/*
 * Carries the user's uid, user id and name as settable strings, each starting as "" rather than
 * null, so reading one before it is set returns an empty string.
 */
package com.pelritec.v4;

/** The logged-in user as the game sees it (SGGameProxy.getUser). */
public class UserInfo {
    private String uid = "";
    private String userId = "";
    private String userName = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
