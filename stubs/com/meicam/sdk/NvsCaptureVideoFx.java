// Stand-in for the Meishe SDK's NvsCaptureVideoFx (a capture effect of the renderer): it keeps what is set on it, draws nothing.
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

public class NvsCaptureVideoFx {
    /** Builtin effect name, "" for a packaged effect (whose package id is set, "" for a builtin one). */
    private final String builtinName;
    private final String packageId;
    private float intensity = 1f;
    /** Every parameter set on the effect, by name. */
    public final Map<String, Object> values = new HashMap<>();

    NvsCaptureVideoFx(String builtinName, String packageId) {
        this.builtinName = builtinName;
        this.packageId = packageId;
    }

    public String getBuiltinCaptureVideoFxName() {
        return builtinName;
    }

    public String getCaptureVideoFxPackageId() {
        return packageId;
    }

    public NvsFxDescription getDescription() {
        return new NvsFxDescription(builtinName.isEmpty() ? packageId : builtinName);
    }

    public void setFilterIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getFilterIntensity() {
        return intensity;
    }

    public void setFloatVal(String name, double value) {
        values.put(name, value);
    }

    public void setStringVal(String name, String value) {
        values.put(name, value);
    }

    public void setBooleanVal(String name, boolean value) {
        values.put(name, value);
    }
}
