package com.u17173.android.did.emulator;

/** The emulator hints EmulatorFeaturesDetector found; null where a check could not decide. */
public class EmulatorFeatures {
    public Boolean pcCpu;
    public Boolean cpuCoresIncorrect;
    public Boolean stepSensorDisable;
}
