// Stand-in for GSYVideoPlayer's IPlayerManager (io.github.carguo:gsyvideoplayer, not served): the
// decoder kernel behind the players.
package com.shuyu.gsyvideoplayer.player;

public interface IPlayerManager {
}
