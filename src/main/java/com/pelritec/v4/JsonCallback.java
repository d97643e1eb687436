/*
 * Receives a server answer. It is called on the main thread.
 */
package com.pelritec.v4;

public interface JsonCallback {
    void onResponse(HttpResponse response);
}
