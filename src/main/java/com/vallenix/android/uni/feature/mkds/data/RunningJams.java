package com.vallenix.android.uni.feature.mkds.data;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's current mock exams and forecasts, and the versions of the data kept about them (the
 * user's reports, the labels, the exams): a kept copy is reloaded when its version moved.
 */
public class RunningJams extends BaseData {
    private long userVersion;
    private long forecastUserVersion;
    private int labelVersion;
    private int jamVersion;
    private List<RunningJam> running;
    private List<RunningJam> forecastRunning;

    public long getUserVersion() {
        return userVersion;
    }

    public long getForecastUserVersion() {
        return forecastUserVersion;
    }

    public int getLabelVersion() {
        return labelVersion;
    }

    public int getJamVersion() {
        return jamVersion;
    }

    /** The mock exams, never null. */
    public List<RunningJam> getRunning() {
        return running == null ? new ArrayList<RunningJam>() : running;
    }

    /** The forecasts, never null. */
    public List<RunningJam> getForecastRunning() {
        return forecastRunning == null ? new ArrayList<RunningJam>() : forecastRunning;
    }
}
