package com.pelritec.v4;

import java.io.File;
import java.util.Map;

/** Builds a folder path: the base, a sub folder, then one folder per parameter value, e.g. base/Documents/pelritec. */
public class PathBuilder {

    public String build(String base, String folder, Map<String, String> params) {
        File dir = new File(base, folder);
        for (String value : params.values()) {
            dir = new File(dir, value);
        }
        return dir.getPath();
    }
}
