/*
 * Lets the user pick one reference image, write a prompt of up to 255 characters, choose a style,
 * an aspect ratio and a rewrite strength, and then request an image-to-image drawing. The style
 * list comes from a server request, or from a built-in list when the server returns a single
 * style, and the eight ratios are built locally. Submitting first uploads the picked file, then
 * sends the uploaded URL and the chosen settings as a paint request whose JSON answer
 * paintCallback turns into a result screen, a membership prompt or a toast. One shared progress
 * dialog, the mCancel flag and requestCall link cancellation across the upload and paint
 * callbacks, and onDestroy unregisters from RxBus and cancels any running call.
 */
package com.my.xze.xzui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.baseutils.image.ImageLoader;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.StringCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.api.request.FreeNumRequest;
import com.my.xze.api.request.ImageCensor;
import com.my.xze.upload.FileUploader;
import com.my.xze.config.PaintRequest;
import com.my.xze.config.VipManager2;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.ApiCodeHandler;
import com.my.xze.network.requests.bean.FreeNumBean;
import com.my.xze.network.requests.bean.IllegalBean;
import com.my.xze.network.requests.bean.ImgCensor;
import com.my.xze.network.requests.bean.ImgStyleBeanInfo;
import com.my.xze.network.requests.bean.PaintListBean;
import com.my.xze.network.requests.bean.PaintResultBean;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.PermissionUtils;
import com.my.xze.utils.StringUtil;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.AIDrawResultActivity;
import com.my.xze.ui.adapter.recycler.PictureScaleAdapter;
import com.my.xze.ui.adapter.recycler.StyleAdapter;
import com.my.xze.ui.dialog.AlertDialogHelper;
import com.my.xze.ui.dialog.TipDialog;

import okhttp3.Call;

