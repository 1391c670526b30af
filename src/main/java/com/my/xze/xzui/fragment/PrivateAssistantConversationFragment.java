/*
 * Runs a chat screen. The user's messages are appended to a shared list, sent as a trimmed JSON
 * context over a streaming chat request, and answered by text typed into the last row of that
 * list. sendMessage adds the user row and one reusable loading row, then calls sendRequest.
 * sendRequest builds contextList through buildPromptJson and starts the stream with
 * streamCallback. handleResponse turns the loading row into the answer on the first chunk and
 * appends later chunks to it. While a request is pending or the adapter is still typing, sends,
 * resets, deletes, copies and favorites are refused. Deletions, clears and adapter close events
 * save the conversation as JSON in preferences under chatDataKey.
 */
package com.my.xze.xzui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.app.AppConfig2;
import com.my.app.R;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.ResultCallback;
import com.my.xze.api.callback.StreamListener;
import com.my.xze.api.request.AigcRequestManager;
import com.my.xze.config.ChatRequester;
import com.my.xze.config.ClipboardHelper;
import com.my.xze.config.TaskExecutor;
import com.my.xze.config.VipManager2;
import com.my.xze.interfaces.ActivityCallback;
import com.my.xze.interfaces.ChatClient;
import com.my.xze.interfaces.ConfigProvider;
import com.my.xze.network.db.AppDatabase;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.FavoriteRecords;
import com.my.xze.network.requests.bean.SendBottomBean;
import com.my.xze.network.requests.bean.StreamChatInfo;
import com.my.xze.network.requests.bean.StreamInfo;
import com.my.xze.network.requests.bean.ToolsBean;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.FavoriteRecordsActivity;
import com.my.xze.xzui.activity.mine.VipCenterActivity;
import com.my.xze.ui.adapter.recycler.BaseGroupAdapter;
import com.my.xze.ui.adapter.recycler.ChatAdapter;
import com.my.xze.ui.adapter.recycler.SendBottomAdapter;
import com.my.xze.ui.dialog.ConfirmDialog3;
import com.my.xze.ui.dialog.AlertDialogHelper;
import com.my.xze.xzui.popup.CopyClearPopup;
import com.my.xze.xzui.popup.PopupItem;

import debug.log.util.DebugLog;

import okhttp3.sse.EventSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

/**
 * A fragment holding one conversation. chatList is a field set up once, and initView hands that
 * same list to each new ChatAdapter it builds, so the rows outlive a recreated view.
 */
public class PrivateAssistantConversationFragment extends BaseFragment implements ChatClient, ConfigProvider, ActivityCallback {

    private NestedScrollView nestedScrollView;
    private RecyclerView chatRecycler;
    private EditText inputEditText;
    private ImageView sendImageView;
    private TextView exampleOneTv, exampleTwoTv, exampleThreeTv;
    private TextView stopAnswerTv;
    private RecyclerView sendBottomRecycler;

    // 聊天相关
    private ChatAdapter chatAdapter;
    /**
     * This list is passed to the adapter through setData. Code below indexes chatList and
     * getData() with the same position, and answers are always written into the last row.
     */
    List<StreamInfo> chatList = new ArrayList<>();
    private SendBottomAdapter sendBottomAdapter;

    // AI请求相关
    private EventSource currentRequest;
    /**
     * The assistant row for the stream in progress. sendRequest creates a new one for each
     * request, and its null content tells handleResponse that no chunk has arrived yet.
     */
    private StreamInfo currentAnswer;
    private AigcRequestManager streamSession;
    /**
     * Created once and reused for every request, so the same instance can be found and removed by
     * identity in contextList, in showErrorMessage and in the over-limit dialog.
     */
    private StreamInfo loadingInfo;

    // 状态控制
    private volatile boolean isAnswering = false;
    /**
     * Updated by onScrollChanged and true when the view is within 100 px of the bottom. It starts
     * true so the first SCROLL_BOTTOM event scrolls.
     */
    private boolean isAtBottom = true;
    /**
     * When contextList is empty, at most this many of the latest rows seed it.
     */
    private final int contextLimit = 20;
    /**
     * Once the list holds more than 500 rows, sendRequest offers a reset instead of sending.
     */
    private final int maxHistorySize = 500;
    /**
     * Set when the user stops or resets an answer, so that onClose finishes the typing.
     * showStopButton and the adapter's typing onStart clear it.
     */
    private boolean isStopped = false;

