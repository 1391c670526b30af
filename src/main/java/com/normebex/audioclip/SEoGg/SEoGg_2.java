package com.normebex.audioclip.SEoGg;

/**
 * The audio clipper's duration picker, kept under the name its one caller (AudioCutActivity) uses:
 * only the value filter that caller builds.
 */
public class SEoGg_2 {

    /** Says whether a picked duration (seconds) may be chosen. */
    public interface esEege_2 {
        boolean accept(int value);
    }
}
