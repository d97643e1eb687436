/*
 * Gathers emulator hints. It reads /proc/cpuinfo once, runs that text through a PC-CPU check and a
 * core-count check, and on KitKat and later asks SensorManager for step sensors. Each check
 * returns a Boolean whose null means the check could not decide, and the results are stored in an
 * EmulatorFeatures object.
 */
package com.u17173.android.did.emulator;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.u17173.android.did.util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class EmulatorFeaturesDetector {

    /**
     * 检测 CPU 核数是否不正确
     */
    public static Boolean checkCpuCoresIncorrect(String cpu) {
        try {
            // Stripping spaces and tabs turns "CPU architecture : 7" into "cpuarchitecture:7", so
            // the digit sits right after the key; null input throws here and ends in the catch,
            // returning null.
            cpu = cpu.replace(" ", "").replace("\t", "").toLowerCase();
            byte[] cpuBytes = cpu.getBytes();

            // "cpu architecture: 7" 相对于键的偏移位置
            int offset = 16;
            int flag = cpu.indexOf("cpuarchitecture:");
            // An empty string, which readCpuInfo returns on failure, has no key and so counts as
            // incorrect.
            if (flag == -1) {
                return true;
            }
            // 16 is the length of "cpuarchitecture:", so flag now points at the first digit.
            flag += offset;

            byte headByte = cpuBytes[flag];
            String head = String.valueOf((char)headByte);
            if (headByte < '1' || headByte > '9') {
                return true;
            }
            int cpuArch;

            byte tailByte = cpuBytes[flag + 1];
            String tail = String.valueOf((char)tailByte);

            // A second digit is used only when present, so "7" gives 7 and "12" gives 12.
            if (tailByte < '0' || tailByte > '9') {
                cpuArch = Integer.parseInt(head);
            } else {
                cpuArch = Integer.parseInt(head) * 10 + Integer.parseInt(tail);
            }
            // 缺少最后一个 CPU 核（减 1）
            return !(cpu.contains("processor:" + (cpuArch - 1)));
        } catch (Exception e) {}
        return null;
    }

    /**
     * 检测 CPU 是否为 PC CPU
     */
    public static Boolean checkPcCpu(String cpu) {
        // Null or empty text, including the empty result of a failed read, leaves this check
        // undecided.
        if (StringUtil.isEmpty(cpu)) {
            return null;
        }

        // intel AMD x86
        if (cpu.contains("intel") || cpu.contains("amd")) {
            return true;
        } else if (cpu.contains("hardware\t: placeholder")) {
            return true;
        }
        return false;
    }

    /**
     * 检测模拟器特征
     */
    public static EmulatorFeatures detect(Context context) {
        EmulatorFeatures features = new EmulatorFeatures();

        String cpu = readCpuInfo();
        features.pcCpu =  checkPcCpu(cpu);
        features.cpuCoresIncorrect = checkCpuCoresIncorrect(cpu);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Boolean disableStepCounter = unSupportSensor(context, Sensor.TYPE_STEP_COUNTER);
            Boolean disableStepDetector = unSupportSensor(context, Sensor.TYPE_STEP_DETECTOR);
            // The step counter's answer takes priority and the step detector's is used only when
            // the counter check returned null; if both are null, or the API level is below KitKat,
            // the field is not assigned.
            if (disableStepCounter != null || disableStepDetector != null) {
                if (disableStepCounter != null) {
                    features.stepSensorDisable = disableStepCounter;
                } else {
                    features.stepSensorDisable = disableStepDetector;
                }
            }
        }
        return features;
    }

    /**
     * 获取 /proc/cpuinfo 内容
     * 由于可能存在多个 CPU 核 info，读取所有 info
     */
    public static String readCpuInfo() {
        try{
            String[] cmd = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder processBuilder = new ProcessBuilder(cmd);
            Process process = processBuilder.start();
            StringBuilder sb = new StringBuilder();

            BufferedReader br=new BufferedReader(new InputStreamReader(process.getInputStream(),"utf-8"));
            String line="";
            // Lines are appended with no separator, so every core's block ends up in one string.
            while ((line=br.readLine())!=null){
                sb.append(line);
            }
            br.close();
            return sb.toString().toLowerCase();
        } catch (Exception e){
            e.printStackTrace();
        }
        // Failure yields an empty string rather than null.
        return "";
    }

    /**
     * 判断传感器是否缺失
     */
    public static Boolean unSupportSensor(Context context, int type) {
        if (context == null) {
            return null;
        }
        SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return null;
        }
        // True when no default sensor of that type exists; null when there is no Context or
        // SensorManager.
        return sensorManager.getDefaultSensor(type) == null;
    }
}
