/*
 * Shows one generated article, picked by the index passed to newInstance, as a list of paragraphs
 * with a word count. initData reads that index and wires the paragraph list, then loadSavedWrite
 * either shows the article saved in AppConfig or calls requestGeneratedText. That request sends
 * the topic and length stored in SPUtils to the chat service. Network callbacks turn the reply
 * into a Message that sendResult posts to handler, whose callback builds the WriteInfo, saves it
 * and fills the list, or shows a tip on errors. Picking another version of a paragraph updates it
 * and the total, saves, and redraws; a "refresh_paragraph" event with the same index reloads from
 * storage.
 */
package com.my.xze.xzui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.baseutils.toast.ToastUtils;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.ProgressListener;
import com.my.xze.api.request.HttpClient;
import com.my.xze.config.AppConfig;
import com.my.app.R;
import com.my.xze.manager.bean.ParagraphInfo;
import com.my.xze.manager.bean.WriteInfo;
import com.my.xze.network.requests.bean.ChatInfo;
import com.my.xze.network.requests.bean.ParamsInfos;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.home.ReWriteActivity;
import com.my.xze.xzui.activity.home.ShareWriteActivity;
import com.my.xze.ui.adapter.ArticleAdapter;
import com.my.xze.ui.dialog.RecordSelectDialog;

import java.util.ArrayList;

