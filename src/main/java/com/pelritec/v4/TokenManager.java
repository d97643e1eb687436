package com.pelritec.v4;

/** Holds the signed-in user's token in the "token=..." form the SDK's requests carry. */
public class TokenManager {
    private static final TokenManager instance = new TokenManager();
    private String token;

    public static TokenManager getInstance() {
        return instance;
    }

    public void saveToken(String token) {
        this.token = token;
    }

}
