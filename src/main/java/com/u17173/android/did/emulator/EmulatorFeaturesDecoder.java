/*
 * Encodes three nullable emulator checks as a versioned string "v1-a-b-c", where each digit is 0
 * for unknown, 1 for false and 2 for true.
 */
package com.u17173.android.did.emulator;

public class EmulatorFeaturesDecoder {
    private void appendValue(Boolean feature, StringBuilder sb) {
        if (feature == null) {
            sb.append("0");
        } else {
            sb.append(feature ? "2" : "1");
        }
    }

    public String decode(EmulatorFeatures features) {
        StringBuilder sb = new StringBuilder();
        // 前缀
        sb.append("v1");
        // 分隔符
        sb.append("-");
        appendValue(features.pcCpu, sb);
        // 分隔符
        sb.append("-");
        appendValue(features.cpuCoresIncorrect, sb);
        // 分隔符
        sb.append("-");
        appendValue(features.stepSensorDisable, sb);
        // For example, pcCpu false, cpuCoresIncorrect null and stepSensorDisable true give
        // "v1-1-0-2".
        return sb.toString();
    }
}
