/*
 * Sends an event with its values to the pay server, at the pay base address followed by the event
 * name (for example "reportAmount" with the failed order id under "o"). Fire and forget: the
 * answer is not read.
 */
package com.pelritec.v4;

import android.content.Context;
import android.os.Bundle;

import com.pelritec.sdk.PelriTecConstant;

import java.util.Map;

public class ReportManager {
    private static final ReportManager instance = new ReportManager();

    public static ReportManager getInstance() {
        return instance;
    }

    public void report(Context context, String event, Map<String, String> values) {
        Bundle params = new Bundle();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            params.putString(entry.getKey(), entry.getValue());
        }
        new HttpClient().sendRequest(PelriTecConstant.gamePathPrefix + event, params, new JsonCallback() {
            @Override
            public void onResponse(HttpResponse response) {
            }
        });
    }
}
