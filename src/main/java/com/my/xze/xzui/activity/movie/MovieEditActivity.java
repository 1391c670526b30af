/*
 * Lets the user produce alternative versions of one sentence, which arrives in the "key" extra
 * with its list index in "key_index", and shows the versions as a list. A version comes either
 * from the manual edit dialog or from a streamed request through ChatRequester. Stream messages
 * are parsed in handleStreamResponse and appended to resultBuilder on the UI thread, and onClose
 * turns the accumulated text into a new list item. A failed message either opens a membership
 * prompt, highlights flagged parts of the original sentence in red, or shows a toast. Confirming
 * an item returns its text with the original index as the result and finishes.
 */
package com.my.xze.xzui.activity.movie;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.my.app.R;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.StreamListener;
import com.my.xze.config.ChatRequester;
import com.my.xze.config.VipManager2;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.ChatInfo;
import com.my.xze.network.requests.bean.IllegalBean;
import com.my.xze.network.requests.bean.MovieContentBean;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.network.requests.bean.StreamChatInfo;
import com.my.xze.network.requests.bean.StreamChatStrInfo;
import com.my.xze.network.requests.bean.StreamInfo;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseAILoadActivity;
import com.my.xze.xzui.activity.mine.VipCenterActivity;
import com.my.xze.ui.adapter.recycler.MovieEditAdapter;
import com.my.xze.ui.dialog.AlertDialogHelper;
import com.my.xze.ui.dialog.BottomDialog;

import okhttp3.sse.EventSource;

