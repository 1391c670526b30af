// Stand-in for MediaPicker's PickerActivity (com.github.dmcBig:MediaPickerPoject, served only by JitPack):
// lists the device's images and/or videos from MediaStore (newest first), lets the user tick up to
// max_select_count of them (none larger than max_select_size), and returns them as "select_result" with
// result code 19901026.
package com.dmcbig.mediapicker;

import android.app.Activity;
import android.database.Cursor;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dmcbig.mediapicker.entity.Media;

import java.util.ArrayList;
import java.util.Collections;

public class PickerActivity extends Activity {

    private final ArrayList<Media> mediaList = new ArrayList<>();
    private ListView listView;
    private int maxSelectCount;
    private long maxSelectSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any preselected list in the intent is ignored here, while the library ticks those items
        // when it opens.
        Intent intent = getIntent();
        int selectMode = intent.getIntExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE_VIDEO);
        maxSelectCount = intent.getIntExtra(PickerConfig.MAX_SELECT_COUNT, 40);
        maxSelectSize = intent.getLongExtra(PickerConfig.MAX_SELECT_SIZE, Long.MAX_VALUE);

        if (selectMode != PickerConfig.PICKER_VIDEO) {
            load(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        if (selectMode != PickerConfig.PICKER_IMAGE) {
            load(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }
        Collections.sort(mediaList, (a, b) -> Long.compare(b.time, a.time));

        ArrayList<String> names = new ArrayList<>();
        for (Media media : mediaList) {
            names.add(media.name);
        }
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Only the names show, in a plain list, while the library shows a thumbnail grid grouped
        // by folder, with a preview.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listView.isItemChecked(position)) {
                if (listView.getCheckedItemCount() > maxSelectCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(this, "最多选择" + maxSelectCount + "个", Toast.LENGTH_SHORT).show();
                } else if (mediaList.get(position).size > maxSelectSize) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(this, "文件过大", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> done());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void load(Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.SIZE};
        try (Cursor c = getContentResolver().query(uri, projection, null, null, null)) {
            if (c == null) {
                return;
            }
            while (c.moveToNext()) {
                mediaList.add(new Media(c.getString(0), c.getString(1), c.getLong(2), c.getLong(3)));
            }
        }
    }

    private void done() {
        ArrayList<Media> selected = new ArrayList<>();
        for (int i = 0; i < mediaList.size(); i++) {
            if (listView.isItemChecked(i)) {
                selected.add(mediaList.get(i));
            }
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(PickerConfig.EXTRA_RESULT, selected);
        setResult(PickerConfig.RESULT_CODE, result);
        finish();
    }
}
