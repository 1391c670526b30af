/*
 * Static helpers shared by the screens: video metadata and gallery saving, dialogs and permission
 * prompts, navigation, screen metrics, BigDecimal arithmetic, text spans and input limits, device
 * and package info, and WeChat sharing and service chat. The only mutable state is lastClickTime,
 * used by isFastDoubleClick, and mStyleMarry, filled once when the class loads. Gallery saving
 * runs in two steps: getVideoContentValues supplies a row's columns, and writeVideoBytes fills an
 * existing entry's uri from the file. The dialog helpers answer through ItemClickListener codes,
 * and showPayTip and goPermission are built on showTip.
 */
package com.my.xze.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.my.app.AppConfig2;
import com.my.xze.api.callback.ItemClickListener;
import com.my.xze.api.callback.ActionCallback;
import com.my.xze.api.callback.UserToolsCallback;
import com.my.xze.config.VipManager2;
import com.my.xze.network.db.UserSession;
import com.my.xze.xzui.activity.HomeActivity;
import com.my.xze.xzui.activity.mine.PreLoginActivity;
import com.umeng.commonsdk.UMConfigure;
import com.my.baseutils.toast.ToastUtils;
import com.my.xze.config.RemoteConfig;
import com.my.xze.config.VipManager2;
import com.my.xze.api.callback.StatusListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /** The VIP centre screen; it is opened by name, with its start page in the "key" extra. */
    static final String VIP_CENTER_ACTIVITY = "com.my.xze.xzui.activity.mine.VipCenterActivity";

    /**
     * Compiled once and shared; group 1 is any run of digits and dots, so "[1.2.3秒]" matches too.
     */
    private static final Pattern PAUSE_MARK = Pattern.compile("\\[([0-9.]+)秒\\]");

    /**
     * Zero until the first accepted click, which isFastDoubleClick reads as "no previous click";
     * it is read and written without locking.
     */
    private static long lastClickTime;

    /** {width, height} of the video file; {0, 0} if it can't be read. */
    public static int[] getVideoWidthHeight(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A path that can't be opened makes setDataSource throw a RuntimeException, caught
            // below as {0, 0}.
            retriever.setDataSource(path);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // A missing key, e.g. in an audio-only file, gives null and so 0 for that side; a
            // value parseInt rejects throws NumberFormatException, which is also caught.
            return new int[]{width == null ? 0 : Integer.parseInt(width), height == null ? 0 : Integer.parseInt(height)};
        } catch (RuntimeException e) {
            return new int[]{0, 0};
        } finally {
            // release runs on every path; it is declared to throw IOException in newer SDKs, and
            // the result is already decided, so that is ignored.
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * MediaStore columns for an MP4 video file: title, name, path (from Android 10 on the Movies
     * folder, as the platform refuses a path), size, duration (ms) and the time it was made (ms).
     */
    public static ContentValues getVideoContentValues(File file, long time, int duration, String title) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, title);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // DATE_TAKEN keeps milliseconds, but the two lines below store seconds: time 12_345_678
        // becomes 12_345.
        values.put(MediaStore.Video.Media.DATE_TAKEN, time);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time / 1000);
        values.put(MediaStore.Video.Media.DATE_ADDED, time / 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
        } else {
            // The two branches pair with writeVideoBytes: a DATA row already points at the file,
            // while a RELATIVE_PATH row still needs its bytes.
            values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        }
        // File.length() gives 0 for a file that doesn't exist, so the size column is then 0.
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DURATION, duration);
        return values;
    }

    /**
     * From Android 10 on the gallery keeps its own copy: the file's bytes go to its new entry at uri.
     * A failed copy removes that entry and gives false.
     */
    public static boolean writeVideoBytes(ContentResolver resolver, Uri uri, File file) {
        // Before Android 10 the entry points at the file through its DATA column, so there is
        // nothing to copy and success is reported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return true;
        // try-with-resources closes the stream before the catch block runs, so the delete below
        // happens after it is closed.
        try (java.io.OutputStream out = resolver.openOutputStream(uri)) {
            java.nio.file.Files.copy(file.toPath(), out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the entry just written to, so a partial video is not left in the gallery.
            resolver.delete(uri, null, null);
            return false;
        }
    }

    /**
     * A two-button tip: the listener (may be null) gets 0 for the cancel button and 1 for the
     * confirm button.
     */
    public static void showTip(Context context, String message, String cancelText, String confirmText,
                               ItemClickListener listener) {
        // Not cancelable, so back and outside touches can't close it; each button also dismisses,
        // so a non-null listener hears exactly one answer, 0 or 1.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(cancelText, (dialog, which) -> {
                    if (listener != null) listener.onItemsClick(0);
                })
                .setPositiveButton(confirmText, (dialog, which) -> {
                    if (listener != null) listener.onItemsClick(1);
                })
                .show();
    }

    /**
     * The notice before paying with WeChat (position 1) or Alipay (any other): once agreed, it is not shown
     * again and payment goes on at once. The listener gets 1 to pay, 0 when the user declines.
     */
    public static void showPayTip(Context context, int position, ItemClickListener listener) {
        // Separate keys, so agreeing for one way to pay doesn't skip the other's notice.
        String key = position == 1 ? "wechat_pay_tip" : "alipay_pay_tip";
        if ((boolean) SPUtils.get(key, false)) {
            // Answered at once, before the method returns, whereas the dialog path answers on a
            // later button press; listener must be non-null on both paths.
            listener.onItemsClick(1);
            return;
        }
        String name = position == 1 ? "微信支付" : "支付宝支付";
        showTip(context, "即将使用" + name + "完成付款，支付结果以" + name + "为准。", "取消", "继续支付", item -> {
            // Only consent is stored; declining leaves the key false, so the notice comes back
            // next time.
            if (item == 1) {
                SPUtils.put(key, true);
            }
            listener.onItemsClick(item);
        });
    }

    /**
     * A one-button notice with an optional title and icon (0 for none); the button text takes the
     * colour resource. The listener (may be null) gets 0 when the button is pressed.
     */
    public static void showTip2(Context context, String title, String message, String buttonText, int iconRes,
                                int buttonColorRes, ItemClickListener listener) {
        // Cancelable by default: back or an outside touch closes it without calling the listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(buttonText, (dialog, which) -> {
                    if (listener != null) listener.onItemsClick(0);
                });
        if (title != null) builder.setTitle(title);
        if (iconRes != 0) builder.setIcon(iconRes);
        AlertDialog dialog = builder.show();
        // getButton returns the view only once show() has built the dialog, which is why this step
        // follows it.
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (button != null) button.setTextColor(context.getResources().getColor(buttonColorRes));
    }

    /** Opens the VIP centre on the given page (0 the membership page, 1 the second tab). */
    public static void goVipCenter(Context context, int key) {
        Intent intent = new Intent();
        // The screen is resolved by name only at start; without a matching declared activity,
        // startActivity throws ActivityNotFoundException.
        intent.setClassName(context, VIP_CENTER_ACTIVITY);
        intent.putExtra("key", key);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, else the
        // platform throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Request code the picture pick started by choiceUpload answers with ("select_result"). */
    public static final int REQUEST_CHOICE_UPLOAD = 900;

    /** Opens the media picker for one picture to upload (imageOnly false also offers videos). */
    public static void choiceUpload(Activity activity, boolean imageOnly) {
        // The pick comes back to this activity's onActivityResult with REQUEST_CHOICE_UPLOAD.
        activity.startActivityForResult(choiceUploadIntent(activity, imageOnly), REQUEST_CHOICE_UPLOAD);
    }

    /** choiceUpload for a fragment, which then gets the result itself. */
    public static void choiceUploadV2(androidx.fragment.app.Fragment fragment) {
        // Always image-only; requireContext throws IllegalStateException when the fragment isn't
        // attached.
        fragment.startActivityForResult(choiceUploadIntent(fragment.requireContext(), true), REQUEST_CHOICE_UPLOAD);
    }

    private static Intent choiceUploadIntent(Context context, boolean imageOnly) {
        // MAX_SELECT_COUNT 1 limits the pick to a single item, and imageOnly chooses the mode.
        return new Intent(context, com.dmcbig.mediapicker.PickerActivity.class)
                .putExtra(com.dmcbig.mediapicker.PickerConfig.SELECT_MODE,
                        imageOnly ? com.dmcbig.mediapicker.PickerConfig.PICKER_IMAGE : com.dmcbig.mediapicker.PickerConfig.PICKER_IMAGE_VIDEO)
                .putExtra(com.dmcbig.mediapicker.PickerConfig.MAX_SELECT_COUNT, 1);
    }

    /** Opens the login page. */
    public static void goLogin(Context context) {
        PreLoginActivity.start(context);
    }

    /**
     * Asks for permissions: a tip lists why each is needed (reasons and permissions are parallel
     * lists); on consent the runtime ones are requested, and all-files access (Android 11 on) or a
     * context that is not an activity goes to the system settings page instead.
     */
    public static void goPermission(Context context, List<String> reasons, List<String> permissions) {
        StringBuilder message = new StringBuilder();
        for (String reason : reasons) {
            // A newline goes before every reason but the first: ["a", "b"] gives "a\nb"; no
            // reasons give an empty message.
            message.append(message.length() == 0 ? "" : "\n").append(reason);
        }
        showTip(context, message.toString(), "取消", "去授权", type -> {
            // Only the confirm button (1) goes on; cancel does nothing further.
            if (type != 1) return;
            String pkg = "package:" + context.getPackageName();
            Intent intent = null;
            // From Android 11, all-files access can't be asked at runtime, so when it is listed
            // the whole request becomes its settings page and the other permissions are not
            // requested here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && permissions.contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse(pkg));
            } else if (context instanceof Activity) {
                // Copied so the caller's list is left as it was.
                List<String> runtime = new ArrayList<>(permissions);
                // This branch holds MANAGE_EXTERNAL_STORAGE only below Android 11, where it is
                // swapped for WRITE_EXTERNAL_STORAGE, the runtime storage permission there.
                if (runtime.remove(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    runtime.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                // Request code 0: the outcome arrives in the activity's onRequestPermissionsResult
                // with that code.
                ActivityCompat.requestPermissions((Activity) context, runtime.toArray(new String[0]), 0);
            } else {
                // A non-activity context can't request runtime permissions, so the app's details
                // page is opened instead.
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(pkg));
            }
            if (intent != null) {
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    public static int dip2px(float dp) {
        // Uses system resources, so no context is needed, but any per-context density is ignored;
        // +0.5 rounds positive values to nearest: 10dp at density 2.75 gives 27.5 + 0.5, truncated
        // to 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** {screen width, screen height} in pixels. */
    public static int[] getDeviceInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** Draws the window behind a transparent status bar. */
    public static void setStatusBarFullTransparent(Activity activity) {
        Window window = activity.getWindow();
        // A translucent-status flag would keep the bar's own scrim; clearing it and drawing system
        // bar backgrounds is what lets setStatusBarColor below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Lays content out under the status bar; LAYOUT_STABLE keeps the insets fixed while the
        // bars show or hide.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Pushes the root layout's content below the (transparent) status bar. */
    public static void setStatusBar(Context context, View rootLayout) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the framework dimen can't be found, leaving the padding as it is.
        int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
        // Adds to the existing top padding, so calling this twice on one view pads by the bar
        // height twice.
        rootLayout.setPadding(rootLayout.getPaddingLeft(), rootLayout.getPaddingTop() + height,
                rootLayout.getPaddingRight(), rootLayout.getPaddingBottom());
    }

    /** Formats the number text with a DecimalFormat pattern, e.g. ("#.##", "19.900") gives "19.9". */
    public static String setFormat(String pattern, String value) {
        // BigDecimal keeps the text exact and DecimalFormat rounds half-even: ("#.##", "2.345")
        // gives "2.34"; text that isn't a number throws NumberFormatException.
        return new DecimalFormat(pattern).format(new BigDecimal(value.trim()));
    }

    /** a / b rounded half-up to scale decimals. */
    public static float div(String a, String b, int scale) {
        // E.g. ("10", "3", 2) gives 3.33; a zero b throws ArithmeticException, and the float
        // return can drop digits of a large scale.
        return new BigDecimal(a).divide(new BigDecimal(b), scale, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * Shares the mini-program page at path to a WeChat chat, with title as its card's title. Without
     * WeChat on the device the user is told so and nothing is sent.
     */
    public static void shareWxSmall(Context context, String path, String title) {
        try {
            // The package lookup only tests whether the client is installed; NameNotFoundException
            // means it isn't.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtils.show(context, "您还未安装微信客户端");
            return;
        }
        // The true argument asks the SDK to check the client's signature.
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppConfig2.WECHAT_APP_ID, true);
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = RemoteConfig.getInstance().getShareHost();
        miniProgram.path = path;
        WXMediaMessage message = new WXMediaMessage(miniProgram);
        message.title = title;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time-based transaction string tells this request apart from others the app sends.
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = message;
        // WXSceneSession sends the card to a chat rather than to another scene.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * The free-use gate of the writing tools: a member, or an account with uses left today
     * (num &lt; limit), goes on through onSuccess; any other is held back with onStatus 3 when it
     * had a daily allowance, else 5.
     */
    public static void writeRequestHelp(int limit, int num, StatusListener listener) {
        // Members skip the count. E.g. with limit 3, num 2 gives onSuccess(0) and num 3 gives
        // onStatus(3); limit 0 always fails for a non-member, with onStatus(5).
        if (VipManager2.getInstance().isVip() || num < limit) {
            listener.onSuccess(0);
        } else {
            listener.onStatus(limit > 0 ? 3 : 5);
        }
    }

    /**
     * Saves the picture to the gallery; once it is there the user is told and listener hears
     * onItemsClick(0), else the user is told it failed.
     */
    public static void onSaveBitmap(Bitmap bitmap, Activity activity, ItemClickListener listener) {
        // A null return is taken as failure; the listener is told only on success and must then be
        // non-null.
        if (FileUtil.saveImageToGallery2(activity, bitmap) == null) {
            ToastUtils.show(activity, "保存失败");
            return;
        }
        ToastUtils.show(activity, "已保存到相册");
        listener.onItemsClick(0);
    }

    /** Makes the app's working folders on the shared storage (pictures, temp files). */
    public static void initSDCard() {
        // Only the getters' side effects on storage matter; the paths they return are dropped.
        CommonConfig.getImagePath();
        CommonConfig.getTmpPath();
    }

    private static final String[] ESSAY_TOPICS = {"我的梦想", "我的妈妈", "难忘的一天", "春天来了", "我最喜欢的书", "家乡的变化"};

    /**
     * Picks an essay title other than topic for the photo-writing screens and keeps it as "topic"
     * (with its length "topicNum") for them to read.
     */
    public static void getTopicInfo(String topic) {
        String next;
        do {
            // Draws again until the title differs from topic; with six distinct entries at least
            // five qualify, so the loop ends, and a topic not in the list (or null) is accepted at
            // the first draw.
            next = ESSAY_TOPICS[new java.util.Random().nextInt(ESSAY_TOPICS.length)];
        } while (next.equals(topic));
        SPUtils.put("topic", next);
        // The length range is the same for every title.
        SPUtils.put("topicNum", "600-800");
    }

    /** a × b rounded half-up to scale decimals. */
    public static double multiply(String a, String b, int scale) {
        // E.g. ("0.125", "1", 2) gives 0.13 (half-up), and ("1.005", "2", 2) gives 2.01.
        return new BigDecimal(a).multiply(new BigDecimal(b)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /** a − b rounded half-up to scale decimals. */
    public static double cut(String a, String b, int scale) {
        // E.g. ("1", "0.335", 2): 0.665 rounds half-up to 0.67.
        return new BigDecimal(a).subtract(new BigDecimal(b)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatDur2String(int seconds) {
        // Expects seconds of 0 or more: 3725 gives h 1, m 2, s 5, so "1:02:05", and 65 gives
        // "01:05"; Locale.US keeps the digits ASCII.
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * True when the previous accepted click was less than intervalMs ago; a click that counts as
     * a double click does not restart the window.
     */
    public static boolean isFastDoubleClick(long intervalMs) {
        // elapsedRealtime is monotonic, so changing the wall clock can't affect the window. E.g.
        // interval 500: a click at 1000 is accepted, one at 1300 gives true (the window still runs
        // from 1000), and one at 1600 is accepted (600 ≥ 500).
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime > 0 && now - lastClickTime < intervalMs) {
            return true;
        }
        // One timestamp is shared by all callers, so an accepted click on one control also holds
        // back a quick click on another.
        lastClickTime = now;
        return false;
    }

    public static boolean isHasNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as offline.
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The device's id as the app reports it: its Android ID ("" when there is none). */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Same value as getAndroidId; this one reads through the given context.
        return id == null ? "" : id;
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(appContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getVersionName() {
        Context context = appContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The store channel from the manifest's UMENG_CHANNEL meta-data; "" when none is set. */
    public static String getAppChannel() {
        Context context = appContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // Bundle.getString gives null for a value that isn't a string, such as a channel the
            // manifest parser stored as a number, and that also ends as "".
            String channel = meta == null ? null : meta.getString("UMENG_CHANNEL");
            return channel == null ? "" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The analytics SDK's full init, once the user has accepted the privacy terms. */
    public static void UMInit(Context context) {
        // The channel comes from getAppChannel, so without UMENG_CHANNEL it is reported as empty.
        UMConfigure.init(context, "YOUR_UMENG_APPKEY", getAppChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    /**
     * The app-wide header and footer of the pull-to-refresh lists. The refresh layout of this build
     * (SmartRefreshLayout's stand-in) draws neither, so there is no default to install.
     */
    public static void setRefreshHeaderAndFooter() {
    }

    public static String getPricacyUrl() {
        return AppConfig2.PRIVACY_PAGE_URL;
    }

    public static String getUserStatementUrl() {
        return AppConfig2.USER_AGREEMENT_URL;
    }

    public static String getAutoCostUrl() {
        return AppConfig2.AUTO_COST_URL;
    }

    /** True when the text field has more lines than it shows, so it can scroll. */
    public static boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        // A field not laid out yet counts as having zero content height.
        int scrollRange = editText.getLayout() == null ? 0 : editText.getLayout().getHeight();
        // The visible height: the view's height less its compound top and bottom padding.
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        // Content exactly as tall as the visible area cannot scroll.
        if (scrollDifference == 0) {
            return false;
        }
        // E.g. content 900 with 600 visible gives 300, so true at any offset; content shorter than
        // the view gives a negative difference and false while unscrolled, and a difference of 1
        // at offset 0 fails both tests.
        return scrollY > 0 || scrollY < scrollDifference - 1;
    }

    /** Shows the text in the field with each of the given words marked in red. */
    public static void illegalMessageCode(List<String> words, EditText editText, String text) {
        SpannableString spannable = new SpannableString(text);
        for (String word : words) {
            // An empty word would match at every index without moving on, so it is skipped.
            if (StringUtil.isEmpty(word)) continue;
            int start = text.indexOf(word);
            while (start >= 0) {
                spannable.setSpan(new ForegroundColorSpan(Color.RED), start, start + word.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after each match, so overlaps within one word aren't marked;
                // different words may overlap, and each gets its own span.
                start = text.indexOf(word, start + word.length());
            }
        }
        // setText with the spannable replaces whatever the field held.
        editText.setText(spannable);
    }

    /** Keeps the number typed in the field at or below max. */
    public static void limitNumber(EditText editText, int max) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Empty input is left alone so the user can clear the field.
                if (text.isEmpty()) return;
                try {
                    // Parsed as a long so numbers past int range still compare: with max 100,
                    // typing "150" becomes "100". replace fires this watcher again, and the new
                    // text passes, so it settles after one more call.
                    if (Long.parseLong(text) > max) {
                        s.replace(0, s.length(), String.valueOf(max));
                    }
                } catch (NumberFormatException e) {
                    // Text that isn't an integer, such as "-" alone or a number past long range,
                    // is also replaced by max; "-5" parses and stays.
                    s.replace(0, s.length(), String.valueOf(max));
                }
            }
        });
    }

    /** Color from "#RRGGBBAA" (or "#RRGGBB", opaque). */
    public static int parseRgbaColor(String rgba) {
        String hex = rgba.trim();
        // A "0x" or "0X" prefix is accepted too; other non-hex text throws NumberFormatException.
        if (hex.startsWith("#")) hex = hex.substring(1);
        else if (hex.startsWith("0x") || hex.startsWith("0X")) hex = hex.substring(2);
        long value = Long.parseLong(hex, 16);
        if (hex.length() == 6) {
            // Six digits are opaque: "#FF8800" gives 0xFFFF8800.
            return (int) (0xFF000000L | value);
        }
        // Any other length is read as RGB followed by one alpha byte and moved to Android's ARGB
        // order: "#FF880080" gives rgb 0xFF8800 and alpha 0x80, so 0x80FF8800.
        int rgb = (int) (value >>> 8);
        int alpha = (int) (value & 0xFF);
        return (alpha << 24) | (rgb & 0xFFFFFF);
    }

    /** The comma-separated model codes of the remote mode filter, trimmed, empty ones left out. */
    public static List<String> processModeListFilter(String filter) {
        List<String> codes = new ArrayList<>();
        // E.g. " a, ,b," gives ["a", "b"]: split drops trailing empty pieces and the blank check
        // drops the rest.
        for (String code : filter.split(",")) {
            if (!code.trim().isEmpty()) codes.add(code.trim());
        }
        return codes;
    }

    /** Matches the pause marks in a text, e.g. "[2.5秒]"; group 1 is the seconds. */
    public static Matcher getTimesNumber(String text) {
        // A new Matcher per call over the shared compiled pattern; callers step through the marks
        // with find().
        return PAUSE_MARK.matcher(text);
    }

    /** Puts the drawable left of the text; -1 for a size keeps the drawable's own. */
    public static void setLeftDrawable(Context context, TextView textView, int drawableRes, int width, int height) {
        Drawable drawable = context.getResources().getDrawable(drawableRes, context.getTheme());
        // setCompoundDrawables uses the drawable's bounds as they are, so they must be set first
        // or it draws at zero size.
        drawable.setBounds(0, 0, width == -1 ? drawable.getIntrinsicWidth() : width,
                height == -1 ? drawable.getIntrinsicHeight() : height);
        // Keeps the current top, right and bottom drawables; only the left one is replaced.
        Drawable[] old = textView.getCompoundDrawables();
        textView.setCompoundDrawables(drawable, old[1], old[2], old[3]);
    }

    /** What the laid-out view shows, on a transparent background. */
    public static Bitmap getViewBitmapNoBg(View view) {
        // The view must be laid out: a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap starts transparent, but draw still paints the view's own background if it has
        // one; only the areas nothing draws stay clear.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes the bitmap to the path (JPEG, or PNG for a .png path). */
    public static boolean saveBitmapFile(Bitmap bitmap, String path) {
        return FileUtil.saveBitmapToFile(bitmap, path);
    }

    /** Makes the app's working folders on storage (each CommonConfig path makes its folder). */
    public static void createDirectory() {
        CommonConfig.getWorksPath();
        CommonConfig.getTmpPath();
        CommonConfig.getTmpPath2();
        CommonConfig.getExportToolsPath();
        CommonConfig.getExportMp3Path();
        CommonConfig.getConfPath2();
        CommonConfig.getMusicPath();
        CommonConfig.getVoiceDataPath();
        CommonConfig.getImagePath();
        CommonConfig.getFontPath();
        CommonConfig.getFilesRecordPath();
        CommonConfig.getCachePath();
    }

    /**
     * The inspiration gallery's category ids (GetSampleModelPaintType) and the text-to-image style
     * each is drawn in ("画同款"); a category not listed draws unrestricted (1017).
     */
    private static final java.util.Map<String, String> mStyleMarry = new java.util.HashMap<>();

    static {
        // Filled once when the class loads; an id not listed, such as "5", gets null from the map,
        // which stores no fallback.
        mStyleMarry.put("1", "1019"); // 动漫
        mStyleMarry.put("2", "1020"); // 风景
        mStyleMarry.put("3", "1021"); // 插画
        mStyleMarry.put("4", "1026"); // 中国风
    }

    public static java.util.Map<String, String> getmStyleMarry() {
        // Returns the live HashMap itself, so a caller's put or remove changes it for every other
        // caller.
        return mStyleMarry;
    }

    /** Reads the video's {width, height} ({0, 0} if unreadable) off the main thread and hands it on. */
    public static void getVideoWidthHeight(String path, ActionCallback callback) {
        // One new thread per call; the callback runs on that thread, so any UI work in it must be
        // posted to the main thread.
        new Thread(() -> callback.onVideoSize(getVideoWidthHeight(path))).start();
    }

    /** A tool may be used by a signed-in user only: the others go to the login page. */
    public static void userTools(Activity activity, ActionCallback callback) {
        if (UserSession.getInstance().isLogin()) {
            // On the other path the callback is not called, so nothing here starts the tool after
            // login.
            callback.onConfirm();
        } else {
            goLogin(activity);
        }
    }

    /** As above, for the screens that wait on UserToolsCallback. */
    public static void userTools(Activity activity, UserToolsCallback callback) {
        // Only onConfirm is overridden, so ActionCallback's other methods must have default
        // bodies.
        userTools(activity, new ActionCallback() {
            @Override
            public void onConfirm() {
                callback.onUserReady();
            }
        });
    }

    /** Copy extraction from a link is for members: a free account goes to the membership page and is stopped. */
    public static boolean limitToRemoveCopyExtraction(Activity activity) {
        // True means stopped: a member gets false and goes on, and a free account is sent to page
        // 0 and gets true.
        if (VipManager2.getInstance().isVip()) {
            return false;
        }
        goVipCenter(activity, 0);
        return true;
    }

    /** Reports a tool task that was accepted. */
    public static void toolUsedSuccessfully() {
        // Reads UserSession.userId at call time, so the event carries whoever is signed in then.
        UmengUtil.useEvent(UserSession.userId, "tool_used_successfully");
    }

    /** Opens the home screen on the video tab, where the new task is listed. */
    public static void goNewTaskWorks(Context context, String tag) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("index", 2);
        // With HomeActivity already in the task, CLEAR_TOP closes the screens above it and
        // SINGLE_TOP hands that instance the intent through onNewIntent instead of making a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private static Context appContext() {
        try {
            // Reaches the running Application through the platform's ActivityThread by reflection,
            // so callers need not pass a context; any reflective failure becomes
            // IllegalStateException.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }

    /**
     * How many times the voice (ttsMs) is played so that it fills the music (bgmMs): the music
     * less the lead-in (delayTotal s) and the tail (tail s), over the voice plus its pause
     * (delay s) each time; at least once.
     */
    public static int getLoopTimes(Long ttsMs, Long bgmMs, float delayTotal, int delay, float tail) throws IOException {
        // The arguments are boxed: null or a non-positive voice length throws before any unboxing.
        if (ttsMs == null || bgmMs == null || ttsMs <= 0) throw new IOException("音频时长未知");
        double free = bgmMs / 1000.0 - delayTotal - tail;
        // E.g. voice 10 000 ms, music 60 000 ms, delayTotal 2, tail 3, delay 1: (60 − 2 − 3) / (10
        // + 1) = 5. The division truncates, so 54 s of room gives 4, and no room at all still
        // gives 1.
        return Math.max(1, (int) (free / (ttsMs / 1000.0 + delay)));
    }

    /**
     * Opens the app's WeChat customer-service chat through the OpenSDK (type 0, the only one the
     * callers pass); where WeChat is missing or too old, the user is asked to install it.
     */
    public static void goService(int type, Activity activity) {
        com.tencent.mm.opensdk.openapi.IWXAPI api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(activity, com.my.app.AppConfig2.WECHAT_APP_ID);
        // Only a client that reports at least this SDK level gets the request; any other gets the
        // toast below.
        if (api.getWXAppSupportAPI() >= 671090490) {
            com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat.Req req = new com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat.Req();
            // The corp id and url from AppConfig2 name the service chat to open.
            req.corpId = com.my.app.AppConfig2.WORK_WECHAT_CORP_ID;
            req.url = com.my.app.AppConfig2.CUSTOMER_SERVICE_URL;
            api.sendReq(req);
        } else {
            com.my.baseutils.toast.ToastUtils.show(activity, "请安装或更新到最新版微信!");
        }
    }
}
