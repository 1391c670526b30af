// Stand-in for GSYVideoPlayer's ExoPlayer kernel (io.github.carguo:gsyvideoplayer-exo2, not served):
// the kernel the app selects; like the stand-in players, it decodes nothing.
package tv.danmaku.ijk.media.exo2;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

/**
 * The body is empty, while GSYVideoPlayer's class plays media through ExoPlayer.
 */
public class Exo2PlayerManager implements IPlayerManager {
}
