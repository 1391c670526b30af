/*
 * Builds a list dialog of the device's music, read once from MediaStore each time the dialog is
 * created. A tapped title goes to the callback as its MusicData, and every dismissal, including
 * the one that follows a tap, calls onMusicPickerClosed. The callback is a plain field, so after
 * the fragment is recreated it is null until set again.
 */
package com.cyranor.uitls.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.cyranor.uitls.bean.MusicData;

import java.util.ArrayList;
import java.util.List;

/** Lists the device's music; picking one hands it to the callback, closing tells the callback too. */
public class MusicPickerFragment extends DialogFragment {

    public interface Callback {
        void onMusicPickerClosed();

        void onMusicSelected(MusicData data);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<MusicData> music = new ArrayList<>();
        // The projection order fixes the column indices read below: 0 is the title and 1 the path.
        // Only rows flagged as music are returned, sorted by title.
        try (Cursor cursor = requireContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.IS_MUSIC + "!=0", null, MediaStore.Audio.Media.TITLE)) {
            // query() may return null; the check ends the loop at once and leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                music.add(new MusicData(cursor.getString(0), cursor.getString(1)));
            }
        } catch (RuntimeException ignored) {
            // no music library readable: the list stays empty
        }
        // The names array is filled in the same order as music, so the index the dialog passes as
        // which picks the matching MusicData.
        String[] names = new String[music.size()];
        for (int i = 0; i < names.length; i++) names[i] = music.get(i).getName();
        return new AlertDialog.Builder(requireContext())
                .setTitle("选择音乐")
                .setItems(names, (dialog, which) -> {
                    // The dialog closes itself after an item tap, so onMusicSelected is followed
                    // by onMusicPickerClosed from onDismiss.
                    if (callback != null) callback.onMusicSelected(music.get(which));
                })
                .setNegativeButton("关闭", null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for the close button, back, touch outside and item taps alike.
        if (callback != null) callback.onMusicPickerClosed();
    }
}
