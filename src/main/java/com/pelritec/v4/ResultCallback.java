package com.pelritec.v4;

import android.os.Bundle;

import com.pelritec.sdk.model.PelriTecResult;

/** Answer of an ApiClient request, on the main thread. */
public interface ResultCallback {
    void onResult(PelriTecResult result, Bundle bundle);
}
