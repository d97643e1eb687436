/*
 * Checked exception carrying a numeric code and error text; no message reaches Exception, so
 * getMessage() returns null.
 */
package com.u17173.http.exception;

public class ResponseException extends Exception {

    public int mCode;
    public String mError;

    public ResponseException(int code, String error) {
        mCode = code;
        mError = error;
    }

    public int getCode() {
        return mCode;
    }

    public String getError() {
        return mError;
    }

}
