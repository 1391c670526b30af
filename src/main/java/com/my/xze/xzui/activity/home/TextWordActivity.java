/*
 * Screen for picking a .txt, .doc or .docx file from external storage and handing it back through
 * RxBus. initView shows a loading dialog and scans storage recursively on a worker thread; when
 * the scan ends, the thread sends message 1000 to a handler, which hides the dialog and fills the
 * list through filterDocuments. Search text narrows the list by file name, and the adapter's
 * selectedPosition always indexes whichever list is currently shown. The next button resolves that
 * index against the same list, posts an "update_audio" event with the chosen file and closes the
 * screen.
 */
package com.my.xze.xzui.activity.home;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.OnItemClick;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.hwangjr.rxbus.RxBus;
import com.my.app.R;
import com.my.xze.network.requests.bean.Mp3Info;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.ui.adapter.DocumentAdapter;
import com.my.xze.ui.dialog.ConfirmDialog3;
import com.my.xze.ui.dialog.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TextWordActivity extends BaseActivity {

    private ListView listView;
    private TextView nextView;
    private EditText searchEdit;
    private View backView;
    /**
     * Full scan result; scanDocuments appends to it on the worker thread, and the main thread
     * reads it after message 1000 arrives.
     */
    private List<Mp3Info> documentList = new ArrayList<>();
    DocumentAdapter adapter;
    /**
     * Rebuilt by every filterDocuments call while the search text is non-empty.
     */
    private List<Mp3Info> filteredList = new ArrayList<>();
    private View listContainer;

    private List<Mp3Info> cachedList = new ArrayList<>();
    LoadingDialog loadingDialog4;
    /**
     * Created during construction on the main thread, so messages run there. Message 1000 marks
     * the end of the scan; any other message is ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1000) {
                loadingDialog4.hideDialog();
                filterDocuments();
            }

            return false;
        }

    });
    private TextView titleView;
    private LinearLayout rootLayout;

    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleView = rootView.findViewById(R.id.m_title_tv);
        listView = rootView.findViewById(R.id.m_txt_lv);
        nextView = rootView.findViewById(R.id.m_next_tv);
        searchEdit = rootView.findViewById(R.id.m_input_et);
        backView = rootView.findViewById(R.id.m_back_iv);
        listContainer = rootView.findViewById(R.id.m_txt_lv);


        backView.setOnClickListener(v -> onBackClick(v));
        nextView.setOnClickListener(v -> onNextClick(v));
    }

    /**
     * Resets the selection to -1 so an old index cannot point into a different list. An empty key
     * shows the full list; otherwise the match is a case-sensitive substring test on the file
     * name. Example: key "note" keeps "note.txt" and "mynotes.doc" but not "Note.txt".
     */
    private void filterDocuments() {
        filteredList.clear();
        adapter.selectedPosition = -1;

        String keyString = searchEdit.getText().toString();
        if (StringUtil.isEmpty(keyString)) {
            adapter.setData(documentList);
            adapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < documentList.size(); i++) {
                if (documentList.get(i).getFileName().contains(keyString)) {
                    filteredList.add(documentList.get(i));
                }
            }
            adapter.setData(filteredList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the tapped row index, which refers to whichever list the adapter currently shows, and
     * redraws the rows.
     */
    @OnItemClick({R.id.m_txt_lv})
    public void OnItemsClick(int position) {
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
    }

    private void onBackClick(View view){
        onClick(view);
        
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Back closes the screen. Next picks the list with the same rule filterDocuments uses (the
     * full list when the search is empty) so that the index matches what is on screen; an index
     * out of range, including the reset value -1, shows an error dialog instead.
     */
    private void onClick(View view) {
        int id = view.getId();
        if (id != R.id.m_back_iv) {
            if (id == R.id.m_next_tv) {
                int selectPos = adapter.selectedPosition;
                List<Mp3Info> data = null;
                if (StringUtil.isEmpty(searchEdit.getText().toString())) {
                    data = documentList;
                } else {
                    data = filteredList;
                }
                if (selectPos < 0 || selectPos >= data.size()) {
                    ConfirmDialog3 dialog3 = new ConfirmDialog3(this);
                    dialog3.setTitleText("出错了");
                    dialog3.setMessage("请先选择文件，然后才可以进入下一步！");
                    dialog3.setPositiveButton("知道了", 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View paramView) {
                            dialog3.dismiss();
                            GravityEngineAutoTrackHelper.trackViewOnClick(paramView, "");
                        }
                    });
                    dialog3.show();
                } else {
                    // Subscribers to the "refresh" tag receive the chosen file, tagged "txt", and
                    // the screen then closes.
                    Mp3Info mp3Info = data.get(selectPos);
                    RefreshEvent event = new RefreshEvent("update_audio");
                    event.setMp3Info(mp3Info);
                    event.setTradeno("txt");
                    RxBus.get().post("refresh", event);
                    finish();
                }
            }
        } else {
            finish();
        }
    }

    private void onNextClick(View view){
        onClick(view);
        
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Depth-first walk that keeps non-empty files ending in .txt, .doc or .docx. Sizes up to 1024
     * bytes are shown in B, up to 1 MiB in whole KB, and anything larger in whole MB, all by
     * integer division. Example: 1536 gives "1KB", 3,500,000 gives "3MB". An exception stops only
     * the directory where it occurs, because the try block wraps that directory's loop.
     */
    private void scanDocuments(File rootDir) {
        File[] files = rootDir.listFiles();
        try {
            for (File f : files) {
                if (!f.isDirectory()) {
                    if (f.getName().endsWith(".txt") || f.getName().endsWith(".doc") || f.getName().endsWith(".docx")) {
                        long size = f.length();
                        if (size != 0) {
                            String fileSize = "";
                            if (size <= 1024) {
                                fileSize = size + "B";
                            } else if (size > 1024 && size <= 1024 * 1024) {
                                fileSize = size / 1024 + "KB";
                            } else {
                                fileSize = size / (1024 * 1024) + "MB";
                            }

                            Mp3Info mp3Info = new Mp3Info();
                            mp3Info.setFileName(f.getName());
                            mp3Info.setUrl(f.getAbsolutePath());
                            mp3Info.setFileSize(fileSize);
                            documentList.add(mp3Info);
                        }
                    }
                } else if (f.isDirectory()) {
                    scanDocuments(f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_txt_word;
    }

    @Override
    protected void initView() {
        Window window = getWindow();
        bindViews(window.getDecorView());

        Utils.setStatusBar(this, rootLayout);

        titleView.setText("导入文本");
        if (loadingDialog4 == null) {
            loadingDialog4 = new LoadingDialog(this, "扫描中...");
            loadingDialog4.setCanceledOnTouchOutside(false);
        }
        loadingDialog4.showDialog();
        // The worker thread only appends to documentList and then posts message 1000. The handler
        // runs that message on the main thread after initView returns, so the adapter created
        // below exists by then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                scanDocuments(new File(Environment.getExternalStorageDirectory().getAbsolutePath()));

                handler.sendEmptyMessage(1000);
            }
        }).start();
        adapter = new DocumentAdapter(this);
        listView.setAdapter(adapter);

        // Every text change re-filters and clears the current selection.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                filterDocuments();
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }
}
