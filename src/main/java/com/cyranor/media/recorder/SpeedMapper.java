/*
 * Picks the Speed constant whose ratio lies closest to the given speed, measured as absolute
 * difference.
 */
package com.cyranor.media.recorder;

/** Maps a speed shown on the speed bar (0.33x to 3x) to the recording speed nearest to it. */
public class SpeedMapper {
    public static RecordConfig.Speed toLevel(float speed) {
        RecordConfig.Speed best = RecordConfig.Speed.NORMAL;
        for (RecordConfig.Speed level : RecordConfig.Speed.values()) {
            // Strict < keeps the current best on a tie, so NORMAL wins any tie it is part of, and
            // otherwise the earlier constant in values() order wins. A NaN speed makes every
            // comparison false, so it yields NORMAL.
            if (Math.abs(level.getRatio() - speed) < Math.abs(best.getRatio() - speed)) best = level;
        }
        return best;
    }
}
