// Stand-in for GSYVideoPlayer's GSYStateUiListener (io.github.carguo:gsyvideoplayer, not served): told the
// player's new state (the CURRENT_STATE_* values) whenever it changes.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYStateUiListener {
    void onStateChanged(int state);
}