public class WriteResultFragment extends BaseFragment {
    private TextView topicTv;
    private TextView numberTv;
    private ListView articleListView;
    private View rewriteBtn, saveView;
    int writeIndex;
    String topic, content;
    ArticleAdapter articleAdapter;
    /**
     * Article currently shown; set by loadSavedWrite or by the handler after a successful reply,
     * and read when a paragraph is tapped.
     */
    WriteInfo writeInfo;
    public static WriteResultFragment newInstance(int index) {
        WriteResultFragment fragment=new WriteResultFragment();
        Bundle bundle=new Bundle();
        // Stored in arguments so initData can read it; writeIndex stays 0 when there are no
        // arguments.
        bundle.putInt("index",index);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews(View parent) {
        topicTv = parent.findViewById(R.id.m_topic_tv);
        numberTv = parent.findViewById(R.id.m_number_tv);
        articleListView = parent.findViewById(R.id.m_article_lv);
        rewriteBtn = parent.findViewById(R.id.m_rewrite_tv);
        saveView = parent.findViewById(R.id.m_save_tv);
        rewriteBtn.setOnClickListener(this::onRewriteClick);
        saveView.setOnClickListener(this::onSaveClick);
    }

    private void requestGeneratedText() {
        // The dialog stays up until a callback or the handler dismisses it.
        showFragmentDialog("创作中...");
        // Defaults apply when nothing is stored; a range such as "600-800" becomes "600-800字" in
        // the third condition.
        topic= (String) SPUtils.get("topic","我的梦想");
        String topicNum= (String) SPUtils.get("topicNum","600-800");
        topicTv.setText(topic);
        ParamsInfos paramsInfos=new ParamsInfos();
        paramsInfos.promptId="250";
        paramsInfos.content="";
        // Conditions are positional: the topic, a fixed placeholder, then the length with its
        // unit.
        paramsInfos.conditions=new ArrayList<>();
        paramsInfos.conditions.add(topic);
        paramsInfos.conditions.add("暂无");
        paramsInfos.conditions.add(topicNum+"字");
        // The parameters travel as Gson JSON; the callbacks may run after the screen is gone, so
        // each first checks getActivityIfAlive.
        HttpClient.requestChatWithRetry(getActivity(), "1009",
                new Gson().toJson(paramsInfos), 0, new ApiCallback() {
                    @Override
                    public void onFailed(String errorResponse) {
                        Activity activity=getActivityIfAlive();
                        // When the activity is gone the callback returns without touching the
                        // dialog.
                        if(activity==null){
                            return;
                        }
                        dismissFragmentDialog();
                    }

                    @Override
                    public void onSuccess(String jsonData) {
                        Activity activity=getActivityIfAlive();
                        if(activity==null){
                            return;
                        }
                        ChatInfo chatInfo = new Gson().fromJson(jsonData,ChatInfo.class);
                        if(chatInfo.code== 200) {
                            Message message=new Message();
                            message.what=1000;
                            StringBuilder result=new StringBuilder();
                            // Results are joined with no separator, so any line breaks come from
                            // the results themselves; the handler later splits on them.
                            for (int j = 0; j < chatInfo.data.results.size(); j++) {
                                result.append(chatInfo.data.results.get(j));
                            }
                            message.obj=result.toString();
                            sendResult(message);
                        } else if (chatInfo.code==400) {
                            if (StringUtil.isEmpty(chatInfo.message)) {
                                chatInfo.message = "服务器错误，请修改后重试!";
                            }
                            if(chatInfo.message.equals("请求内容不合法，请修改后重试!")){
                                Message message = new Message();
                                message.what = 3000;
                                // Carries paramsInfos.content so the handler can quote it in the
                                // tip.
                                message.obj = paramsInfos.content;
                                sendResult(message);
                            }else if(chatInfo.message.contains("timeout")){
                                Message message = new Message();
                                message.what = 2500;
                                message.obj = "服务器连接超时，请重试!";
                                sendResult(message);
                            }else{
                                Message message = new Message();
                                message.what = 2500;
                                message.obj = chatInfo.message;
                                sendResult(message);
                            }
                        } else {
                            // Other codes show the server message as a toast and dismiss the
                            // dialog directly, without going through the handler.
                            ToastUtils.show(activity, chatInfo.message);
                            if(getActivityIfAlive()==null){
                                return;
                            }
                            dismissFragmentDialog();
                        }
                    }
                });
    }

    private void onRewriteClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSaveClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Built with a callback and no Looper, so messages are handled on the looper of the thread
     * that constructs the fragment; sendResult posts to it and onDestroy clears it.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            Activity activity=getActivityIfAlive();
            if(activity==null){
                // Messages arriving after the fragment has left the screen are dropped.
                return false;
            }
            if (msg.what == 1000) {
                String result = (String) msg.obj;
                dismissFragmentDialog();
                if (StringUtil.isEmpty(result)) {
                    // An empty joined result is treated as rejected content.
                    Utils.showTip(activity, "创作内容违规，请重试!", "取消", "知道了", null);
                } else {
                    content = result;
                    String[] strings = result.split("\n");
                    WriteInfo writeInfo = new WriteInfo();
                    writeInfo.id = "" + writeIndex;
                    // Counts every character of the reply, including the skipped first line and
                    // the newlines, so "T\nA\n\nB" gives 6 while its paragraphs sum to 2.
                    writeInfo.numbers = "" + content.toString().length();
                    writeInfo.topic = topic;
                    writeInfo.paragraphs = new ArrayList<>();
                    for (int j = 0; j < strings.length; j++) {
                        if (j == 0 || StringUtil.isEmpty(strings[j])) {
                            continue;
                        }
                        ParagraphInfo paragraphInfo = new ParagraphInfo();
                        paragraphInfo.id = j;
                        paragraphInfo.isShowChange = false;
                        paragraphInfo.require = "";
                        // Each paragraph starts with one version in changes, equal to its own
                        // text, so the picker always has the original to choose from.
                        paragraphInfo.changes = new ArrayList<>();
                        ParagraphInfo paragraphInfo1 = new ParagraphInfo();
                        paragraphInfo1.require = "随机生成";
                        paragraphInfo1.paragraph = strings[j];
                        paragraphInfo1.number = "" + strings[j].length();
                        paragraphInfo.changes.add(paragraphInfo1);
                        paragraphInfo.paragraph = strings[j];
                        paragraphInfo.number = strings[j].length() + "";
                        writeInfo.paragraphs.add(paragraphInfo);
                    }
                    // The same object is saved and then kept in the field, so later edits start
                    // from what was stored.
                    AppConfig.getInstance().saveWriteInfo(writeIndex, writeInfo);
                    WriteResultFragment.this.writeInfo = writeInfo;
                    numberTv.setText(writeInfo.numbers + "字");
                    articleAdapter.setData(writeInfo.paragraphs);
                    articleAdapter.notifyDataSetChanged();
                }
            } else if (msg.what == 2500) {
                Utils.showTip(activity, (String) msg.obj, "取消", "知道了", null);
                dismissFragmentDialog();
            }else if(msg.what==3000){
                String content=(String) msg.obj;
                // Long quoted text is shortened to its first and last six characters: 20
                // characters become 6 + "..." + 6 = 15.
                if(content.length()>15){
                    String preContent=content.substring(0,6);
                    String afterContent=content.substring(content.length()-6,content.length());
                    preContent+="..."+afterContent;
                    Utils.showTip(activity, "'" + preContent+ "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }else{
                    String preContent=content;
                    Utils.showTip(activity, "'" + preContent+"'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                }
                dismissFragmentDialog();
            }
            // Returning false lets Handler fall through to its own handleMessage, which this
            // Handler does not override.
            return false;
        }
    });

    private void sendResult(Message message) {
        // Checked again because callbacks can reach here after the fragment is gone; nothing is
        // posted then.
        if(getActivityIfAlive()==null){
            return;
        }
        handler.sendMessage(message);
    }

    private void loadSavedWrite() {
        // Looked up under a "topic_" prefixed key built from writeIndex; a null result means a
        // fresh request.
        writeInfo=AppConfig.getInstance().getWriteInfo("topic_"+writeIndex);
        if(writeInfo==null){
            requestGeneratedText();
        }else{
            topicTv.setText(writeInfo.topic);
            numberTv.setText(writeInfo.numbers+"字");
            articleAdapter.setData(writeInfo.paragraphs);
            articleAdapter.notifyDataSetChanged();
        }
    }

    private void onViewClicked(View view) {
        int id=view.getId();
        if(id==R.id.m_rewrite_tv){
            // Rewrite opens with no extras, while save passes writeIndex so the share screen knows
            // which article to use.
            startActivity(new Intent(getActivity(),ReWriteActivity.class));
        }else if(id==R.id.m_save_tv){
            Intent intent=new Intent(getActivity(), ShareWriteActivity.class);
            intent.putExtra("index",writeIndex);
            startActivity(intent);
        }
    }

    private void initData() {
        if(getArguments()!=null){
            writeIndex=getArguments().getInt("index");
        }
        articleAdapter=new ArticleAdapter(getActivity());
        articleAdapter.setWriteIndex(writeIndex);
        articleAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemsClick(int position) {
                RecordSelectDialog recordSelectDialog=new RecordSelectDialog(getActivity());
                // writeInfo is set whenever rows exist, since the adapter is filled only from
                // writeInfo.paragraphs in loadSavedWrite or the handler.
                recordSelectDialog.setParagraphs(writeInfo.paragraphs.get(position).changes);
                recordSelectDialog.setListener(new ProgressListener() {
                    @Override
                    public void onProgress(int changePosition,int isReset) {
                        // Number fields hold digit strings; the total shifts by the change, e.g.
                        // total 700, old 120, new 150 gives 700 - (120 - 150) = 730.
                        int oldNumber=Integer.parseInt(writeInfo.paragraphs.get(position).number);
                        writeInfo.paragraphs.get(position).paragraph=writeInfo.paragraphs.get(position).changes.get(changePosition).paragraph;
                        writeInfo.paragraphs.get(position).require=writeInfo.paragraphs.get(position).changes.get(changePosition).require;
                        writeInfo.paragraphs.get(position).number=writeInfo.paragraphs.get(position).changes.get(changePosition).number;
                        writeInfo.numbers=Integer.parseInt(writeInfo.numbers)-(oldNumber-Integer.parseInt(writeInfo.paragraphs.get(position).number))+"";
                        numberTv.setText(writeInfo.numbers+"字");
                        AppConfig.getInstance().saveWriteInfo(writeIndex,writeInfo);
                        // An isReset of 1 keeps the edited row selected; any other value clears
                        // the selection with -1.
                        if(isReset==1) {
                            articleAdapter.setSelectedPosition(position);
                        }else{
                            articleAdapter.setSelectedPosition(-1);
                        }
                        articleAdapter.setData(writeInfo.paragraphs);
                        articleAdapter.notifyDataSetChanged();
                    }
                });
                recordSelectDialog.show();
            }
        });
        articleListView.setAdapter(articleAdapter);
        loadSavedWrite();
    }

    @Nullable
    private Activity getActivityIfAlive() {
        Activity activity = getActivity();
        // If any check fails, callers return early instead of touching views, dialogs or the
        // handler.
        if (activity == null || !isAdded() || isDetachedOrDestroyed()
                || getView() == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_write_result, null);
        // initViews must run before initData, which attaches the adapter to the list view found
        // there.
        initViews(parent);
        RxBus.get().register(this);
        initData();
        return parent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Drops messages still queued so the handler cannot build or show an article after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent refreshEvent) {
        String type = refreshEvent.type;
        if (type.equals("refresh_paragraph")) {
            int refreshIndex=refreshEvent.index;
            // Events carry the index of the article that changed; instances showing other indexes
            // ignore them.
            if(writeIndex==refreshIndex){
                loadSavedWrite();
            }
        }
    }
}
