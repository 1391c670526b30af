// Stand-in for GSYVideoPlayer's PlayerFactory (io.github.carguo:gsyvideoplayer, not served): which
// decoder kernel the players create.
package com.shuyu.gsyvideoplayer.player;

public final class PlayerFactory {

    private static Class<? extends IPlayerManager> playManager;

    private PlayerFactory() {
    }

    /**
     * Only stored here; nothing reads it, while the library creates the players' kernel from it.
     */
    public static void setPlayManager(Class<? extends IPlayerManager> manager) {
        playManager = manager;
    }
}
