// Stand-in for GSYVideoPlayer's GSYVideoType (io.github.carguo:gsyvideoplayer, not served): the global
// display type that players read.
package com.shuyu.gsyvideoplayer.utils;

public final class GSYVideoType {

    /** Keeps the video's aspect ratio. */
    public static final int SCREEN_TYPE_DEFAULT = 0;

    private static int TYPE = SCREEN_TYPE_DEFAULT;
    /** The view the video is drawn on: 0 TextureView, 1 SurfaceView, 2 GLSurfaceView. */
    private static int sRenderType = 0;

    private GSYVideoType() {
    }

    public static int getShowType() {
        return TYPE;
    }

    public static void setShowType(int type) {
        TYPE = type;
    }

    /**
     * Stored but read by nothing here; the library's players choose their view by it.
     */
    public static void setRenderType(int renderType) {
        sRenderType = renderType;
    }
}
