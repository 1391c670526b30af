// Stand-in for GSYVideoPlayer's OrientationOption (io.github.carguo:gsyvideoplayer, not served): the sensor
// angles of the rotation helper; the stand-in helper reads no sensor, so it holds nothing.
package com.shuyu.gsyvideoplayer.utils;

public class OrientationOption {
}
