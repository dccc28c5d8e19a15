// Stand-in for the Meicam effect SDK (com.meicam), which no registry serves: one effect and its parameters.
package com.meicam.effect.sdk;

import java.util.HashMap;
import java.util.Map;

public class NvsEffect {
    private final String mId;
    private final Map<String, Float> mFloats = new HashMap<>();
    private float mFilterIntensity = 1f;

    NvsEffect(String id) {
        mId = id;
    }

    @Override
    public String toString() {
        return "NvsEffect(" + mId + ")";
    }

    public synchronized float getFloatVal(String key) {
        Float value = mFloats.get(key);
        return value == null ? 0f : value;
    }

    public synchronized void setFloatVal(String key, float value) {
        mFloats.put(key, value);
    }

    public float getFilterIntensity() {
        return mFilterIntensity;
    }

    public void setFilterIntensity(float intensity) {
        mFilterIntensity = Math.max(0f, Math.min(1f, intensity));
    }
}
