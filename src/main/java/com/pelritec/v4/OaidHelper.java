package com.pelritec.v4;

/**
 * Holds the callback type through which a device identifier (OAID) is handed to the application.
 */
public class OaidHelper {

    public interface OaidCallback {
        void onIdsValid(String id);
    }
}