import debug.log.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MovieEditActivity extends BaseAILoadActivity {

    private TextView originalSentenceView ;
    private RecyclerView recyclerView ;
    private View backView ;
    private View manualRewriteView ;
    private View intelligentRewriteView ;



    /**
     * Built in initView over mList, so adding to mList and then notifying the adapter is enough to
     * update the list.
     */
    MovieEditAdapter adapter ;

    /**
     * Built lazily on first use and then reused, while its button listeners are set again on every
     * show so they capture the current text field and index.
     */
    BottomDialog.Builder<BottomDialog.Builder<?>> manualRewriteDialog ;
    /**
     * Holds the in-flight event source; onClose, onFailed and showErrorOnUi each set it back to
     * null.
     */
    private EventSource streamCall;
    /**
     * Recreated by startGenerate for each run, so each generation becomes its own list item;
     * onClose reads it.
     */
    private StringBuilder resultBuilder;

    /**
     * mOriginal is the sentence being rewritten and the base for highlighting; mOriginalPosition
     * is its index in the caller's list, which is sent back unchanged.
     */
    private String mOriginal = "" ;
    private int mOriginalPosition = 0 ;
    List<MovieContentBean> mList = new ArrayList<>();
    private void initViews(View view) {
        originalSentenceView = view.findViewById(R.id.original_sentence_tv);
        recyclerView = view.findViewById(R.id.recycler_view);

        backView = view.findViewById(R.id.m_back_iv);
        manualRewriteView = view.findViewById(R.id.manual_rewrite_tv);
        intelligentRewriteView = view.findViewById(R.id.intelligent_rewrite_tv);

        backView.setOnClickListener(v -> {
            onViewClicked(v);
            GravityEngineAutoTrackHelper.trackViewOnClick(v);
        });
        manualRewriteView.setOnClickListener(v -> {
            onViewClicked(v);
            GravityEngineAutoTrackHelper.trackViewOnClick(v);
        });
        intelligentRewriteView.setOnClickListener(v -> {
            onViewClicked(v);
            GravityEngineAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_movie_edit;
    }

    private StreamListener streamListener = new StreamListener() {

        @Override
        public void onStart(StreamInfo streamInfo) {
        }

        @Override
        public void onMessage(EventSource call, String event, String message) {
            // The latest call is kept on every message, so streamCall follows whatever source is
            // delivering.
            streamCall = call;
            handleStreamResponse(call, event, message);
        }

        @Override
        public void onCollectChanged(StreamInfo streamInfo, boolean isCollected) {
            showToast((isCollected ? "已收藏" : "已取消收藏"));
        }

        // Dismisses the progress dialog shown when generation started; an empty result adds
        // nothing, so a stream that only produced errors leaves the list as it was.
        @Override
        public void onClose() {
            streamCall = null;
            dismissCommonDialog();
            String content = resultBuilder.toString() ;
            if(!content.isEmpty()) {
                MovieContentBean item = new MovieContentBean();
                item.setContent(content);
                mList.add(item);

                adapter.notifyDataSetChanged();

                // The target is the item just added; with two existing items the new one sits at
                // index 2.
                scrollToPosition(adapter.getItemCount() - 1);
            }
        }

        // Partial text gathered before a failure is not added to the list.
        @Override
        public void onFailed() {
            streamCall = null;
            dismissCommonDialog();
        }

        @Override
        @SuppressLint("NotifyDataSetChanged")
        public void onFinish() {

        }
    };

    @Override
    protected void initView() {
        initViews(getWindow().getDecorView());

        applyImmersionBarOnView(findViewById(R.id.include));

        setTitleBarText("改写");

        mOriginal = getIntent().getStringExtra("key") ;
        // Falls back to 0 when the extra is absent.
        mOriginalPosition = getIntent().getIntExtra("key_index", 0) ;
        DebugLog.log("mOriginal = "+mOriginal+";mOriginalPosition = "+mOriginalPosition);
        originalSentenceView.setText(mOriginal);

        adapter = new MovieEditAdapter() ;
        adapter.setOnItemButtonClickListener((adapter, view, position) -> onItemButtonClick(adapter, view, position));
        adapter.setData(mList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    private void onItemButtonClick(BaseQuickAdapter adapter, View v, int position){
        int viewId = v.getId();
        // The result carries mOriginalPosition rather than this list's position, so
        // MovieInfoActivity.onActivityResult replaces the item that opened this screen.
        if (viewId == R.id.confirmed_use_tv) {
            Intent intent = new Intent() ;
            intent.putExtra("key", this.adapter.getItem(position).getContent());
            intent.putExtra("key_index", mOriginalPosition);
            setResult(RESULT_OK, intent);
            finish();
        } else if (viewId == R.id.edit_tv) {
            // Passing the item's position makes saveManualText overwrite that item instead of
            // adding one.
            showManualRewriteDialog(this.adapter.getItem(position).getContent(), position);

        } else if (viewId == R.id.del_tv) {
            this.adapter.removeItem(position);
        }
    }

    private void showErrorOnUi(String msg) {
        // Does nothing once the activity is finishing, so no toast appears over a closing screen.
        if (isFinishing()) return;
        showToast(msg);
        streamCall = null;
    }

    private void appendText(String chunk) {
        // Empty or null chunks are skipped, so they never reach resultBuilder.
        if (StringUtil.isEmpty(chunk)) return;
        resultBuilder.append(chunk);
    }

    /**
     * Only the original sentence is sent, under the "content" key; the builder is reset before the
     * request so chunks of this run start from empty.
     */
    private void startGenerate() {
        ParamsInfos infos = new ParamsInfos() ;
        infos.content = mOriginal ;
        resultBuilder = new StringBuilder();
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("content", mOriginal);
        streamCall = ChatRequester.getInstance().sendStreamRequest(bodyMap, streamListener);
    }

    private void appendStreamChatStr(StreamChatStrInfo chatInfo) {
        if (StringUtil.isEmpty(chatInfo.getChatInfo())) return;
        resultBuilder.append(chatInfo.getChatInfo());
    }
    /**
     * Every UI change goes through runOnUiThread or postError, so this method can be called from
     * any thread; checks run in order and the first match returns.
     */
    @SuppressLint("SetTextI18n")
    private void handleStreamResponse(EventSource call, String event, String message) {
        try {
            StreamChatInfo info = GsonUtils.jsonToBean(message, StreamChatInfo.class);
            // A message that parses but reports failure is routed through the error cases below; a
            // null parse falls to the else branch and is retried as StreamChatStrInfo.
            if(info != null && !info.isSuccess()) {
                // For code 200303 only users who are not VIP get the dialog, and in both cases the
                // method returns without a toast.
                if("200303".equals(info.code)) {
                    if(!VipManager2.getInstance().isVip()) {
                        String tips = "剩余次数不足，可选择开通会员生成完整作品" ;
                        AlertDialogHelper.showDialog(this, "提示",
                                tips,
                                "取消", "开通会员",
                                new ItemClickListener() {
                                    @Override
                                    public void onItemsClick(int index) {
                                        // Index 1 is the second button, which opens
                                        // VipCenterActivity; the first button only closes the
                                        // dialog.
                                        if(index == 1) {
                                            Intent intent = new Intent(MovieEditActivity.this, VipCenterActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                });
                    }
                    return;
                }

                String errMsg = info.msg;
                // Here msg itself is JSON holding illegalTexts, so it is parsed again as
                // IllegalBean and its texts are highlighted.
                if(errMsg != null && errMsg.contains("illegalTexts")) {
                    IllegalBean illegalBean = GsonUtils.jsonToBean(info.msg, IllegalBean.class);
                    showIllegalTexts(illegalBean.getIllegalTexts(), illegalBean.getResult());
                    return ;
                }

                // When the data part lists flagged texts, they are highlighted and the stream is
                // cancelled so no further chunks arrive.
                if(info.data != null && info.data.getIllegalTexts() != null && !info.data.getIllegalTexts().isEmpty()) {
                    showIllegalTexts(info.data.getIllegalTexts(), info.msg);
                    call.cancel();
                    return ;
                }

                // This and any other failure code end in a toast through postError.
                if("AW-200100".equals(info.code)) {
                    StringBuilder errorStr = new StringBuilder(info.msg) ;
                    if(info.data != null && info.data.getIllegalTexts() != null && !info.data.getIllegalTexts().isEmpty()) {
                        errorStr.append(info.data.getIllegalTexts().get(0));
                    }
                    postError(errorStr.toString());
                } else {
                    postError(info.msg);
                }
                return ;
            } else
            {
                // Success chunks are dropped once the activity is finishing.
                if(isFinishing())
                    return ;
                if(info != null && info.data != null) {
                    //只有这个才是推荐结果
                    String result = info.data.getResult();
                    String reasoningResult = info.data.getReasoningResult();
                    boolean isEnd = info.data.isIsEnd();

                    runOnUiThread(() -> appendText(result));
                } else
                {
                    // Messages without a data part are read in the alternate StreamChatStrInfo
                    // shape, and its chatInfo text is appended.
                    StreamChatStrInfo chatInfo = GsonUtils.jsonToBean(message, StreamChatStrInfo.class) ;
                    if(chatInfo != null) {
                        if(chatInfo.getChatInfo() != null) {
                            runOnUiThread(() -> appendStreamChatStr(chatInfo));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or handling exception is logged and shown as a toast.
            Log.e("HomeFragment", "解析响应失败", e);
            postError("解析响应失败");
        }
    }

    private void showIllegalTexts(List<String> illegalTexts, String result) {
        runOnUiThread(() -> highLightSentence(illegalTexts));
    }

    /**
     * Rebuilds the text from mOriginal each time, so earlier highlights are replaced, and colours
     * only the first occurrence of each flagged text: for "abcabc" with ["bc"], indexOf gives 1,
     * end is 3, and only characters 1 to 2 turn red.
     */
    private void highLightSentence(List<String> illegalTexts){
        String content = mOriginal;

        SpannableStringBuilder style=new SpannableStringBuilder(content);
        int size = illegalTexts.size();
        for(int i = 0; i<size; i++){
            String illegalText = illegalTexts.get(i);
            int indexOf = content.indexOf(illegalText);
            // Texts that do not occur in the original sentence cannot be highlighted
            if (indexOf < 0) continue;
            int end = indexOf+illegalText.length();
            // Each range needs its own span; reusing one span would move it
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
            style.setSpan(foregroundColorSpan,indexOf,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        originalSentenceView.setMovementMethod(LinkMovementMethod.getInstance());
        originalSentenceView.setText(style);
    }

    /**
     * Same highlighting, with the flagged list taken from a ChatInfo message; it returns early
     * when the message is empty, has no illegalTexts key or yields an empty list.
     */
    private void highLightSentence(ChatInfo item){
        if(StringUtil.isEmpty(item.message)) return;
        if(!item.message.contains("illegalTexts")) return;

        IllegalBean illegalBean = GsonUtils.jsonToBean(item.message, IllegalBean.class);
        List<String> illegalTexts = illegalBean.getIllegalTexts();
        if(illegalTexts == null || illegalTexts.isEmpty()) return;

        String content = mOriginal;

        SpannableStringBuilder style=new SpannableStringBuilder(content);
        int size = illegalTexts.size();
        for(int i = 0; i<size; i++){
            String illegalText = illegalTexts.get(i);
            int indexOf = content.indexOf(illegalText);
            // Texts that do not occur in the original sentence cannot be highlighted
            if (indexOf < 0) continue;
            int end = indexOf+illegalText.length();
            // Each range needs its own span; reusing one span would move it
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
            style.setSpan(foregroundColorSpan,indexOf,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        originalSentenceView.setMovementMethod(LinkMovementMethod.getInstance());
        originalSentenceView.setText(style);
    }

    @SuppressLint("SetTextI18n")
    private void postError(String msg) {
        runOnUiThread(() -> showErrorOnUi(msg));
    }

    private void onViewClicked(View view){
        int viewId = view.getId();
        if (viewId == R.id.m_back_iv) {
            finish() ;
        } else if (viewId == R.id.manual_rewrite_tv) {
            // Index -1 tells saveManualText to add a new item instead of editing one.
            showManualRewriteDialog(mOriginal, -1);

        } else if (viewId == R.id.intelligent_rewrite_tv) {
            // The login check comes first so that no progress dialog is shown for a user who is
            // sent to log in.
            if(!UserSession.getInstance().isLoggedIn()) {
                Utils.goLogin(this);
                return;
            }
            showCommonDialog("创作中...");

            startGenerate();
        }
    }

    private void showManualRewriteDialog(String content, int index) {
        if(manualRewriteDialog == null) {
            manualRewriteDialog = new BottomDialog.Builder<>(this);
            manualRewriteDialog.setLayout(R.layout.dialog_manual_rewrite)
                    .setGravity(Gravity.CENTER)
                    .setAnimStyle(R.style.IOSAnimStyle)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false);
        }
        // The text field is refilled on each show, so a reused dialog never keeps text from the
        // last edit.
        EditText etInput = (EditText) manualRewriteDialog.findViewById(R.id.input_et);
        etInput.setText(content);

        manualRewriteDialog.setOnClickListener(R.id.cancel_tv, (dialog, v) -> {
            if(dialog != null) dialog.dismiss();
        });
        manualRewriteDialog.setOnClickListener(R.id.ok_tv, (dialog, v) -> {
            saveManualText(etInput, index, dialog, v) ;
        });
        manualRewriteDialog.show();
    }

    private void saveManualText(EditText etInput, int index, BottomDialog dialog, View v) {
        String content = etInput.getText().toString() ;
        // A new version is refused while it still equals the original; otherwise it is appended
        // and announced with notifyItemInserted at mList.size() - 1.
        if(index == -1) {
            if(mOriginal.equals(content)) {
                showToast("请改动后再保存！");
                return ;
            }
            MovieContentBean item = new MovieContentBean();
            item.setContent(content);
            mList.add(item);
            adapter.notifyItemInserted(mList.size() - 1 );

            scrollToPosition(adapter.getItemCount() - 1);
        } else
        {
            // Editing changes the existing item in place, with no check that the text changed.
            MovieContentBean item = this.adapter.getItem(index);
            item.setContent(content);
            this.adapter.notifyItemChanged(index);
        }
        // Reached only after a save, so the "unchanged" toast path leaves the dialog open for more
        // typing.
        if(dialog != null) dialog.dismiss();
    }

    private void scrollToPosition(int index) {
        // The scroll is posted with a 100 ms delay so that it runs after the current notify call,
        // on a later pass of the view's message queue.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(index);
            }
        }, 100);
    }
}