    // 上下文和数据
    List<StreamInfo> contextList = new ArrayList<>();
    /**
     * The preference key for the saved conversation. The title factory sets it; otherwise
     * loadInitialData defaults it to "chat".
     */
    private String chatDataKey;
    /**
     * Guards RxBus register and unregister, so each view creation registers at most once and only
     * one of onDestroyView or onDestroy unregisters.
     */
    private boolean isRegistered = false;

    /**
     * The same views as the example TextViews and the refresh icon, kept as plain View fields for
     * attaching click listeners.
     */
    private View exampleOneView,exampleTwoView,exampleThreeView,refreshView;

    /**
     * Must run before initView, which dereferences these fields. Each listener goes through a thin
     * wrapper into onViewClicked, which dispatches on the view id.
     */
    private void bindViews(View rootView) {
        nestedScrollView = rootView.findViewById(R.id.nested_scrollview);
        chatRecycler = rootView.findViewById(R.id.recycler_view);
        inputEditText = rootView.findViewById(R.id.m_input_et);
        sendImageView = rootView.findViewById(R.id.m_send_iv);
        exampleOneTv = rootView.findViewById(R.id.example_one_tv);
        exampleTwoTv = rootView.findViewById(R.id.example_two_tv);
        exampleThreeTv = rootView.findViewById(R.id.example_three_tv);
        stopAnswerTv = rootView.findViewById(R.id.tv_stop_answer);
        sendBottomRecycler = rootView.findViewById(R.id.send_bottom_recycler);
        exampleOneView = rootView.findViewById(R.id.example_one_tv);
        exampleTwoView = rootView.findViewById(R.id.example_two_tv);
        exampleThreeView = rootView.findViewById(R.id.example_three_tv);
        refreshView = rootView.findViewById(R.id.m_refresh_iv);

        exampleOneView.setOnClickListener(this::onExampleOneClick);
        exampleTwoView.setOnClickListener(this::onExampleTwoClick);
        exampleThreeView.setOnClickListener(this::onExampleThreeClick);
        refreshView.setOnClickListener(this::onRefreshClick);
        sendImageView.setOnClickListener(this::onSendClick);
        stopAnswerTv.setOnClickListener(this::onStopClick);
    }

    /**
     * Dispatches first, then reports the click to the tracking helper. The five wrappers below
     * follow the same order.
     */
    private void onExampleOneClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onExampleTwoClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onExampleThreeClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onRefreshClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSendClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onStopClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * A single dispatcher keyed by view id. The three examples send their shown text straight to
     * sendMessage, so only the send button performs the network check.
     */
    private void onViewClicked(View v) {
        int id = v.getId();
        if (id == R.id.example_one_tv) {
            sendMessage(exampleOneTv.getText().toString());
        } else if (id == R.id.example_two_tv) {
            sendMessage(exampleTwoTv.getText().toString());
        } else if (id == R.id.example_three_tv) {
            sendMessage(exampleThreeTv.getText().toString());
        } else if (id == R.id.m_refresh_iv) {
            // Reset is refused while a request waits or the adapter still types text, so an
            // in-flight stream cannot write into a cleared list.
            if (isAnswering || chatAdapter.isTyping()) {
                showToast("思考中，请稍后尝试");
                return;
            }
            AlertDialogHelper.showConfirmDialog(getActivity(),
                    "温馨提示",
                    "是否要进行重置？",
                    "重置",
                    "取消", new ConfirmDialog3.ConfirmDialogListener() {
                        @Override
                        public void onDialogConfirm() {
                            // Only confirm resets; cancel does nothing.
                            resetChat();
                        }

                        @Override
                        public void onDialogCancel() {

                        }
                    });
        } else if (id == R.id.m_send_iv) {
            if (!Utils.isHasNet(getActivity())) {
                showToast("没有网络哦，请先联网~");
                return;
            }
            String message = inputEditText.getText().toString().trim();
            // With empty input, the send icon toggles the extra-actions grid. The tag records
            // which icon is shown, because an ImageView cannot report its drawable resource id.
            if (StringUtil.isEmpty(message)){
                // When the cancel icon is shown, the grid closes and the icon returns to add. The
                // cast relies on initView setting the tag before any click.
                if ((Integer)sendImageView.getTag()==R.mipmap.icon_cancel){
                    sendBottomRecycler.setVisibility(View.GONE);
                    sendImageView.setImageResource(R.mipmap.icon_private_talk_pic_add);
                    sendImageView.setTag(R.mipmap.icon_private_talk_pic_add);
                }else {
                    //打开底部弹框
                    if ((Integer) sendImageView.getTag()==R.mipmap.icon_private_talk_pic_add){
                        hideSoftInput(inputEditText);
                    }
                    sendBottomRecycler.setVisibility(View.VISIBLE);
                    sendImageView.setImageResource(R.mipmap.icon_cancel);
                    sendImageView.setTag(R.mipmap.icon_cancel);
                }
                return;
            }
            //底部弹框容器必定隐藏
            sendBottomRecycler.setVisibility(View.GONE);
            // The grid is closed and the trimmed text goes to sendMessage. The input box is
            // cleared later, in sendRequest, only once a request actually starts.
            sendMessage(message);
        } else if (id == R.id.tv_stop_answer) {
            // The flag is set first so that the stream's onClose finishes the typing. Then the
            // loading row is hidden, typing halts and the shared request manager is cancelled.
            // resetChat repeats these same steps.
            isStopped = true;
            stopAnswerTv.setVisibility(View.GONE);
            hideLoading();
            chatAdapter.stopTyping();
            AigcRequestManager.getInstance().cancel();
            chatAdapter.finishTyping();
        }
    }

