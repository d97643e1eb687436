package com.u17173.game.operation.user;

import com.u17173.game.operation.data.model.LoginResult;

/** Told by G17173 when a player has logged in or out. */
public interface LoginStateListener {
    void onLogin(LoginResult result);

    void onLogout();
}