import lib.codec.binary.util.Base64Encoder;
import debug.log.util.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AiDrawImageToImageFragment extends BaseFragment {

    /**
     * Shows the picked reference image and opens the picker when tapped; it starts empty behind
     * addImageTv.
     */
    private ImageView upImageIv;

    /**
     * Holds the last parsed free-count answer from loadFreeNum.
     */
    FreeNumBean freeNumBean;
    private PictureScaleAdapter pictureScaleAdapter;
    private RecyclerView pictureScaleRv;
    private TextView aisleTv;
    private TextView freeNumTv;
    private TextView intensityTv;
    private AppCompatSeekBar intensitySeekBar;
    private EditText inputEt;
    /**
     * Prompt length cap enforced by the TextWatcher in setupViews and shown in numberTv as
     * "n/255".
     */
    private final int maxLength = 255;
    private StyleAdapter styleAdapter;
    /**
     * Style rows shown by styleAdapter: each top-row entry can carry its second-row entry in
     * mTextBean. It is cleared and refilled by each style response, and submitGenerate treats an
     * empty list as "still loading".
     */
    ArrayList<TextBean> textBeans = new ArrayList<>();
    private RecyclerView styleRv;
    private View submitView;
    private TextView numberTv;
    private TextView addImageTv;
    private NestedScrollView nestedScrollView;
    private TextView clearTv;

    public AiDrawImageToImageFragment() {
    }

    /**
     * Reads the whole file and returns its Base64 text, URL-encoded as UTF-8. The read and the
     * encoding are both guarded by API level 26, where java.nio.file became available on Android.
     */
    private String encodeImageBase64(String imagePath) throws IOException {
        byte[] bytes = new byte[0];
        String base64String = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bytes = Files.readAllBytes(Paths.get(imagePath));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            base64String = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        String base64Dst = URLEncoder.encode(base64String, "utf-8");
        return base64Dst;
    }

    @Override
    public void showFragmentDialog(final String message) {
        // The body is posted to the UI thread because upload and paint callbacks may call this
        // method from other threads.
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A single TipDialog is reused; later calls only swap its message, so one dialog
                // instance covers both the check and the generating stages.
                if (commonDialog == null) {
                    TipDialog.CommonDialogListener dialogListener = new TipDialog.CommonDialogListener() {
                        @Override
                        public void onDialogConfirm() {
                        }

                        @Override
                        public void onDialogCancel() {
                            // mCancel tells the upload and paint callbacks that arrive afterwards
                            // not to go on or show an error; requestCall is only non-null once the
                            // upload has finished and the paint request has started.
                            mCancel = true;
                            if (requestCall != null) {
                                requestCall.cancel();
                                requestCall = null;
                            }
                            if (commonDialog != null && commonDialog.isShowing()) {
                                commonDialog.dismiss();
                            }
                            dismissFragmentDialog();
                        }

                        @Override
                        public void onDialogDismiss() {

                        }
                    };
                    commonDialog = new TipDialog(requireActivity(), message, dialogListener);
                } else {
                    commonDialog.setMessage(message);
                }
                commonDialog.show();
            }
        });
    }

    /**
     * Starts the media picker for images only, capped at one selection; the answer comes back to
     * onActivityResult under request code 900.
     */
    private void openPicker() {
        Intent picker = new Intent();
        picker.setClass(requireActivity(), PickerActivity.class);
        picker.putExtra("select_mode", PickerConfig.PICKER_IMAGE);
        int selectCount = 1;
        picker.putExtra("max_select_count", selectCount);
        startActivityForResult(picker, 900);
    }

    /**
     * Paint request in flight, set by submitGenerate and cancelled by the dialog's cancel button
     * or by unbinder.
     */
    private Call requestCall;
    /**
     * True only between a user cancel and the next upload or paint callback. Both onFailed and
     * onSuccess reset it to false.
     */
    private boolean mCancel = false;

    /**
     * Result of the picker or of a passed censor check; submitGenerate uploads only the first
     * entry, and a failed censor check sets it back to null.
     */
    ArrayList<Media> selectedMedia;
    // message 1000: the picked image is ready to be shown
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 1000) {
                dismissFragmentDialog();
                addImageTv.setVisibility(View.GONE);
                ImageLoader.with(requireContext()).options().load(selectedMedia.get(0).path).into(upImageIv);
            }
            // Returning false leaves the message to the handler's own handleMessage as well.
            return false;
        }
    });
    /**
     * Address the uploaded reference image got from FileUploader, used as inputUrl in the paint
     * parameters.
     */
    private String uploadedUrl = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before setupViews because setupViews attaches adapters and listeners to
        // them; the RxBus registration made here is paired with the unregister in onDestroy.
        View root = inflater.inflate(R.layout.fragment_ai_draw_image_to_image, null);
        bindViews(root);
        RxBus.get().register(this);
        setupViews();
        return root;
    }

    /**
     * Finds every widget in the inflated layout and routes the three clickable ones to their
     * handlers; the upload and submit handlers both end in onViewClicked.
     */
    private void bindViews(View view) {
        nestedScrollView = view.findViewById(R.id.nested_scrollview);
        styleRv = view.findViewById(R.id.style_rv);
        pictureScaleRv = view.findViewById(R.id.picture_scale_rv);
        aisleTv = view.findViewById(R.id.aisle_tv);
        freeNumTv = view.findViewById(R.id.aisle_tv2);
        intensityTv = view.findViewById(R.id.show_rewrite_intensity_tv);
        intensitySeekBar = view.findViewById(R.id.rewrite_intensity_seek_bar);
        inputEt = view.findViewById(R.id.input_et);
        numberTv = view.findViewById(R.id.number_tv);
        addImageTv = view.findViewById(R.id.add_image_tv);
        upImageIv = view.findViewById(R.id.up_image_iv);
        submitView = view.findViewById(R.id.submit_gv);
        clearTv = view.findViewById(R.id.clear_tv);
        submitView.setOnClickListener(this::onSubmitViewClick);
        upImageIv.setOnClickListener(this::onUploadViewClick);
        clearTv.setOnClickListener(this::onClearClick);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        // The style request is started before styleAdapter exists, so its callback checks
        // styleAdapter for null before notifying it.
        loadImageStyles();
        styleAdapter = new StyleAdapter(requireContext());
        styleAdapter.setData(textBeans);
        styleAdapter.setOnChildClickListener(R.id.ll, this::onStyle1ItemClick);
        styleAdapter.setOnChildClickListener(R.id.ll2, this::onStyle2ItemClick);
        styleRv.setAdapter(styleAdapter);
        styleRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        pictureScaleAdapter = new PictureScaleAdapter(getContext());
        pictureScaleAdapter.setData(buildRatioList());
        pictureScaleAdapter.setOnItemClickListener(this::onPictureScaleItemClick);
        pictureScaleRv.setAdapter(pictureScaleAdapter);
        // Four columns lay the eight ratio entries out as two rows.
        pictureScaleRv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s, because setText below fires this watcher again
                // with the shortened text. Example: pasting 260 characters cuts them to 255, shows
                // the notice once, and the second pass sets numberTv to "255/255".
                String str = inputEt.getText().toString();
                if (str.length() > maxLength) {
                    str = str.substring(0, maxLength);
                    inputEt.setText(str);
                    AlertDialogHelper.showMessage(requireActivity(), null, "您输入的字数超过最大支持字数" + maxLength + "字，已经为您截短！");
                }
                numberTv.setText(str.length() + "/" + maxLength);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        inputEt.setOnTouchListener(this::onInputTouch);
        updateAisleVisibility();
        // Progress runs from 0 to 99; intensityTv mirrors it, and submitGenerate sends that text
        // as denoisingStrength, so a drag to 45 sends "45".
        intensitySeekBar.setMax(99);
        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                intensityTv.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                GravityEngineAutoTrackHelper.trackViewOnClick(seekBar, "");
            }
        });
        // Sets the label to the starting progress, because onProgressChanged only fires on later
        // changes.
        intensityTv.setText(String.valueOf(intensitySeekBar.getProgress()));

    }

    /**
     * Fetches the remaining free count and shows it in freeNumTv; each step is skipped while the
     * fragment is not visible, so nothing touches a hidden view.
     */
    private void loadFreeNum() {
        if (!isVisible()) {
            return;
        }
        new FreeNumRequest(requireContext()).fetch(new ApiCallback() {
            @Override
            public void onSuccess(final String data) {
                if (!isVisible()) {
                    return;
                }
                // The request answers off the UI thread, so the text update is posted back.
                post(() -> showFreeNum(data));

            }

            @SuppressLint("StringFormatMatches")
            private void showFreeNum(String data) {
                freeNumBean = GsonUtils.jsonToBean(data, FreeNumBean.class);
                // An answer without data is shown as a count of "0", the same as a failed request.
                if (freeNumBean.getData() == null) {
                    freeNumTv.setText(getString(R.string._60s_0, "0"));
                } else {
                    freeNumTv.setText(getString(R.string._60s_0, freeNumBean.getData().getResults()));
                }
            }

            @Override
            public void onFailed(String msg) {
                if (!isVisible()) {
                    return;
                }
                post(() -> showZeroFreeNum());
            }

            private void showZeroFreeNum() {
                freeNumTv.setText(getString(R.string._60s_0, "0"));
            }
        });
    }


    /**
     * Both branches hide aisleTv and freeNumTv, so the VIP state currently makes no visible
     * difference; called at setup and on each "userinfo" refresh event.
     */
    private void updateAisleVisibility() {
        if (VipManager2.getInstance().isVip()) {
            aisleTv.setVisibility(View.GONE);
            freeNumTv.setVisibility(View.GONE);
        } else {
            aisleTv.setVisibility(View.GONE);
            freeNumTv.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the style catalogue for image-to-image and fills textBeans from the "data" field of
     * the answer.
     */
    private void loadImageStyles() {

        Map<String, Object> reqParam = new HashMap<>();
        reqParam.put("content", "txImg2ImgStyle");
        reqParam.put("appid", "aixze");
        HttpClient.request(requireActivity(), "1185", GsonUtils.beanToJson(reqParam), new ApiCallback() {
            @Override
            public void onSuccess(String string) {
                DebugLog.log(string);
                // Cleared first so that a repeated answer replaces the rows instead of adding to
                // them.
                textBeans.clear();
                try {
                    JSONObject json = new JSONObject(string);
                    String data = json.getString("data");
                    List<ImgStyleBeanInfo.stylesInfo> styles = GsonUtils.jsonToBean(data, ImgStyleBeanInfo.class).getStyles();
                    // An empty catalogue leaves textBeans empty, so submitGenerate keeps refusing
                    // with the loading message.
                    if (styles.isEmpty()) {
                        showToast("请联系客服 ImgStyle is null");
                        return;
                    }
                    // A single server style is not used; the eight built-in paired styles are
                    // shown instead.
                    if (styles.size() == 1) {
                        textBeans.addAll(buildStyleList());
                        if (styleAdapter != null) {
                            styleAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                    applyStyles(styles);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    private void applyStyles(List<ImgStyleBeanInfo.stylesInfo> styles) {
        for (int i = 0; i < styles.size(); i++) {
            ImgStyleBeanInfo.stylesInfo info = styles.get(i);
            TextBean textBean = new TextBean();
            textBean.styleId = info.getStyleId();
            textBean.title = info.getTitle();
            textBean.imgUrl = info.getUrl();
            // the first eight styles form the first row, the next eight are paired under them
            if (i < 8) {
                textBeans.add(textBean);
            } else if (i - 8 < textBeans.size()) {
                textBeans.get(i - 8).mTextBean = textBean;
            }
        }
        // The first top-row entry starts selected so that getSelectedStyle has a value before the
        // user taps; textBeans is known to be non-empty here because the caller returns early for
        // an empty list.
        textBeans.get(0).selected = true;
        if (styleAdapter != null) {
            styleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the eight fixed ratios, each with the width:height string sent as resolution, for
     * example "1024:576" for 16:9. Only the first, 1:1 at 1024:1024, starts selected.
     */
    private List<TextBean> buildRatioList() {
        List<TextBean> result = new ArrayList<>();
        String res;
        TextBean textBean = new TextBean(0, "1:1", "1024:1024", R.drawable.ai_draw_img_ratio_selector_1);
        textBean.selected = true;
        result.add(textBean);

        res = "1024:576";
        TextBean textBean2 = new TextBean(1, "16:9", res, R.drawable.ai_draw_img_ratio_selector_2);
        result.add(textBean2);
        res = "1024:768";
        TextBean textBean3 = new TextBean(2, "4:3", res, R.drawable.ai_draw_img_ratio_selector_3);
        result.add(textBean3);

        res = "1024:682";
        TextBean textBean4 = new TextBean(3, "3:2", res, R.drawable.ai_draw_img_ratio_selector_4);
        result.add(textBean4);
        res = "1195:512";
        TextBean textBean5 = new TextBean(4, "21:9", res, R.drawable.ai_draw_img_ratio_selector_5);
        result.add(textBean5);
        res = "576:1024";
        TextBean textBean6 = new TextBean(5, "9:16", res, R.drawable.ai_draw_img_ratio_selector_6);
        result.add(textBean6);
        res = "768:1024";
        TextBean textBean7 = new TextBean(6, "3:4", res, R.drawable.ai_draw_img_ratio_selector_7);
        result.add(textBean7);
        res = "682:1024";
        TextBean textBean8 = new TextBean(7, "2:3", res, R.drawable.ai_draw_img_ratio_selector_8);
        result.add(textBean8);

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("requestCode = " + requestCode + ";resultCode = " + resultCode);
        // Code 900 is the picker result; a non-empty selection goes straight to message 1000,
        // which displays it.
        if (requestCode == 900) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                if (selectedMedia != null && !selectedMedia.isEmpty()) {
                    handler.sendEmptyMessage(1000);
                }
            }
        } else if (requestCode == 1000) {
            if (PermissionUtils.checkPermission(requireActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                openPicker();
            } else {
                showToast("本功能需要SD卡写入读取权限");
            }
        }
    }

    /**
     * Decodes the file to a Bitmap, re-encodes it as JPEG at quality 70, and returns the Base64 of
     * those bytes URL-encoded as UTF-8. It returns null on an IOException, and the bitmap is
     * recycled in every case by the finally block.
     */
    public static String compressImageToBase64(String path) {
        FileInputStream fis = null;
        Bitmap mBitmap = null;
        try {
            File uploadFile = new File(path);
            fis = new FileInputStream(uploadFile);
            mBitmap = BitmapFactory.decodeStream(fis);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            return URLEncoder.encode(Base64Encoder.encode(stream.toByteArray()), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (mBitmap != null) {
                mBitmap.recycle();
            }
        }
    }

    /**
     * Shows the checking dialog, then fetches an access token and hands it to checkCensor; the
     * dialog is closed by message 1000 or by the rejection branch.
     */
    private void checkImage(final String path) {
        showFragmentDialog("图片检测中...");
        new ImageCensor(requireContext()).fetchAccessToken(new ApiCallback() {
            @Override
            public void onSuccess(String string) {
                checkCensor(string, path);
            }
        });
    }

    private void checkCensor(String token, String img) {
        new ImageCensor(requireContext()).censorImage(token, img, new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                ImgCensor censor = gson.fromJson(data, ImgCensor.class);
                // Only the compliant conclusion shows the image; any other value clears
                // selectedMedia, so a later submit asks for a new reference image.
                if (censor.conclusion.equals("合规")) {
                    handler.sendEmptyMessage(1000);
                } else {
                    selectedMedia = null;
                    dismissFragmentDialog();
                    showToast("图片存在违规内容,请重新上传!");
                }
            }
        });
    }

    private void onPictureScaleItemClick(RecyclerView recyclerView, View view, int position) {
        pictureScaleAdapter.selectItem(position);
    }

    private void onClearClick(View view) {
        // The tip's callback passes 1 for the confirming button, which empties the prompt in
        // onClearConfirmed.
        Utils.showTip(requireActivity(), "是否要清空文本？", "取消", "清空", action -> onClearConfirmed(action));
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onClearConfirmed(int action) {
        if (action == 1) {
            inputEt.setText("");
        }
    }

    /**
     * Taps on an entry's first (ll) view select it in row 1, taps on its ll2 view select it in row
     * 2; styleAdapter decides which styleId getSelectedStyle then returns.
     */
    private void onStyle1ItemClick(RecyclerView recyclerView, View view, int position) {
        styleAdapter.selectItem(position, 1);
    }


    /**
     * Fallback catalogue used when the server returns one style: eight top entries, each built
     * with its second-row entry attached, matching the pairing applyStyles builds from server
     * data.
     */
    private List<TextBean> buildStyleList() {
        List<TextBean> styleList = new ArrayList<>();
        String styleId;
        TextBean textBean = new TextBean(6, "1026", "中国风", R.mipmap.icon_ai_draw_style_zgf);
        TextBean bigtub1 = new TextBean(9, "1017", "不限定", R.mipmap.icon_ai_draw_style_bx, true, textBean);

        styleId = "1018";
        TextBean scene1 = new TextBean(1027, "1027", "超现实", R.mipmap.icon_ai_draw_style_cxs);
        TextBean bigtub2 = new TextBean(1, styleId, "3D渲染", R.mipmap.icon_ai_draw_style_3dxr, scene1);

        styleId = "1019";
        TextBean scene2 = new TextBean(10, "1028", "人像摄影", R.mipmap.icon_ai_draw_style_rxsy);
        TextBean bigtub3 = new TextBean(3, styleId, "动漫", R.mipmap.icon_ai_draw_style_dm, scene2);

        styleId = "1020";
        TextBean scene3 = new TextBean(11, "1029", "油画", R.mipmap.icon_ai_draw_style_yh);
        TextBean bigtub4 = new TextBean(5, styleId, "风景", R.mipmap.icon_ai_draw_style_fj, scene3);

        styleId = "1021";
        TextBean scene4 = new TextBean(8, "1030", "赛博朋克", R.mipmap.icon_ai_draw_style_sbpk);
        TextBean bigtub5 = new TextBean(2, styleId, "插画", R.mipmap.icon_ai_draw_style_ch, scene4);

        styleId = "1022";
        TextBean scene5 = new TextBean(7, "1031", "平面插画", R.mipmap.icon_ai_draw_style_pmch);
        TextBean bigtub6 = new TextBean(4, styleId, "卡通", R.mipmap.icon_ai_draw_style_ct, scene5);

        styleId = "1023";
        TextBean scene6 = new TextBean(1032, "1032", "儿童绘画", R.mipmap.icon_ai_draw_style_ethh);
        TextBean bigtub7 = new TextBean(1023, styleId, "雕塑", R.mipmap.icon_ai_draw_style_ds, scene6);

        styleId = "1025";
        TextBean scene7 = new TextBean(1033, "1033", "版画", R.mipmap.icon_ai_draw_style_bh);
        TextBean bigtub8 = new TextBean(1025, styleId, "古典", R.mipmap.icon_ai_draw_style_gd, scene7);

        styleList.add(bigtub1);
        styleList.add(bigtub2);
        styleList.add(bigtub3);
        styleList.add(bigtub4);
        styleList.add(bigtub5);
        styleList.add(bigtub6);
        styleList.add(bigtub7);
        styleList.add(bigtub8);
        return styleList;
    }

    private void onStyle2ItemClick(RecyclerView recyclerView, View view, int position) {
        styleAdapter.selectItem(position, 2);
    }

    /**
     * When the prompt field can scroll vertically, the parent scroll view is kept from taking the
     * gesture until the finger lifts. Returning false still lets the EditText handle the touch
     * itself.
     */
    private boolean onInputTouch(View v, MotionEvent event) {
        if (Utils.canVerticalScroll(inputEt)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    private void onUploadViewClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSubmitViewClick(View view) {
        onViewClicked(view);
        GravityEngineAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Submitting needs a logged-in user, else the login screen opens. Picking an image needs
     * MANAGE_EXTERNAL_STORAGE, else the permission screen opens with a hint for why.
     */
    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.submit_gv) {
            if (UserSession.getInstance().isLogin()) {
                if (UserSession.getInstance().isLogin()) {
                    submitGenerate();
                } else {
                    Utils.goLogin(getActivity());
                }
            } else {
                Utils.goLogin(getActivity());
            }
        } else if (id == R.id.up_image_iv) {
            if (!PermissionUtils.checkPermission(requireActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                ArrayList<String> hints = new ArrayList<>();
                hints.add("存储权限用于获取图片及存储临时照片等，请同意授予权限!");
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                Utils.goPermission(getActivity(), hints, permissions);
            } else {
                openPicker();
            }
        }
    }

    /**
     * Turns the paint answer into the next screen or a message. Except for the membership branch,
     * every path ends by clearing mCancel and closing the progress dialog.
     */
    private StringCallback paintCallback = new StringCallback() {
        @Override
        public void onFailed() {
            // After a user cancel the failure is expected, so no error toast is shown.
            if (!mCancel) {
                showToast("请求失败，请稍后重试");
            }
            mCancel = false;
            dismissFragmentDialog();
        }

        @Override
        public void onSuccess(String json) {
            PaintResultBean bean = GsonUtils.jsonToBean(json, PaintResultBean.class);
            Intent intent;
            // Codes 200303 and 200302 open a dialog instead of a result: non-VIP users get the
            // open-membership offer (vip center page 0), and VIP users get the top-up offer (page
            // 1). Choice 1 is the confirming button.
            if ("200303".equals(bean.getCode()) || "200302".equals(bean.getCode())) {
                dismissFragmentDialog();
                if (!VipManager2.getInstance().isVip()) {
                    AlertDialogHelper.showDialog(requireActivity(), "提示", "该功能仅会员可使用，请开通会员", "取消", "开通会员", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int i) {
                            if (i == 1) {
                                Utils.goVipCenter(requireActivity(),0);
                            }
                        }
                    });
                } else {
                    AlertDialogHelper.showDialog(requireActivity(), "提示", "积分不足，购买加油包可继续生成", "取消", "购买加油包", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int i) {
                            if (i == 1) {
                                Utils.goVipCenter(requireActivity(),1);
                            }
                        }
                    });
                }
                // Returns before the shared tail, so mCancel is left as it was; the dialog was
                // already dismissed above.
                return;
            } else if ("0".equals(bean.getCode())) {
                if (bean.getData() != null) {
                    if (bean.getData().getResults() != null) {
                        String url = bean.getData().getResults();
                        PaintListBean.DataBean dataBean = new PaintListBean.DataBean();
                        dataBean.setId("-999");
                        dataBean.setPic_url(url);
                        dataBean.setCtag(bean.getData().getCtag());
                        dataBean.setPrompt(Objects.requireNonNull(inputEt.getText()).toString().trim());
                        String prompt = inputEt.getText().toString();
                        intent = new Intent(requireActivity(), AIDrawResultActivity.class);
                        intent.putExtra("TITLE", url);
                        intent.putExtra("TEXT", prompt);
                        intent.putExtra("C_TAG", bean.getData().getCtag());
                        startActivity(intent);
                    } else if (bean.getData() != null) {
                        if (ApiCodeHandler.getInstance().handle(requireActivity(), bean.getData().getCode(), bean.getData().getMsg())) {
                            showToast(bean.getData().getMsg());
                        }
                    } else {
                        showToast(bean.getData().getMsg());
                    }
                }
            } else if ("417".equals(bean.getCode())) {
                try {
                    JSONObject obj = new JSONObject(json);
                    String dataString = obj.getString("data");
                    if (dataString != null && dataString.contains("illegalTexts")) {
                        IllegalBean illegalBean = GsonUtils.jsonToBean(dataString, IllegalBean.class);
                        List<String> data = illegalBean.getIllegalTexts();
                        if (data != null && !data.isEmpty()) {
                            String info = data.get(0);
                            showToast("敏感词：" + info);
                            Utils.illegalMessageCode(data, inputEt, inputEt.getText().toString());
                        } else {
                            showToast("您输入的内容包含敏感词，请重新输入");
                        }
                    } else if (dataString.contains("Risk Not Pass")) {
                        showToast("生成失败！");
                    }
                } catch (Exception e) {
                    showToast("您输入的内容包含敏感词，请重新输入");
                    e.printStackTrace();
                }
            } else if (bean.getMsg() != null && !Objects.equals(bean.getMsg(), "")) {
                showToast(bean.getMsg());
            } else if (bean.getData() != null && bean.getData().getMsg() != null && !Objects.equals(bean.getData().getMsg(), "")) {
                showToast(bean.getData().getMsg());
            } else {
                showToast("请求失败，请稍后重试");
            }
            mCancel = false;
            dismissFragmentDialog();
        }

        @Override
        public void onClose() {
            dismissFragmentDialog();
        }
    };

    /**
     * Refuses in order until styles are loaded, the prompt is non-blank and an image is picked.
     * Only then does it show the dialog, upload the first picked file under a random UUID name,
     * and send the paint request from the upload callback.
     */
    private void submitGenerate() {
        if (styleAdapter == null || textBeans.isEmpty()) {
            showToast("资源加载中，请稍后");
            return;
        }
        if (StringUtil.isEmptyTrim(inputEt.getText().toString())) {
            showToast("请输入具体描述");
            return;
        }

        if (selectedMedia == null || selectedMedia.size() == 0) {
            showToast("请上传参考图！");
            return;
        }

        showFragmentDialog("生成中");

        UUID uuid = UUID.randomUUID();
        FileUploader.getInstance(requireActivity()).upload(requireActivity(), selectedMedia.get(0).path, uuid.toString(), new ApiCallback() {
            @Override
            public void onSuccess(String string) {
                // A cancel during the upload is honoured here, because requestCall does not exist
                // yet to be cancelled; the flag is cleared so the next submit runs normally.
                if (mCancel) {
                    mCancel = false;
                    return;
                }
                uploadedUrl = string;
                DebugLog.log(uploadedUrl);
                String prompt = inputEt.getText().toString();
                // The paint parameters take the current prompt, strength and selections at the
                // moment the upload finishes, not when submit was pressed.
                Map<String, Object> st = new HashMap<>();
                st.put("aiType", "2");
                st.put("redrawBackground", true);
                st.put("prompt", prompt);
                st.put("denoisingStrength", intensityTv.getText().toString());
                st.put("inputUrl", uploadedUrl);
                st.put("styles", styleAdapter.getSelectedStyle().styleId);
                st.put("resolution", pictureScaleAdapter.getSelectedResolution());
                // Stored so that the dialog's cancel and unbinder can stop this request.
                requestCall = PaintRequest.getInstance().paint(st, paintCallback);
            }

            @Override
            public void onFailed(String msg) {
                dismissFragmentDialog();
                if (!mCancel) {
                    showToast("上传失败 ");
                }
                mCancel = false;
            }
        });
    }

    /**
     * Runs on the main thread for each "refresh" event, but only the "userinfo" type re-evaluates
     * the aisle views.
     */
    @Subscribe(tags = {
            @Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        if (event.type.equals("userinfo")) {
            updateAisleVisibility();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from RxBus to match the register in onCreateView, so later events do not
        // reach a destroyed fragment.
        super.onDestroy();
        RxBus.get().unregister(this);
        unbinder();
    }

    /** Cancels a paint request still running, so that its answer reaches no destroyed screen. */
    private void unbinder() {
        if (requestCall != null) {
            requestCall.cancel();
            requestCall = null;
        }
    }
}