    /**
     * Validates, appends the user row and the loading row, then starts the request. It refuses a
     * user who is not logged in (and opens login), a second call within 2000 ms, and an answer
     * still pending or typing.
     */
    private void sendMessage(String inputContent) {
        if (!UserSession.getInstance().isLoggedIn()) {
            showToast("请登录后再使用");
            Utils.goLogin(requireActivity());
            return;
        }

        if (Utils.isFastDoubleClick(2000) || isAnswering || chatAdapter.isTyping()) {
            showToast("思考中，请稍后尝试");
            return;
        }
        StreamInfo uInfo = new StreamInfo("user");
        uInfo.setContent(inputContent);
        String preSend = GsonUtils.beanToJson(uInfo);
        // The limit applies to the serialized JSON of this one message, not the raw text, so
        // quotes and escapes count too. Over 2000 characters, nothing is added.
        if (preSend.length() > 2000) {
            showToast("请精简提问内容后重试");
            return;
        }
        chatList.add(uInfo);
        chatAdapter.notifyItemInserted(chatList.size() - 1);
        // The same loading instance is reused across requests, so later removals by identity find
        // it.
        if (loadingInfo == null) {
            loadingInfo = new StreamInfo("load");
        }
        // The loading row goes last; handleResponse later overwrites that position with the
        // answer.
        chatList.add(loadingInfo);
        chatAdapter.notifyItemInserted(chatList.size() - 1);
        scrollChatToBottom();
        // 发起AI请求
        sendRequest(uInfo);
    }

