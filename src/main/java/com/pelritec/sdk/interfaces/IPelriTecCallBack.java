package com.pelritec.sdk.interfaces;

/**
 * Answers of the account and pay screens: 1 / -1 init, 2 login (a PelriTecUser), 3 / -3 logout,
 * 4 paid, 5 and -4 not paid (a message).
 */
public interface IPelriTecCallBack {
    void callBack(int resultCode, Object data);
}
