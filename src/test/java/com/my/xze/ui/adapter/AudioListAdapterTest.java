/*
 * Drives AudioListAdapter the way a list view would, calling getView and passing the returned row
 * back in for reuse. It checks that tapping a row's cover toggles the play state and reports it
 * through PlayerCallback. It also checks that tapping the row root only moves the selection.
 */
package com.my.xze.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.my.app.R;
import com.my.xze.api.callback.PlayerCallback;
import com.my.xze.network.requests.bean.Mp3Info;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioListAdapterTest {

    /** The music list: a cover tap plays the row, a second tap on it stops it; a row tap only selects. */
    @Test
    public void coverTapTogglesPlayingAndRowTapOnlySelects() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Mp3Info> songs = new ArrayList<>();
        for (String name : new String[]{"a.mp3", "b.mp3"}) {
            Mp3Info song = new Mp3Info();
            song.setFileName(name);
            song.setUrl("/music/" + name);
            songs.add(song);
        }
        List<String> taps = new ArrayList<>();
        AudioListAdapter adapter = new AudioListAdapter(activity);
        adapter.setAudioList(songs);
        adapter.setPlayer(new PlayerCallback() {
            @Override public void onProgress(int playTime) { }
            @Override public void onResult(String outputPath, boolean isSavePath) { }
            @Override public void onPlayClick(String url, boolean isPlaying) { taps.add(url + " " + isPlaying); }
        });
        FrameLayout parent = new FrameLayout(activity);

        // Each getView after a click rebinds the reused row, which is how the new cover drawable
        // appears. The drawable's source resource is then checked through its shadow.
        View row = adapter.getView(0, null, parent);
        row.findViewById(R.id.m_head_iv).performClick();
        row = adapter.getView(0, row, parent);
        assertEquals(R.mipmap.cover_pause, shadowOf(((ImageView) row.findViewById(R.id.m_head_iv)).getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.m_head_iv).performClick();
        row = adapter.getView(0, row, parent);
        assertEquals(R.mipmap.cover_play, shadowOf(((ImageView) row.findViewById(R.id.m_head_iv)).getDrawable()).getCreatedFromResId());

        adapter.getView(1, null, parent).findViewById(R.id.m_root_ll).performClick();
        // The first tap reported isPlaying false and the second true, so the flag carries the
        // state before each tap. The row-root tap on row 1 added no entry and only moved the
        // selection to 1.
        assertEquals(List.of("/music/a.mp3 false", "/music/a.mp3 true"), taps);
        assertEquals(1, adapter.getSelectedPosition());
    }
}