    /**
     * Needs bindViews to have run. Builds both adapters, wires the chat callbacks, sets the send
     * icon and its tag, and finally fills the bottom grid through loadInitialData.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // 初始化沉浸式状态栏
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .keyboardEnable(true)
                .keyboardMode(16)
                .init();
        // 初始化发送更多功能适配器
        sendBottomAdapter = new SendBottomAdapter();
        sendBottomAdapter.setOnItemClickListener(itemClickListener);  // 先设置监听器
        // 初始化发送更多功能布局
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 2);  // 两列的GridLayout
        sendBottomRecycler.setLayoutManager(gridLayoutManager);
        sendBottomRecycler.setAdapter(sendBottomAdapter);  // 设置适配器

        // 初始化聊天列表适配器
        chatAdapter = new ChatAdapter(requireContext());
        // When the adapter reports close, the conversation is saved and the last row refreshed,
        // but only if no request is pending.
        chatAdapter.setResultCallback(new ResultCallback() {
            @Override
            public void onClose() {
                if (!isAnswering) {
                    SPUtils.put("chat_data", chatDataKey, GsonUtils.beanToJson(chatAdapter.getData()));
                    chatAdapter.notifyItemChanged(chatAdapter.getItemCount() - 1);
                }
            }
        });
        chatAdapter.setData(chatList);
        chatAdapter.setOnChildClickListener(R.id.del_tv, new BaseGroupAdapter.ChildClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                // The context entry is removed by equality before the row goes, since
                // chatList.get(position) must still point at it.
                contextList.remove(chatList.get(position));
                chatAdapter.getData().remove(position);
                chatAdapter.notifyItemRemoved(position);
                SPUtils.put("chat_data", chatDataKey, GsonUtils.beanToJson(chatAdapter.getData()));
            }
        });
        // A long press opens the row menu; returning false leaves the event unconsumed.
        chatAdapter.setOnChildLongClickListener(new BaseGroupAdapter.ChildLongClickListener() {
            @Override
            public boolean onChildLongClick(RecyclerView recyclerView, View childView, int position) {
                showItemMenu(childView, position);
                return false;
            }
        });
        // When typing starts, isStopped is cleared; when it ends and nothing is typing, the stop
        // button is hidden.
        chatAdapter.setScrollStateListener(new ChatAdapter.ScrollStateListener() {
            @Override
            public void onStart() {
                isStopped = false;
            }

            @Override
            public void onStop() {
                if (!chatAdapter.isTyping()) {
                    stopAnswerTv.setVisibility(View.GONE);
                }
            }
        });
        // 设置聊天列表适配器
        LinearLayoutManager manager = new LinearLayoutManager(requireContext());
        // 从底部开始排列
        manager.setStackFromEnd(true);
        chatRecycler.setLayoutManager(manager);
        chatRecycler.setAdapter(chatAdapter);

        // 设置滚动监听器
        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);

        // 设置发送按钮监听器
        sendImageView.setImageResource(R.mipmap.icon_private_talk_pic_add);
        // The tag mirrors the icon so onViewClicked can tell add from cancel. The send icon never
        // sets the tag, so while text is typed the tag keeps its previous value.
        sendImageView.setTag(R.mipmap.icon_private_talk_pic_add);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text shows the send icon. Empty text restores the add icon and its
                // tag, which also replaces a cancel tag.
                if (editable.length() > 0) {
                    sendImageView.setImageResource(R.mipmap.icon_private_talk_pic_send);
                } else {
                    sendImageView.setImageResource(R.mipmap.icon_private_talk_pic_add);
                    sendImageView.setTag(R.mipmap.icon_private_talk_pic_add);
                }
            }
        });

        // Showing or hiding the keyboard switches the icon and hides the grid.
        KeyboardVisibilityEvent.setEventListener(requireActivity(), this::onKeyboardVisibilityChanged);

        // 加载初始数据
        loadInitialData();
    }

    /**
     * resetChat also calls this. The default key is applied only when none was given, and the grid
     * is rebuilt from buildBottomItems each time.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void loadInitialData() {
        if (StringUtil.isEmpty(chatDataKey)) {
            chatDataKey = "chat";
        }
        // 加载底部更多数据
        List<SendBottomBean> beans = buildBottomItems();
        sendBottomAdapter.setList(beans);
    }

    /**
     * On show, hides the grid, scrolls to the last message and refocuses the input after 200 ms.
     * On hide, restores the add icon only if the input is empty.
     */
    private void onKeyboardVisibilityChanged(boolean isVisible) {
        if (isVisible) {
            sendImageView.setImageResource(R.mipmap.icon_private_talk_pic_send);
            //弹软键盘时底部弹框容器隐藏
            sendBottomRecycler.setVisibility(View.GONE);
            // 滚动到底部，确保最后一条消息可见
            scrollChatToBottom();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 确保输入框获得焦点
                    inputEditText.requestFocus();
                }
            }, 200);
        }else {
            if (inputEditText.getText().length()<=0){
                sendImageView.setImageResource(R.mipmap.icon_private_talk_pic_add);
                sendImageView.setTag(R.mipmap.icon_private_talk_pic_add);
            }
        }
    }

    /** A tool's own chat (ChatActivity): its conversation is kept under the tool's title. */
    public static PrivateAssistantConversationFragment newInstance(String title, ToolsBean tool) {
        PrivateAssistantConversationFragment fragment = new PrivateAssistantConversationFragment();
        fragment.chatDataKey = title;
        return fragment;
    }

    /**
     * Index variant. No title is set, so loadInitialData later uses the key "chat".
     */
    public static PrivateAssistantConversationFragment newInstance(int index) {
        PrivateAssistantConversationFragment fragment = new PrivateAssistantConversationFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Builds the long-press popup anchored at the row's head icon. Each button carries the row
     * position captured at press time, and favorite reads its text from the pressed row view.
     */
    private void showItemMenu(View view, int position) {
        new CopyClearPopup.CopyClearPopupView(requireContext())
                .setAnimStyle(R.style.IOSAnimStyle)
                .setChildClickListener(R.id.del_tv, (popupView, v) -> deleteItem(position, popupView, v))
                .setChildClickListener(R.id.copy_tv, (popupView, v) -> copyItem(position, popupView, v))
                .setChildClickListener(R.id.del_all_tv, (popupView, v) -> clearAll(popupView, v))
                .setChildClickListener(R.id.collect_tv, (popupView, v) -> collectItem(view, popupView, v))
                .setGravity(Gravity.BOTTOM)
                .show(view.findViewById(R.id.head_iv));
    }

    /**
     * Uses the same guard as the other menu actions. Removal also drops the row from contextList,
     * then the whole list is refreshed and saved.
     */
    private void deleteItem(int position, PopupItem popupItem, View view) {
        if (isAnswering || chatAdapter.isTyping()) {
            showToast("思考中，请稍后尝试");
            return;
        }
        contextList.remove(chatList.get(position));
        chatAdapter.getData().remove(position);
        chatAdapter.notifyDataSetChanged();
        SPUtils.put("chat_data", chatDataKey, GsonUtils.beanToJson(chatAdapter.getData()));
        popupItem.dismiss();
        showToast("删除成功");
    }

    /**
     * Copies the row's content to the clipboard. Login is required; if the user is sent to log in,
     * the popup stays open.
     */
    private void copyItem(int position, PopupItem popupItem, View view) {
        if (isAnswering || chatAdapter.isTyping()) {
            showToast("思考中，请稍后尝试");
            return;
        }

        if (!UserSession.getInstance().isLoggedIn()) {
            Utils.goLogin(getActivity());
            return;
        }

        StreamInfo cInfo = chatAdapter.getItem(position);
        ClipboardHelper.getInstance(getActivity()).copyText(getActivity(), cInfo.getContent());
        popupItem.dismiss();
    }

    /**
     * Clears rows and context and saves the empty list, with the same pending-answer guard.
     */
    private void clearAll(PopupItem popupItem, View view) {
        if (isAnswering || chatAdapter.isTyping()) {
            showToast("思考中，请稍后尝试");
            return;
        }
        clearChatHistory();
        popupItem.dismiss();
        showToast("清空成功");
    }

    /**
     * Reads the text shown in the row rather than the StreamInfo, then looks it up and stores it
     * on the task executor, off the click handler.
     */
    private void collectItem(View rootView, PopupItem popupItem, View view) {
        if (isAnswering || chatAdapter.isTyping()) {
            showToast("思考中，请稍后尝试");
            return;
        }
        if (!UserSession.getInstance().isLoggedIn()) {
            Utils.goLogin(getActivity());
            return;
        }
        final String content = ((TextView) rootView.findViewById(R.id.content_tv)).getText().toString();
        popupItem.dismiss();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A record is stored only when no existing record has the same text; otherwise a
                // duplicate notice is shown.
                if (AppDatabase.favoriteRecordsDao().findByRecord(content) == null) {
                    FavoriteRecords records = new FavoriteRecords();
                    records.record = content;
                    AppDatabase.favoriteRecordsDao().insert(records);
                    showToast("收藏成功");
                } else {
                    showToast("请勿重复收藏!");
                }
            }
        });
    }

    /**
     * Called for SCROLL_BOTTOM events, so streaming text pulls the view down only while the user
     * has not scrolled away from the bottom.
     */
    public void scrollToBottomIfAtBottom() {
        if (isAtBottom) {
            scrollChatToBottom();
        }
    }

    /**
     * Two parallel arrays. Their order fixes the positions onBottomItemClick expects: 0 is
     * favorites and 1 is image recognition.
     */
    public List<SendBottomBean> buildBottomItems() {
        List<SendBottomBean> list = new ArrayList<>();
        int[] Icons = new int[]{
                R.mipmap.icon_private_talk_collect, R.mipmap.icon_private_talk_camera
        };

        String[] Titles = new String[]{
                "我的收藏", "图片识别"
        };

        for (int i = 0; i < Icons.length; i++) {
            SendBottomBean bean = new SendBottomBean();
            bean.setSendBottomPic(Icons[i]);
            bean.setSendBottomTitle(Titles[i]);
            list.add(bean);
        }
        return list;
    }

    /**
     * Puts text saved under crop_txt into the input and places the cursor at its end. If nothing
     * was saved, the current text stays.
     */
    private void restoreCachedInput() {
        String cachedText = (String) SPUtils.get("crop_txt", "");
        if (StringUtil.isNotEmpty(cachedText)) {
            inputEditText.setText(cachedText);
        }
        int length = inputEditText.getText().toString().length();
        if (length < 0) {
            length = 0;
        }
        inputEditText.setSelection(length);
    }

    /**
     * Set on the grid adapter in initView. Field initialization runs before that, so it is not
     * null there.
     */
    OnItemClickListener itemClickListener = (adapter, view, position) -> onBottomItemClick(adapter, view, position);

    /**
     * Position 1 sets isShowInput, so the later camera_sysc event knows to restore the cached
     * text.
     */
    private void onBottomItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (position == 0) {
            startActivity(new Intent(requireContext(), FavoriteRecordsActivity.class));
        } else if (position == 1) {
            SPUtils.put("isShowInput", true);
            //拍照
            AlertDialogHelper.show(requireActivity());
        }
    }

    private void scrollNestedToBottom() {
        nestedScrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
    }

    /**
     * Runs on every received chunk and clears isStopped, so a fresh answer is not treated as
     * stopped.
     */
    private void showStopButton() {
        stopAnswerTv.setVisibility(View.VISIBLE);
        isStopped = false;
    }

    /**
     * Empties rows and context together, so the next sendRequest reseeds context from scratch,
     * then saves the empty list.
     */
    private void clearChatHistory() {
        chatAdapter.getData().clear();
        contextList.clear();
        chatAdapter.notifyDataSetChanged();
        SPUtils.put("chat_data", chatDataKey, GsonUtils.beanToJson(chatAdapter.getData()));
    }

    /**
     * 重置聊天记录
     */
    public void resetChat() {
        // An answer is stopped only when the stop button is visible, using the same sequence as
        // the stop button.
        if (stopAnswerTv.getVisibility() == View.VISIBLE) {
            isStopped = true;
            stopAnswerTv.setVisibility(View.GONE);
            hideLoading();
            chatAdapter.stopTyping();
            AigcRequestManager.getInstance().cancel();
            chatAdapter.finishTyping();
        }
        clearChatHistory();
        loadInitialData();
    }

    /**
     * Posting defers the scroll until the RecyclerView has laid out any rows just inserted.
     */
    private void scrollChatToBottom() {
        if (chatRecycler == null) {
            return;
        }
        chatRecycler.post(() -> scrollToLast());
    }

    private void scrollToLast() {
        // 滚动到最后一项
        LinearLayoutManager layoutManager = (LinearLayoutManager) chatRecycler.getLayoutManager();
        // Jumps the list only when the last row is not yet visible, then scrolls the
        // NestedScrollView to its end in a second post.
        if (layoutManager.findLastVisibleItemPosition() != chatAdapter.getItemCount() - 1) {
            chatRecycler.scrollToPosition(chatAdapter.getItemCount() - 1);
        }
        nestedScrollView.post(() -> scrollNestedToBottom());
    }

    /**
     * bottomDiff is the content left below the viewport. For content of 2000 px, a viewport of 800
     * px and scrollY of 1150, bottomDiff is 50, within the 100 px threshold, so isAtBottom becomes
     * true.
     */
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View child = v.getChildAt(0);
        int childHeight = child.getHeight();
        int scrollViewHeight = v.getHeight();
        int scrollY1 = scrollY;
        int bottomDiff = childHeight - scrollViewHeight - scrollY1;
        int threshold = 100;
        isAtBottom = (bottomDiff <= threshold);
    }

    /**
     * An RxBus subscriber on the refresh tag, delivered on the main thread. Other event types are
     * ignored.
     */
    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent messageEvent) {
        String key = messageEvent.type;
        if ("SCROLL_BOTTOM".equals(key)) {
            scrollToBottomIfAtBottom();
        } else if ("camera_sysc".equals(key)) {
            // Restores cached input once per camera start, clearing isShowInput first so repeated
            // events do nothing.
            if ((boolean) SPUtils.get("isShowInput", false)) {
                SPUtils.put("isShowInput", false);
                restoreCachedInput();
            }
        }
    }

    /**
     * Removes the shared loading row if present, appends the given row and refreshes the whole
     * list.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void replaceLoadingItem(StreamInfo newItem) {
        if (chatAdapter != null) {
            if (loadingInfo != null) {
                chatAdapter.removeItem(loadingInfo);
            }
            chatAdapter.addItem(newItem);
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds contextList for the request and starts the stream. With more than maxHistorySize rows
     * it shows a dialog and returns instead; both choices remove the loading row, and confirm also
     * resets.
     */
    private void sendRequest(StreamInfo request) {
        if (chatAdapter.getData() != null && chatAdapter.getData().size() > maxHistorySize) {
            Utils.showTip(requireActivity(), "聊天记录过多，建议清空重置？", "取消", "确定", new ItemClickListener() {
                @Override
                public void onItemsClick(int chosenItemPosition) {
                    if (chosenItemPosition == 1) {
                        resetChat();
                    }
                    chatAdapter.getData().remove(loadingInfo);
                    chatAdapter.notifyDataSetChanged();
                }
            });
            return;
        }

        // Context is seeded only when empty. i runs from min(20, size) down to 1 and takes row
        // size-i, oldest first. For 25 rows it takes indices 5 to 24, skipping rows flagged as
        // sensitive.
        if (chatAdapter.getData() != null && contextList.isEmpty()) {
            int listSize = chatAdapter.getData().size();
            int startIndex = Math.min(contextLimit, listSize);
            for (int i = startIndex; i > 0; i--) {
                StreamInfo right = chatAdapter.getItem(listSize - i);
                // 跳过含敏感词的消息
                if (right.isSensitiveWords()) {
                    continue;
                }
                contextList.add(right);
            }
        }
        // The loading row is dropped by identity, then the user row is appended unless seeding
        // already left it last.
        contextList.remove(loadingInfo);
        if (!request.equals(contextList.get(contextList.size() - 1))) {
            contextList.add(request);
        }
        String jsonContent = buildPromptJson();
        chatAdapter.finishTyping();
        // Clearing the input also resets the send icon to add through the text watcher.
        inputEditText.setText("");
        hideSoftInput(inputEditText);
        // Stays true only until the first chunk, a failure or a close.
        isAnswering = true;
        // A fresh assistant row with null content, which marks the first chunk in handleResponse.
        currentAnswer = new StreamInfo("assistant");
        HashMap<String, Object> params = new HashMap<>();
        params.put("content", jsonContent);
        params.put("isnewformat", true);
        params.put("platform", AppConfig2.platformCode);
        // The returned EventSource is kept; onMessage later replaces it with the source that
        // delivered data.
        currentRequest = ChatRequester.getInstance().streamChat(params, streamCallback);
    }

    /**
     * Normalizes contextList in place and returns its JSON. A run of same-role neighbours
     * collapses to its last entry: for user, user, user, assistant, at i=1 j stops at 3 and
     * subList(0,2) is cleared, leaving user, assistant.
     */
    private String buildPromptJson() {
        for (int i = 0; i < contextList.size(); i++) {
            if (i > 0 && contextList.get(i).getRole().equals(contextList.get(i - 1).getRole())) {
                int j = i + 1;
                while (j < contextList.size() && contextList.get(j).getRole().equals(contextList.get(i).getRole())) {
                    j++;
                }
                contextList.subList(i - 1, j - 1).clear();
                if (j < contextList.size()) {
                    // 抵消循环末尾的 i++，下一轮从 j 开始
                    i = j - 1;
                }
            }
        }
        String jsonStr = GsonUtils.beanToJson(contextList);
        // Each recursive call re-runs the collapse and both checks. The oldest entry keeps being
        // dropped until the JSON is under 2000 characters and the count is odd, or the list is
        // empty.
        if (contextList.size() > 0 && jsonStr.length() >= 2000) {
            contextList.remove(0);
            jsonStr = buildPromptJson();
        }
        // 条数为偶数时去掉最早的一条，保持奇数条
        if (contextList.size() > 0 && contextList.size() % 2 == 0) {
            contextList.remove(0);
            jsonStr = buildPromptJson();
        }
        DebugLog.d("mChatInfosRequest.size() = " + contextList.size());
        return jsonStr;
    }

    /**
     * Any message, failure or close clears isAnswering, so the flag covers only the wait before
     * the first chunk, while the adapter's typing state covers the rest.
     */
    private StreamListener streamCallback = new StreamListener() {
        @Override
        public void onMessage(EventSource request, String chatId, String jsonData) {
            isAnswering = false;
            currentRequest = request;
            handleResponse(request, chatId, jsonData);
        }

        @Override
        public void onCollectChanged(StreamInfo curItemInfo, boolean isFavorites) {
            showToast(isFavorites ? "已收藏" : "已取消收藏");
        }

        @Override
        public void onFailed() {
            isAnswering = false;
            currentRequest = null;
        }

        @Override
        public void onItemChanged(StreamInfo curItemInfo) {

        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onDataChanged() {

        }

        // Close ends the adapter's typing state. If the user stopped the answer, typing is
        // finished at once.
        @Override
        public void onClose() {
            isAnswering = false;
            currentRequest = null;
            chatAdapter.setTyping(false);
            if (isStopped) {
                chatAdapter.finishTyping();
            }
        }
    };

    /**
     * Parses one chunk. A failed response removes the loading row and shows a message, and code
     * 200303 also offers the VIP page to non-VIP users. A successful chunk's text feeds the answer
     * row. Parse and runtime errors are logged and the chunk is dropped.
     */
    private void handleResponse(EventSource request, String chatId, String jsonData) {
        try {
            StreamChatInfo chatResponse = GsonUtils.jsonToBean(jsonData, StreamChatInfo.class);
            if (chatResponse != null && !chatResponse.isSuccess()) {
                if ("200303".equals(chatResponse.code)) {
                    if (chatAdapter != null) {
                        showErrorMessage("试用次数已用尽！");
                    }
                    if (!VipManager2.getInstance().isVip()) {
                        AlertDialogHelper.showDialog(requireActivity(), "提示", "剩余次数不足，可选择开通会员生成完整作品", "取消", "开通会员",
                                new ItemClickListener() {
                                    @Override
                                    public void onItemsClick(int chosenItemPosition) {
                                        if (chosenItemPosition == 1) {
                                            startActivity(new Intent(requireActivity(), VipCenterActivity.class));
                                        }
                                    }
                                });
                    }
                } else if (chatAdapter != null) {
                    // A message containing the political-sensitivity phrase takes precedence over
                    // the AW-200100 branch, which shows only the first flagged word.
                    if (chatResponse.msg.contains("政治敏感")) {
                        showErrorMessage("对不起，我是人工智能大数据，我还没有学会回答您的问题，我还正在努力学习中，请排除提问中政治敏感的问题，否则有被封号的风险！");
                    } else if ("AW-200100".equals(chatResponse.code) && chatResponse.data.getIllegalTexts() != null && !chatResponse.data.getIllegalTexts().isEmpty()) {
                        showErrorMessage(String.format("检测到敏感词[%s]，请修改后重试", chatResponse.data.getIllegalTexts().get(0)));
                    } else {
                        showErrorMessage(chatResponse.msg);
                    }
                }
                return;
            }
            if (chatResponse == null || chatResponse.data == null) {
                return;
            }
            String aiAnswer = chatResponse.data.getResult();
            chatResponse.data.getReasoningResult();
            chatResponse.data.isIsEnd();
            showStopButton();

            // On the first chunk, content holds only its first character so the row shows at once,
            // and typeAnswer feeds the rest after 50 ms. For example, the chunk "Hello" sets "H"
            // and later appends "ello".
            if (currentAnswer.getContent() == null) {
                currentAnswer.setContent(aiAnswer.substring(0, 1));
                // Overwrites the last row, which at this point is the loading row added by
                // sendMessage, and adds the answer to context so it is sent with the next
                // question.
                chatAdapter.getData().set(chatAdapter.getItemCount() - 1, currentAnswer);
                contextList.add(currentAnswer);
                postDelayed(() -> typeAnswer(aiAnswer), 50);
            } else {
                postDelayed(() -> appendAnswerText(aiAnswer), 50);
            }
            scrollChatToBottom();
        } catch (Exception e) {
            Log.e("ChatFragment", "解析响应失败", e);
        }
    }

    /**
     * Refreshes the last row to show the first character, then appends the remainder from index 1
     * at that same row.
     */
    private void typeAnswer(String str) {
        chatAdapter.notifyItemChanged(chatAdapter.getItemCount() - 1);
        chatAdapter.appendText(str.substring(1), chatAdapter.getItemCount() - 1);
    }

    private void appendAnswerText(String str) {
        chatAdapter.appendText(str, chatAdapter.getItemCount() - 1);
    }

    /**
     * Shows the error as a toast. No assistant row is added, so the user's message stays without a
     * reply.
     */
    private void showErrorMessage(String errorMsg) {
        showToast(errorMsg);
        // The single shared placeholder instance lets it be found by identity. The removal is
        // notified at the index it held.
        int loadingIndex = chatAdapter.getData().indexOf(loadingInfo);
        if (loadingIndex >= 0) {
            chatAdapter.getData().remove(loadingIndex);
            chatAdapter.notifyItemRemoved(loadingIndex);
        }
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the XML root's layout params are not resolved against a
        // container.
        View view =inflater.inflate(R.layout.fragment_private_assistant_conversation,null);
        bindViews(view);
        // Registration happens once per view creation. onDestroyView unregisters, so a recreated
        // view registers again.
        if (!isRegistered) {
            RxBus.get().register(this);  // 注册 RxBus
            isRegistered = true;
        }
        initView();

        return view;
    }

    /**
     * Stops typing, unregisters only if onDestroyView has not already done so, and cancels
     * streamSession when it is set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        chatAdapter.stopTyping();
        if (isRegistered) {
            RxBus.get().unregister(this);  // 取消订阅
            isRegistered = false;
        }
        if (streamSession != null) {
            streamSession.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, so later bus events do not reach the released
        // views.
        if (isRegistered) {
            RxBus.get().unregister(this);  // 取消订阅
            isRegistered = false;
        }
        super.onDestroyView();
    }
}
