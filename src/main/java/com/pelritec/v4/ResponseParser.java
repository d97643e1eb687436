package com.pelritec.v4;

/** An ApiResponse read by the game-side callbacks, which ask only whether it succeeded. */
public class ResponseParser extends ApiResponse {

    public boolean isSuccess() {
        return getResult().isOK();
    }
}
