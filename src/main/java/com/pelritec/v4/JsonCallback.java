/*
 * Receives a server answer. It is called on the request's worker thread.
 */
package com.pelritec.v4;

public interface JsonCallback {
    void onResponse(HttpResponse response);
}
