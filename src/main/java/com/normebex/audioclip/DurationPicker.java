/*
 * Carries only the callback through which the caller accepts or refuses each candidate duration.
 */
package com.normebex.audioclip;

/**
 * The audio clipper's duration picker: only the value filter that its one caller (AudioCutActivity)
 * builds.
 */
public class DurationPicker {

    /** Says whether a picked duration (seconds) may be chosen. */
    public interface ValueFilter {
        boolean accept(int value);
    }
}
