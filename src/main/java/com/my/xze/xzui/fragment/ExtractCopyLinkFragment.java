/*
 * Runs a screen where the user pastes a share link and gets back either extracted narration text
 * or a grid of pictures to save. A tap on the extract control checks login and VIP state, then
 * looks the link up in a JSON history kept in preferences. The link-parsing service is called only
 * when no history entry matches. Its reply either starts a RecordTrans job, whose callback writes
 * the text back through a Handler, or fills a PicAdapter grid. Picture selection lives in the
 * EXTRACT_PIC_SELECT preference as a JSON list of URLs, shared by grid item clicks, the select-all
 * toggle and the save action, while isExtracting, currentLink and videoPath carry state between
 * the click handler and the asynchronous callbacks.
 */
package com.my.xze.xzui.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.baseutils.toast.ToastUtils;
import com.my.app.R;
import com.my.app.XzeApplication;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.ErrorCallback;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.request.VideoLinkService;
import com.my.xze.config.ClipboardHelper;
import com.my.xze.config.RemoteConfig;
import com.my.xze.config.VipManager2;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.ExtractCopyDataInfo;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.DownloadUtil;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.RecordTrans;
import com.my.xze.utils.SPUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.UmengUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.activity.mine.VipCenterActivity;
import com.my.xze.ui.adapter.PicAdapter;
import com.my.xze.ui.adapter.recycler.BaseGroupAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import debug.log.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtractCopyLinkFragment extends BaseAILoadFragment {
    /**
     * Preferences key, used through SPUtils.getLink and putLink, under which the JSON array of
     * {link, content} history entries is kept.
     */
    private static final String linkDataKey = "LINK_DATA";
    private View vipCardView;
    private EditText linkEdit;
    private TextView tipText;
    private View sureView;
    private EditText resultEdit;
    private View clearLinkLayout;
    private View clearTextLayout;
    private View extractButton;
    private LinearLayout bottomLayout;
    private boolean pendingFlag = false;
    /**
     * Set to true once a result for the link is shown or a request is started; while it is true,
     * another extract tap only shows videoPath again. Editing the link text, or any reply or
     * failure from the parsing service, sets it back to false.
     */
    boolean isExtracting = false;
    /**
     * In-memory copy of the history array, reloaded from preferences on every extract tap and used
     * by saveLinkHistory as the base it appends to.
     */
    private String linkHistoryJson = "[]";
    private RelativeLayout vipCardLayout;
    private TextView restNumText;
    RecordTrans recordTrans;
    /**
     * Records whether every picture in picUrls is selected; it decides what togglePicSelection
     * does next and which icon selectPicImage shows.
     */
    boolean allPicsSelected = false;
    String resultText;
    private LinearLayout picLayout;
    private RecyclerView picRecyclerView;
    /**
     * URLs from the last type 2 reply; grid item clicks compare the selection size against this
     * list's size.
     */
    private List<String> picUrls = new ArrayList<>();
    PicAdapter picAdapter;
    private ImageView selectPicImage;
    private LinearLayout selectLayout;
    private TextView saveImgText;


    private LinearLayout createBottomLayout;

    /**
     * Number of successful downloads in the current save run; the dialog closes once it reaches
     * the number of selected pictures.
     */
    private int savedCount = 0;

    /**
     * Link text captured when extract was tapped, so the RecordTrans callback files its result
     * under that link even if the field is edited while the job runs.
     */
    String currentLink;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_extract_copy_link, null);
        // Registration lets onRefresh receive refresh events; onDestroy undoes it.
        RxBus.get().register(this);
        // bindViews has to run first because initRecordTrans attaches a watcher to linkEdit and
        // writes into tipText.
        bindViews(view);
        initRecordTrans();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping queued messages keeps a pending result from being written into resultEdit after
        // the fragment is destroyed.
        messageHandler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag("refresh")
    })
    public void onRefresh(RefreshEvent event) {
        // Only refresh events of type userinfo are acted on; other types are ignored.
        if (event.type.equals("userinfo")) {
            hideRestNum();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The remaining-count label is hidden again every time the fragment returns to the
        // foreground.
        hideRestNum();

    }

    private void hideRestNum() {
        restNumText.setVisibility(View.GONE);
    }

    /**
     * Last extracted text, set either by the RecordTrans callback or by a history hit, and shown
     * by messageHandler or by a repeated extract tap.
     */
    String videoPath;

    // 在主线程显示提取结果
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            // The message code is not inspected, so any message copies videoPath into resultEdit
            // on the looper of the thread that constructed the fragment.
            resultEdit.setText(videoPath);
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });


    /**
     * Appends a {link, content} entry to the history and writes the whole array back to
     * preferences, capped at the remotely configured recognizer count. For example, with a cap of
     * 5 and five stored entries, the new entry makes six, so index 0 (the oldest) is removed and
     * five are saved. A JSON error is printed, and nothing is written.
     */
    private void saveLinkHistory(String link, String content) {
        int maxSize = RemoteConfig.getInstance().getRecognizerNumbers();
        try {
            JSONArray linkArray = new JSONArray(linkHistoryJson);
            JSONObject newLinkObject = new JSONObject();
            newLinkObject.put("link", link);
            newLinkObject.put("content", content);
            linkArray.put(newLinkObject);
            // With a cap of zero this loop removes every entry, including the new one, and an
            // empty array is stored.
            while (linkArray.length() > maxSize) {
                linkArray.remove(0);// 后添加的在后面，从前面删
            }
            SPUtils.putLink(linkDataKey, linkArray.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Looks up every view in the layout and routes each clickable view through its click wrapper
     * into onClick, which branches on the view id. vipCardLayout and vipCardView are both found by
     * rl_vip_card, so they are the same view.
     */
    private void bindViews(View view) {
        linkEdit = (EditText) view.findViewById(R.id.m_link_et);
        resultEdit = (EditText) view.findViewById(R.id.m_result_et);
        vipCardLayout = (RelativeLayout) view.findViewById(R.id.rl_vip_card);
        restNumText = (TextView) view.findViewById(R.id.tv_rest_num);
        tipText = (TextView) view.findViewById(R.id.m_tip_tv);
        clearLinkLayout = view.findViewById(R.id.m_clear_link_ll);
        clearTextLayout = view.findViewById(R.id.m_clear_txt_ll);
        extractButton = view.findViewById(R.id.m_extract_tv);
        sureView = view.findViewById(R.id.m_sure_tv);
        vipCardView = view.findViewById(R.id.rl_vip_card);
        bottomLayout =  view.findViewById(R.id.m_bottom_ll);

        picLayout = view.findViewById(R.id.m_pic_ll);
        picRecyclerView = view.findViewById(R.id.m_recycler_view);
        selectPicImage = view.findViewById(R.id.m_select_pic);
        saveImgText = view.findViewById(R.id.m_save_img_tv);
        createBottomLayout = view.findViewById(R.id.m_create_bottom_ll);
        selectLayout = view.findViewById(R.id.m_select_ll);
        clearLinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearLinkClick(v);
            }
        });
        clearTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearTextClick(v);
            }
        });
        extractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExtractClick(v);
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSureClick(v);
            }
        });
        vipCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVipCardClick(v);
            }
        });
        saveImgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveImgClick(v);
            }
        });
        selectPicImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectPicClick(v);
            }
        });
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectLayoutClick(v);
            }
        });

    }

    /**
     * Creates the RecordTrans worker whose callback receives the extraction outcome, watches the
     * link field, fills the tip text with the remote size limit and creates the picture adapter.
     */
    private void initRecordTrans() {
        recordTrans = new RecordTrans(getActivity(), new ErrorCallback() {
            //返回提取的文案
            @Override
            public void onError(int extractStatus, String extractContent) {
                // The loading dialog is closed for every status, including statuses that none of
                // the branches below handle.
                dismissFragmentDialog();
                if (extractStatus == 3) {//失败
                    showToast(extractContent);
                } else if (extractStatus == 2) {//成功  结果显示
                    // Counts successful extractions in preferences, starting from 0 when no value
                    // is stored yet.
                    SPUtils.put("RemoveCopyExtraction", (int) SPUtils.get("RemoveCopyExtraction", 0) + 1);
                    // The result is filed under currentLink, then handed to messageHandler instead
                    // of set directly, so that the text is written on the Handler's thread.
                    saveLinkHistory(currentLink, extractContent);
                    videoPath = extractContent;
                    messageHandler.sendEmptyMessage(1000);
                } else if (extractStatus == 4) {
                    showToast(extractContent);
                } else if (extractStatus == 0) {
                    showToast(extractContent);
                }
            }
        });
        linkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit to the link clears isExtracting, so the next tap does a fresh history
                // lookup or request instead of reusing videoPath.
                isExtracting = false;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The remote limit is divided twice by 1024 with integer division to get whole megabytes;
        // for example, 52428800 becomes 50 and 52428799 becomes 49.
        long maxVideoSizeMB = RemoteConfig.getInstance().getExtractCopyFileSize() / 1024 / 1024;
        // The time limit is treated as milliseconds and divided down to whole minutes; only the
        // size figure goes into the tip text.
        long maxVideoTimeMB = RemoteConfig.getInstance().getExtractCopyFileTime() / 60000;
        tipText.setText("1.本工具均可用于短视频链接/音视频等文件，提取解说旁白\n2.提取文案的音视频大小需小于" + maxVideoSizeMB + "MB");

        picAdapter = new PicAdapter(requireContext());
    }

    /**
     * Sends the link text to VideoLinkService with a loading dialog showing, then branches on the
     * reply's data type. For type 1 the size is checked against the limit and the play address
     * goes to RecordTrans, whose callback closes the dialog later. For type 2 the dialog closes
     * and the picture grid is shown.
     */
    private void requestExtract() {
        showFragmentDialog("解析中...");
        VideoLinkService videoLinkService = new VideoLinkService(getActivity());
        videoLinkService.parseLink(linkEdit.getText().toString(), new ApiCallback() {
            @Override
            public void onSuccess(String json) {
                // Cleared as soon as any reply arrives; a type 1 result is added to history only
                // after RecordTrans reports success.
                isExtracting = false;
                try {
                    ExtractCopyDataInfo dataInfo = new Gson().fromJson(json, ExtractCopyDataInfo.class);
                    if (null != dataInfo) {
                        if (dataInfo.getData().getType() == 1) {
                            try {
                                // The size string is parsed as a float and compared with the
                                // whole-megabyte limit; for example, 12.5 against a limit of 10 is
                                // rejected and the dialog closes. Text that is not a number goes
                                // to the NumberFormatException branch.
                                float videoSize = Float.parseFloat(dataInfo.getData().getSize());
                                long maxSize = RemoteConfig.getInstance().getExtractCopyFileSize() / 1024 / 1024;
                                if (videoSize > maxSize) {
                                    dismissFragmentDialog();
                                    ToastUtils.show(getActivity(), "文件不能超过" + maxSize + "M");
                                    return;
                                }
                                // The layout switches to the text-result view before transcription
                                // starts; the dialog stays open until the RecordTrans callback
                                // runs.
                                bottomLayout.setVisibility(View.VISIBLE);
                                picLayout.setVisibility(View.GONE);
                                createBottomLayout.setVisibility(View.VISIBLE);
                                saveImgText.setVisibility(View.GONE);
                                recordTrans.startRecordTrans(dataInfo.getData().getPlayAddr(), false);

                            } catch (NumberFormatException exception) {
                                dismissFragmentDialog();
                                isExtracting = false;
                                showToast("文件解析失败，请稍后再试");
                                exception.printStackTrace();
                            }

                        } else if (dataInfo.getData().getType() == 2) {
                            dismissFragmentDialog();
                            //显示下载图片界面
                            bottomLayout.setVisibility(View.GONE);
                            picLayout.setVisibility(View.VISIBLE);
                            createBottomLayout.setVisibility(View.GONE);
                            saveImgText.setVisibility(View.VISIBLE);
                            // The reply's picture list replaces picUrls, which both the item click
                            // and togglePicSelection compare against.
                            picUrls = dataInfo.getData().getPics();
                            picAdapter.setData(picUrls);
                            picAdapter.setOnItemClickListener(new BaseGroupAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                                    String pic = picAdapter.getItem(position);
                                    // On every tap the selection is read from preferences, this
                                    // URL is toggled in or out, and the list is written back, so
                                    // the preference is the one store of what is selected.
                                    List<String> piLst = GsonUtils.jsonToList((String) SPUtils.get("EXTRACT_PIC_SELECT","[]"), String.class);
                                    if (piLst.contains(pic)) {
                                        piLst.remove(pic);
                                    } else {
                                        piLst.add(pic);
                                    }
                                    // Example: with three pictures and two already selected,
                                    // tapping the third brings the list size to 3, equal to
                                    // picUrls.size(), so the select-all icon turns selected;
                                    // tapping any one again drops the size to 2 and turns the icon
                                    // back.
                                    if (piLst.size() == picUrls.size()) {
                                        allPicsSelected = true;
                                        selectPicImage.setImageResource(R.mipmap.icon_extract_pic_selected);
                                    } else {
                                        allPicsSelected = false;
                                        selectPicImage.setImageResource(R.mipmap.icon_extract_pic_unselected);
                                    }
                                    picAdapter.notifyDataSetChanged();
                                    SPUtils.put("EXTRACT_PIC_SELECT", GsonUtils.beanToJson(piLst));
                                }
                            });
                            picRecyclerView.setAdapter(picAdapter);
                            // Pictures are laid out in a three-column grid.
                            picRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(),3));
                        }
                    } else {
                        // Gson returns null for an empty reply, which ends here with a message
                        // instead of a result.
                        dismissFragmentDialog();
                        isExtracting = false;
                        showToast("未识别到内容，请稍后再试");
                    }
                } catch (Exception exception) {
                    // Any other exception while reading the reply only closes the dialog and
                    // prints the trace; isExtracting was already cleared above.
                    dismissFragmentDialog();
                    exception.printStackTrace();
                }
            }

            @Override
            public void onFailed(String message) {
                // A service failure closes the dialog, allows a new attempt and shows the
                // service's message.
                dismissFragmentDialog();
                isExtracting = false;
                showToast(message);
            }
        });
    }

    /**
     * Each click wrapper below forwards the view to onClick, which picks the action by view id,
     * and then passes the view to the click-tracking helper.
     */
    private void onClearLinkClick(View view) {
        onClick(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onClearTextClick(View view) {
        onClick(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /*
     * 点击提取文案
     * */
    private void onExtractClick(View view) {
        onClick(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /*
     * 点击复制
     * */
    private void onSureClick(View view) {
        onClick(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onVipCardClick(View view) {
        onClick(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSaveImgClick(View view) {
        onClick(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSelectPicClick(View view) {
        onClick(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSelectLayoutClick(View view) {
        onClick(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Central click dispatcher in which every branch is chosen by the tapped view's id; a view
     * with any other id does nothing here.
     */
    private void onClick(View tmpView) {
        int clickId = tmpView.getId();
        if (clickId == R.id.m_clear_link_ll) {//清空视频链接
            // Clearing the link also restores the text-result layout and resets the select-all
            // icon; allPicsSelected and the stored selection are left as they are.
            bottomLayout.setVisibility(View.VISIBLE);
            picLayout.setVisibility(View.GONE);
            createBottomLayout.setVisibility(View.VISIBLE);
            saveImgText.setVisibility(View.GONE);
            isExtracting = false;
            linkEdit.setText("");
            selectPicImage.setImageResource(R.mipmap.icon_extract_pic_unselected);
        } else if (clickId == R.id.m_clear_txt_ll) {//清空文案
            resultEdit.setText("");
        } else if (clickId == R.id.m_extract_tv) {//提取文案
            // Login is checked first; for a logged-out user nothing else happens, not even reading
            // the link.
            if (!UserSession.getInstance().isLogin()){
                Utils.goLogin(requireActivity());
                return;
            }
            currentLink = linkEdit.getText().toString();
            //读取历史链接及其解析结果
            linkHistoryJson = (String) SPUtils.getLink(linkDataKey, "[]");
            // The stored picture selection is emptied on every extract tap, even before the
            // empty-link check, so an old selection never carries over to new pictures.
            SPUtils.put("EXTRACT_PIC_SELECT", GsonUtils.beanToJson(new ArrayList<String>()));
            if (StringUtil.isEmptyTrim(currentLink)) {
                ToastUtils.show(getActivity(), "请粘贴视频分享链接");
                return;
            }
            if (VipManager2.getInstance().isVip()) {
                // While isExtracting is still true for an unchanged link, the else branch below
                // shows videoPath again without any lookup.
                if (!isExtracting) {
                    try {
                        JSONArray linkHistoryArray = new JSONArray(linkHistoryJson);
                        JSONObject linkDataObject = null;
                        for (int i = 0; i < linkHistoryArray.length(); i++) {
                            JSONObject jsonObject = linkHistoryArray.getJSONObject(i);
                            String link = jsonObject.getString("link");
                            // Links are compared after trimming both sides and the first match
                            // wins; for example, " abc " in the field matches a stored "abc".
                            if (linkEdit.getText().toString().trim().equals(link.trim())) {
                                linkDataObject = jsonObject;
                                break;
                            }
                        }
                        if (linkDataObject != null) {// 历史记录已存在时，直接读取内容
                            // A history hit marks the link as handled, so further taps only show
                            // the stored text again.
                            isExtracting = true;
                            videoPath = linkDataObject.getString("content");
                            resultEdit.setText(videoPath);
                        } else {
                            if (!isExtracting) {
                                isExtracting = true;
                                //只有点击提取文案才进行统计
                                UmengUtil.exportEvent("文案提取", "文案提取,短视频链接-提取文案");

                                requestExtract();
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        // If the stored history cannot be parsed, the link is still marked in
                        // progress and a request is sent without any lookup.
                        isExtracting = true;
                        // 如发生解析异常则清空历史记录
                        linkHistoryJson = "[]";
                        SPUtils.putLink(linkDataKey, "[]");
                        requestExtract();
                    }
                } else {
                    resultEdit.setText(videoPath);
                }
            } else {
                // The VIP prompt is skipped for taps within 500 ms of the previous one; choosing
                // option index 1 opens the VIP center.
                if (!Utils.isFastDoubleClick(500)) {
                    Utils.showTip(getActivity(), "使用此功能需要开通VIP会员!", "取消", "开通", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int which) {
                            if (which == 1) {
                                startActivity(new Intent(getActivity(), VipCenterActivity.class));
                            }
                        }
                    });
                }
            }
        } else if (clickId == R.id.m_save_img_tv) {
            // Saving requires VIP; a non-member is sent to the VIP center and nothing is
            // downloaded.
            if (!VipManager2.getInstance().isVip()) {
                startActivity(new Intent(getActivity(), VipCenterActivity.class));
                showToast("请开通会员再使用");
                return;
            }
            // Without MANAGE_EXTERNAL_STORAGE the user is routed to the permission screen with one
            // explanation line and the save stops, so the user has to tap save again afterwards.
            if (!PermissionUtils.checkPermission(getContext(),Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                ArrayList<String> permissionItems = new ArrayList<>();
                permissionItems.add("存储权限用于保存无水印图片到本地sd卡");
                ArrayList<String> permissionList = new ArrayList<>();
                permissionList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                Utils.goPermission(getContext(),permissionItems,permissionList);
                return;
            }
            // The URLs to save come only from the stored selection, not from picUrls.
            List<String> pathLst = GsonUtils.jsonToList((String) SPUtils.get("EXTRACT_PIC_SELECT", "[]"), String.class);
            if (pathLst.isEmpty()) {
                showToast("请选择要保存的图片");
                return;
            }
            showFragmentDialog("保存图片中...");
            // 每次保存重新计数
            savedCount = 0;
            for (int i = 0; i < pathLst.size(); i++) {
                try {
                    // Numeric addition happens before the string concatenation; for example, a
                    // time of 1000 plus index 2 gives 1002play.png.
                    String fileName = System.currentTimeMillis() + i +"play.png";
                    DownloadUtil.get().download(new URL(pathLst.get(i)), CommonConfig.getTmpPath(), fileName, new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(File targetFile) {
                            // On API levels above Android 10 the file is decoded to a bitmap and
                            // saved through FileUtil. On Android 10 and below it is inserted into
                            // MediaStore, and a scan broadcast announces its path.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                                FileUtil.saveImageToGallery2(getContext(), BitmapFactory.decodeFile(targetFile.getPath()));
                            } else {

                                try {
                                    MediaStore.Images.Media.insertImage(XzeApplication.getInstance2().getContentResolver(), targetFile.getAbsolutePath(), fileName, null);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                XzeApplication.getInstance2().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + targetFile.getAbsolutePath())));
                            }
                            // The temporary download is deleted after either branch and then
                            // counted; with three selected pictures, the dialog closes and the
                            // toast shows after the third success.
                            FileUtil.delFile(CommonConfig.getTmpPath() + fileName);
                            savedCount++;
                            if (savedCount >= pathLst.size()) {
                                dismissFragmentDialog();
                                showToast("文件已添加到相册！");
                            }
                        }

                        @Override
                        public void onDownloading(int progress) {
                            DebugLog.log("progress = " + progress);
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                            // A failed download closes the dialog and shows the error without
                            // changing savedCount.
                            dismissFragmentDialog();
                            showToast(getString(R.string.download_failed));
                        }
                    });
                } catch (MalformedURLException exception) {
                    // A selected string that is not a valid URL closes the dialog, and the loop
                    // still goes on with the remaining entries.
                    dismissFragmentDialog();
                    exception.printStackTrace();
                }
            }
            // The statistics event is recorded once per save tap, after the loop.
            UmengUtil.exportEvent("文案提取", "文案提取,短视频链接-保存图片");

        } else if (clickId == R.id.m_select_pic || clickId == R.id.m_select_ll) {
            togglePicSelection();
        } else if (clickId == R.id.m_sure_tv) {//点击复制文案
            // Empty or whitespace-only text is refused; otherwise the current contents of
            // resultEdit, including any user edits, go to the clipboard.
            resultText = resultEdit.getText().toString();
            if (StringUtil.isEmptyTrim(resultText)) {
                ToastUtils.show(getActivity(), "无效文案");
            } else {
                ClipboardHelper.getInstance(getActivity()).copyText(getActivity(), resultText);
            }
        } else if (clickId == R.id.rl_vip_card) {
            startActivity(new Intent(getActivity(), VipCenterActivity.class));
        }
    }

    /**
     * Switches between selecting every picture and selecting none, writes the choice into the
     * stored selection and redraws the grid. When picUrls is empty, the flag and icon still switch
     * to selected, but the stored selection is left unchanged.
     */
    protected void togglePicSelection() {
        if (!allPicsSelected) {
            allPicsSelected = true;
            if (picUrls.size() > 0) {
                SPUtils.put("EXTRACT_PIC_SELECT", GsonUtils.beanToJson(picUrls));
            }
            selectPicImage.setImageResource(R.mipmap.icon_extract_pic_selected);
        } else {
            allPicsSelected = false;
            SPUtils.put("EXTRACT_PIC_SELECT", GsonUtils.beanToJson(new ArrayList<String>()));
            selectPicImage.setImageResource(R.mipmap.icon_extract_pic_unselected);
        }
        picAdapter.notifyDataSetChanged();
    }


}
