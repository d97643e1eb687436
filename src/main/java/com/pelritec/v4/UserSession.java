package com.pelritec.v4;

import android.app.Activity;

import com.pelritec.game.model.SGVar;
import com.pelritec.sdk.model.PelriTecUser;

/**
 * The signed-in account from a login, for the given game activity: start makes it the SDK's current
 * user and the user the game reads through getUser (SGVar.meUser).
 */
public class UserSession {
    private PelriTecUser user;

    public UserSession(Activity activity) {
    }

    public void setUser(PelriTecUser user) {
        this.user = user;
    }

    public void start() {
        SdkConfig.userInfo = user;
        SdkConfig.loggedIn = true;
        SGVar.meUser.setUid(user.getUid());
        SGVar.meUser.setUserId(user.getUid());
        SGVar.meUser.setUserName(user.getUserName());
    }
}
