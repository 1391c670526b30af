/*
 * Exports a text-to-speech work's audio, held in the shared ttsData, as a saved file, an album
 * video, a WeChat or QQ share, a system share sheet or a remote-storage upload. A caller gets the
 * single instance, attaches data with withTtsData, then calls export with a mode string and an
 * ExportType; export checks purchase, VIP and login before runExport. runExport dispatches on
 * exportType: a prepare step (prepareMp3, prepareAudio, prepareOssMp3 or exportCopy) builds or
 * copies the MP3, and its listener then starts the share or save step. The mode and exportType
 * fields, set by export, are read later by the callbacks, dialogs and checkRemoteResult.
 */
package com.my.xze.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.hwangjr.rxbus.RxBus;
import com.my.baseutils.common.AppInfo;
import com.my.baseutils.toast.ToastUtils;
import com.my.xze.api.callback.ItemClickListener;
import com.my.app.R;
import com.my.xze.manager.bean.TTSData;
import com.my.xze.network.db.UserSession;
import com.my.xze.ui.dialog.AlertDialogHelper;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.MediaUtils;
import com.my.xze.utils.Utils;
import com.my.xze.utils.rxbus.RefreshEvent;
import com.my.xze.xzui.activity.mine.VipCenterActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

/**
 * 音频导出
 */
public class AudioExporter extends BaseExporter {

    private static final String TAG = "SooEEsOG";
    /**
     * Single shared instance; getInstance overwrites its context on each call, so the exporter's
     * state is shared by every caller.
     */
    private static AudioExporter instance = null;

    /**
     * Chosen export target, set in export and read by runExport, exportByType and
     * checkRemoteResult.
     */
    private ExportType exportType;

    /**
     * Filled by withTtsData from RemoteConfig for data of type 3, otherwise zero; export resets
     * status to 0 for VIP users.
     */
    public int initialStatus = 0;
    public int status = 0;
    /**
     * Progress dialog that exportVideo shows when the .mp4 file is not yet on disk.
     */
    AlertDialog waitDialog;

    /**
     * Built with the no-Looper Handler constructor, so it binds to the Looper of the thread that
     * creates the exporter, which must have one. Returning false lets the Handler's own
     * handleMessage run after this callback.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Message 1000 carries a file name in obj and shows the file-location dialog for it.
            if (message.what==1000) {
                String fn = (String) message.obj;
                showSavedDialog(fn);
            }
            return false;
        }
    });
    /**
     * Export mode from export(); the code compares it with "tools", "tools_video" and "tts2", and
     * it must be set before any method that calls mode.equals.
     */
    String mode;

    /**
     * onResult reports whether an export succeeded; onDataReady is called by export after a VIP
     * user's data has been marked as purchased.
     */
    public interface ExportCallback {
        void onResult(boolean b);
        void onDataReady(TTSData ttsData);
    }

    public interface SimpleCallback {
        void onResult(boolean result);
    }

    /**
     * context and ttsData are fields inherited from BaseExporter; ttsData stays unset until
     * withTtsData is called.
     */
    public AudioExporter(Context context) {
        super();
        this.context = context;
    }

    private void shareMp3() {
        prepareMp3(new ExportListener() {
            @Override
            public void onSuccess() {
                File mp3File = new File(ttsData.getMp3worksPath());
                Intent mShareIntent = new Intent();
                mShareIntent.setAction(Intent.ACTION_SEND);
                mShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mp3File));
                mShareIntent.setType("audio/mpeg");
                context.startActivity(Intent.createChooser(mShareIntent, context.getString(R.string.ExportMp3File)));
            }
            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    private void shareAudio(String fileName){
        Uri uri = Uri.fromFile(new File(fileName));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent = Intent.createChooser(shareIntent, "分享到:");
        context.startActivity(shareIntent);
    }

    private void onUStorageExport() {
    }

    /**
     * Derives the .mp4 name by removing the last four characters of fileName and trimming, so
     * "story.mp3" gives "story.mp4"; fileName needs at least four characters or substring throws.
     * mode chooses the folder: tools export path for "tools" and "tools_video", MP3 export path
     * otherwise.
     */
    private void exportVideo(ExportCallback callback, final String fileName,final String type) {
        String videoFile = "";
        String audioFile = "";
        if (mode.equals("tools")) {
            videoFile = CommonConfig.getExportToolsPath() + fileName.substring(0, (fileName.length() - 4)).trim() + ".mp4";
            audioFile = CommonConfig.getExportToolsPath() + fileName;

        } else if (mode.equals("tools_video")) {
            videoFile = CommonConfig.getExportToolsPath() + fileName.substring(0, (fileName.length() - 4)).trim() + ".mp4";
            audioFile = CommonConfig.getExportToolsPath() + fileName;
            // In "tools_video" mode the mixed file is copied to both the tools and MP3 export
            // folders under the .mp4 name; a failed copy is only printed and then shows up as the
            // missing-file branch below.
            try {
                FileUtil.copyFile(new File(ttsData.mixPcmFileName), new File(videoFile));
                FileUtil.copyFile(new File(ttsData.mixPcmFileName), new File(CommonConfig.getExportMp3Path() + fileName.substring(0, (fileName.length() - 4)).trim() + ".mp4"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            videoFile = CommonConfig.getExportMp3Path() + fileName.substring(0, (fileName.length() - 4)).trim() + ".mp4";
            audioFile = CommonConfig.getExportMp3Path() + fileName;
        }
        new File(audioFile);
        File vf = new File(videoFile);
        if (vf.exists()) {
            // For "album", the video is inserted into MediaStore's external video table with its
            // duration, its bytes are written through the returned Uri, and a media-scan broadcast
            // is sent; a failed write reports false and stops.
            if (type.equals("album")) {
                long duration = AudioPlayer.readDuration(videoFile);
                ContentResolver contentResolver = context.getContentResolver();
                ContentValues values = Utils.getVideoContentValues(vf, System.currentTimeMillis(), (int) duration, vf.getName());
                Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                if (!Utils.writeVideoBytes(contentResolver, uri, vf)) {
                    ToastUtils.showToast(context, "导出失败，请重试！！！");
                    if (callback != null)
                        callback.onResult(false);
                    return;
                }
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                ToastUtils.showToast(context, "MP4文件已添加到相册");
                // In "tools_video" mode, subscribers on the RxBus "refresh" tag get an "export2"
                // event carrying the new video path.
                if (mode.equals("tools_video")) {
                    RefreshEvent refreshEvent = new RefreshEvent("export2");
                    refreshEvent.setTradeno(videoFile);
                    RxBus.get().post("refresh", refreshEvent);
                }
                if (callback != null)
                    callback.onResult(true);
            } else {
                showVideoSavedDialog(fileName);
            }
            if (callback != null) {
                callback.onResult(true);
            }
        } else {
            // The .mp4 file is absent: "tools_video" reports failure, and other modes show a wait
            // dialog whose estimate is 20% of the audio length. readDuration is divided by 1000
            // before scaling, so 300000 gives 300 and then 60 seconds; 150500 gives 150 and then
            // 30.
            if (mode.equals("tools_video")) {
                ToastUtils.showToast(context, "导出失败，请重试！！！");
            } else {
                long af_len = AudioPlayer.readDuration(audioFile);
                int predict_seconds = (int) ((af_len / 1000) * 0.2);
                waitDialog = AlertDialogHelper.showProgressDialog(context, "视频处理中，预计需要" + AppInfo.formatSeconds(predict_seconds) + "，请稍候");
            }
        }
    }

    /**
     * On Android 11 (API 30) and later, the file goes by an explicit intent to WeChat's share
     * activity through a FileProvider content Uri. Earlier versions send a file message to a chat
     * session through the WeChat OpenSDK.
     */
    private void shareToWeChat(String filePath, String fileName) {
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.R){
            File weChatfile = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The authority packageName + ".fileprovider" must match a provider declared for the
            // app, and the file must lie inside its configured paths, or getUriForFile throws
            // IllegalArgumentException.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName()+".fileprovider", weChatfile));
            intent.setType("audio/*");
            intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage("com.tencent.mm");
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp);
            context.startActivity(intent);
        }else{
            IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            msgApi.registerApp("YOUR_WECHAT_APP_ID");

            WXFileObject audio = new WXFileObject();
            audio.setFilePath(filePath);

            WXMediaMessage msg = new WXMediaMessage();
            msg.description = fileName;
            msg.mediaObject = audio;
            msg.mediaTagName = fileName;
            msg.title = fileName;

            // Repairs a title that ends in "mp3" without the dot: "storymp3" drops its last three
            // characters and gains ".mp3", giving "story.mp3".
            if (!fileName.endsWith(".mp3") && msg.title.endsWith("mp3")) {
                msg.title = fileName.substring(0, fileName.length() - 3) + ".mp3";
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // A timestamp in the transaction id keeps each request distinct.
            req.transaction = "file" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            boolean b = msgApi.sendReq(req);

            // sendReq returned false, so a dialog offers to open the help page on exporting from
            // within WeChat; both buttons report the click to the tracking helper.
            if (!b) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.DialogStyle);
                builder.setTitle("微信导出失败");
                builder.setMessage("导出文件过大，需要直接从微信应用里面导出，是否查看导出教程?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent new_intent = new Intent();
                        new_intent.setAction(Intent.ACTION_VIEW);
                        String str = "http://www.help-site.example/app/android/help/zh_hans/export_help.html?app=writer";
                        new_intent.setData(Uri.parse(str));
                        context.startActivity(new_intent);
                        GravityEngineAutoTrackHelper.trackDialog(dialogInterface, i);
                    }
                });
                builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        GravityEngineAutoTrackHelper.trackDialog(dialogInterface, i);
                    }
                });
                builder.show();
            }
        }
    }

    private void shareToQQ(String filePath) {
        try {
            File about = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName()+".fileprovider", about));
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(about));
            }
            intent.setType("audio/*");
            intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage("com.tencent.mobileqq");
            ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            intent.setComponent(comp);
            context.startActivity(intent);
        }catch (Exception e) {

        }
    }

    /**
     * Runs the final step for exportType once the file already sits in the works and tools
     * folders; exportCopy calls it.
     */
    private void exportByType() {
        if (exportType == ExportType.ExportCardType) {
            showSavedDialog(ttsData.mp3worksName);
        } else if (exportType == ExportType.ExportToQQ) {
            shareToQQ(CommonConfig.getWorksPath() + ttsData.mp3worksName);
        } else if (exportType == ExportType.ExportToWX) {
            String name = ttsData.mp3worksName;
            // Removes the extension plus its dot, with lrcFileName holding the extension:
            // "story.mp3" with "mp3" keeps 9 - 4 = 5 characters, giving "story".
            name = name.substring(0, name.length() - (ttsData.lrcFileName.length() + 1));
            shareToWeChat(CommonConfig.getWorksPath() + ttsData.mp3worksName, name);
        } else if (exportType == ExportType.ExportToUStorage) {
            onUStorageExport();
        } else if (exportType == ExportType.ExportToOther) {
            shareAudio(CommonConfig.getWorksPath() + ttsData.mp3worksName);
        } else if (exportType == ExportType.ExportVideoType) {
            exportVideo(null,ttsData.mp3worksName,"video");
        } else if (exportType == ExportType.ExportVideoAlbumType) {
            exportVideo(null,ttsData.mp3worksName,"album");
        }
    }

    /**
     * Makes sure the tools export folder exists first, because several later copies write into it.
     */
    private void runExport(ExportCallback callback) {
        File file2 = new File(CommonConfig.getExportToolsPath());
        if (!file2.exists()) {
            file2.mkdirs();
        }
        // Every case takes the same fork: when rawPcmFileName equals the special 格式转化 value, the
        // file is copied by exportCopy; otherwise it is prepared and then shared or saved.
        // callback must not be null here, because it is called directly.
        switch (exportType) {
            case ExportToOther:
                if (ttsData.rawPcmFileName.equals("格式转化")) {
                    exportCopy(callback);
                } else {
                    prepareAudio(new ExportListener() {
                        @Override
                        public void onSuccess() {
                            shareAudio(ttsData.getMp3worksPath());
                            callback.onResult(true);
                        }
                        @Override
                        public void onError(String errorMessage) {
                            callback.onResult(false);
                        }
                    });
                }
                break;
            case ExportToQQ:
                if (ttsData.rawPcmFileName.equals("格式转化")) {
                    exportCopy(callback);
                } else {
                    prepareAudio(new ExportListener() {
                        @Override
                        public void onSuccess() {
                            shareToQQ(ttsData.getMp3worksPath());
                            callback.onResult(true);
                        }
                        @Override
                        public void onError(String errorMessage) {
                            callback.onResult(false);
                        }
                    });
                }
                break;
            case ExportToUStorage:
                if (ttsData.rawPcmFileName.equals("格式转化")) {
                    exportCopy(callback);
                } else {
                    prepareOssMp3(new ExportListener() {
                        @Override
                        public void onSuccess() {
                            // In "tts2" mode, finishing preparation counts as the whole result;
                            // other modes also call onUStorageExport.
                            if (mode.equals("tts2")) {
                                callback.onResult(true);
                            } else {
                                onUStorageExport();
                                callback.onResult(true);
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            callback.onResult(false);
                        }
                    });
                }
                break;
            case ExportToWX:
                if (ttsData.rawPcmFileName.equals("格式转化")) {
                    exportCopy(callback);
                } else {
                    prepareAudio(new ExportListener() {
                        @Override
                        public void onSuccess() {
                            shareToWeChat(ttsData.getMp3worksPath(), ttsData.mp3worksName);
                            callback.onResult(true);
                        }

                        @Override
                        public void onError(String errorMessage) {
                            callback.onResult(false);
                        }
                    });
                }
                break;
            case ExportCardType:
                if (ttsData.rawPcmFileName.equals("格式转化")) {
                    exportCopy(callback);
                } else {
                    exportTo(callback, "card");
                }
                break;
            case ExportVideoType:
                if (ttsData.rawPcmFileName.equals("格式转化")) {
                    exportCopy(callback);
                } else {
                    exportTo(callback, "video");
                }
                break;
            case ExportVideoAlbumType:
                if (ttsData.rawPcmFileName.equals("格式转化")) {
                    exportCopy(callback);
                } else {
                    exportTo(callback, "album");
                }
            default:
                break;
        }
    }

    /**
     * Reuses an existing works MP3 unless it looks incomplete or the export copy is missing. For
     * example, a 15,000,000-byte mix file sets a limit of 1,000,000 bytes, so an 800,000-byte MP3
     * is deleted. The recursive call then finds no file and goes to the building branch.
     */
    private void prepareMp3(ExportListener listener) {
        if (ttsData.mp3worksName == null || ttsData.mp3worksName.isEmpty() || FileUtil.isExist(ttsData.getMp3worksPath()) == false) {
        } else {
            long len2 = FileUtil.getFileSize(context, ttsData.getMp3worksPath());
            // Size is compared against the mixed file when there is one, otherwise against the raw
            // file.
            long len1 = ttsData.mixPcmFileName != null ? FileUtil.getFileSize(context, ttsData.mixPcmFileName) : FileUtil.getFileSize(context, ttsData.rawPcmFileName);
            boolean bIsExist = FileUtil.isExist(ttsData.getExportWorksPath());
            if (((len1 / 15) > len2) || (!bIsExist)) {
                FileUtil.delFile(ttsData.getMp3worksPath());
                prepareMp3(listener);
            } else {
                listener.onSuccess();
            }
            return;
        }
        // "tools" mode works by copying files. The works folder is created if needed, the MP3 is
        // placed in the tools folder, and a raw source ending in "mp3" is copied into both the
        // tools path and the works path.
        if (mode.equals("tools")) {
            String mToolsFile = CommonConfig.getExportToolsPath() + ttsData.mp3worksName;
            String mp3_savePath = CommonConfig.getWorksPath();
            File file = new File(mp3_savePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            File file2 = new File(mToolsFile);
            if (!file2.exists()) {
                try {
                    FileUtil.copyFile(new File(ttsData.getMp3worksPath()), file2);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (ttsData.rawPcmFileName.endsWith("mp3")) {
                if (ttsData.rawPcmFileName.equals("格式转化")) {
                    mToolsFile = CommonConfig.getExportToolsPath() + ttsData.title + "." + ttsData.lrcFileName;
                } else {
                    mToolsFile = CommonConfig.getExportToolsPath() + ttsData.mp3worksName;
                }
                try {
                    FileUtil.copyFile(new File(ttsData.rawPcmFileName), new File(mToolsFile));
                    FileUtil.copyFile(new File(ttsData.rawPcmFileName), new File(ttsData.getMp3worksPath()));
                    listener.onSuccess();
                } catch (IOException e) {
                    // A failed copy reports "-1" to the listener and shows a retry message.
                    listener.onError("-1");
                    AlertDialogHelper.showMessageDialog(context, null, "导出失败，请重试!");
                    e.printStackTrace();
                }
            }
        } else {
            // Any file left at the temp path is deleted.
            File old_mp3 = new File(getTempPath());
            if (old_mp3.exists()) {
                old_mp3.delete();
            }
        }
    }

    /**
     * An existing remote URL counts as already uploaded and succeeds at once. Otherwise the MP3 is
     * prepared and then passed to convertAudio, which receives the caller's listener.
     */
    private void prepareOssMp3(ExportListener listener) {
        if (ttsData.ossMp3Url != null && ttsData.ossMp3Url.length() != 0) {
            listener.onSuccess();
        } else {
            prepareMp3(new ExportListener() {
                @Override
                public void onSuccess() {
                    convertAudio(ttsData, "audio", ttsData.getMp3worksPath(), true, listener, context);
                }

                @Override
                public void onError(String errorMessage) {
                    listener.onError(errorMessage);
                }
            });
        }
    }

    private void prepareAudio(ExportListener listener) {
        prepareMp3(listener);
    }

    /**
     * A copy already in the tools folder is dispatched at once. Otherwise the mixed file is copied
     * into the works folder if needed and then into the tools folder, before exportByType and a
     * true result. On IOException the trace is printed and callback gets no result.
     */
    private void exportCopy(ExportCallback callback) {
        String mToolsFile = CommonConfig.getExportToolsPath() + ttsData.mp3worksName;
        File file4 = new File(mToolsFile);
        if (file4.exists()) {
            exportByType();
            callback.onResult(true);
        } else {
            String offlineFile = CommonConfig.getWorksPath() + ttsData.mp3worksName;
            try {
                File file2 = new File(offlineFile);
                if (!file2.exists()) {
                    FileUtil.copyFile(new File(ttsData.mixPcmFileName), file2);
                }
                FileUtil.copyFile(file2, file4);
                exportByType();
                callback.onResult(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows where the .mp4 was saved. The dialog is shown only while the Activity is live, and
     * context must be an Activity for these casts.
     */
    private void showVideoSavedDialog(final String fileName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("文件位置");
        builder.setMessage(String.format("存储卡/0_配音/aixze/%s", fileName.substring(0, (fileName.length() - 4)) + ".mp4"));
        builder.setPositiveButton("查看导出教程", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent new_intent = new Intent();
                new_intent.setAction(Intent.ACTION_VIEW);
                String str = "http://www.help-site.example/app/android/help/zh_hans/export_help.html?app=texttospeech";
                new_intent.setData(Uri.parse(str));
                context.startActivity(new_intent);
                GravityEngineAutoTrackHelper.trackDialog(dialogInterface, i);
            }
        });
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // In "tools_video" mode, dismissing the dialog posts the same "export2" refresh
                // event with the video path that the album branch posts.
                if (mode.equals("tools_video")) {
                    RefreshEvent refreshEvent = new RefreshEvent("export2");
                    refreshEvent.setTradeno(CommonConfig.getExportToolsPath() + fileName.substring(0, (fileName.length() - 4)).trim() + ".mp4");
                    RxBus.get().post("refresh", refreshEvent);
                }
                GravityEngineAutoTrackHelper.trackDialog(dialogInterface, i);
            }
        });
        if (context != null) {
            if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
                builder.show();
        }
    }

    /**
     * Asks MediaUtils to update both the works-folder and tools-folder paths, then shows the
     * storage location that matches the mode. The Activity liveness check needs context to be an
     * Activity.
     */
    private void showSavedDialog(String fileName) {
        MediaUtils.updateMedia(context, String.format("/%s/%s", CommonConfig.getWorksPath(), fileName));
        MediaUtils.updateMedia(context, String.format("/%s/%s", CommonConfig.getExportToolsPath(), fileName));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("文件位置");
        if (mode.equals("tools")) {
            builder.setMessage(String.format("存储卡/PeiyinTools/AI写作/%s", fileName));
        } else {
            builder.setMessage(String.format("存储卡/0_配音/aixze/%s", fileName));
        }

        builder.setPositiveButton( "查看导出教程", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent new_intent = new Intent();
                new_intent.setAction(Intent.ACTION_VIEW);
                String str = "http://www.help-site.example/app/android/help/zh_hans/export_help.html?app=main";
                new_intent.setData(Uri.parse(str));
                context.startActivity(new_intent);
                GravityEngineAutoTrackHelper.trackDialog(dialogInterface, i);
            }
        });
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                GravityEngineAutoTrackHelper.trackDialog(dialogInterface, i);
            }
        });
        if (context != null) {
            if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
            builder.show();
        }
    }

    /**
     * Synchronized, so the instance is created once. Later calls replace its context, so dialogs
     * and intents use the most recent caller's context.
     */
    public static synchronized AudioExporter getInstance(Context context) {
        if (instance == null) {
            instance = new AudioExporter(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    /**
     * Grants the flag to every activity that can resolve the intent with MATCH_DEFAULT_ONLY, so
     * each possible receiver can read myUri.
     */
    public static void grantUriPermissions(Activity activity, Intent intent, Uri myUri, int flag) {
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo info : resInfoList) {
            activity.grantUriPermission(info.activityInfo.packageName, myUri, flag);
        }
    }

    /**
     * Runs the same 1/15 size check as prepareMp3 on the works-folder copy and rebuilds the file
     * if it is too small. Otherwise it copies the file to the MP3 export folder, even though a
     * copy failure is only printed. It then saves the record, calls onSuccess, and posts a "data"
     * refresh event that carries ttsData.
     */
    private void saveMp3ToExport(ExportListener listener, String mp3worksName, String srcMp3Path) {
        long len2 = FileUtil.getFileSize(context, CommonConfig.getWorksPath() + mp3worksName);
        long len1 = ttsData.mixPcmFileName != null ? FileUtil.getFileSize(context, ttsData.mixPcmFileName) : FileUtil.getFileSize(context, ttsData.rawPcmFileName);
        if ((len1 / 15) > len2) {
            FileUtil.delFile(ttsData.getMp3worksPath());
            prepareMp3(listener);
            return;
        }
        String targetFile = CommonConfig.getExportMp3Path() + mp3worksName;
        try {
            FileUtil.copyFile(new File(srcMp3Path), new File(targetFile));
        } catch (IOException e) {
            e.printStackTrace();
        }
        ttsData.mp3worksName = mp3worksName;
        ExportRecordStore.getInstance(context).saveRecord(ttsData);
        listener.onSuccess();
        RefreshEvent refreshEvent = new RefreshEvent("data");
        refreshEvent.setData(ttsData);
        RxBus.get().post("refresh", refreshEvent);
    }

    /**
     * "tools_video" mode goes straight to exportVideo, because that method copies the mixed file
     * itself; other modes prepare the MP3 first. "card" opens the file-location dialog.
     */
    private void exportTo(ExportCallback callback, String type) {
        if ("tools_video".equals(mode)) {
            if (type.equals("album")) {
                exportVideo(callback, ttsData.mp3worksName, "album");
            } else if (type.equals("video")) {
                exportVideo(callback, ttsData.mp3worksName, "video");
            }
        } else {
            prepareMp3(new ExportListener() {
                @Override
                public void onSuccess() {
                    if (type.equals("card")) {
                        showSavedDialog(ttsData.mp3worksName);
                        callback.onResult(true);
                    } else if (type.equals("album")) {
                        exportVideo(callback, ttsData.mp3worksName, "album");
                    } else if (type.equals("video")) {
                        exportVideo(callback, ttsData.mp3worksName, "video");
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    callback.onResult(false);
                }
            });
        }
    }

    /**
     * Needs withTtsData first, because ttsData is read at once. Purchased data exports directly.
     * VIP data is marked purchased, its status is reset, it is exported, and onDataReady hands the
     * updated object back.
     */
    public void export(String mod, ExportType type, ExportCallback callback) {
        this.exportType = type;
        this.mode = mod;
        if (ttsData.mp3Purchased) {
            runExport(callback);
        } else if (ttsData.isVip) {
            status = 0;
            ttsData.mp3Purchased = true;
            runExport(callback);
            callback.onDataReady(ttsData);
        } else if (UserSession.getInstance().isLoggedIn()) {
            Utils.showTip(context, "开通VIP,即可使用此功能!", "取消", "去开通", new ItemClickListener() {
                @Override
                public void onItemsClick(int position) {
                    if (position == 0) {
                        callback.onResult(false);
                    } else if (position == 1) {
                        Intent intent = new Intent();
                        intent.setClass(context, VipCenterActivity.class);
                        intent.putExtra("key", 0);
                        context.startActivity(intent);
                        RxBus.get().post("refresh", new RefreshEvent("export2"));
                    }
                }
            });
        } else {
            // A user who is not logged in who picks position 1 reaches the VIP page only if a
            // login happened since; otherwise nothing happens.
            Utils.showTip(context, "您还没有登录，请先去登录!", "取消", "去开通", new ItemClickListener() {
                @Override
                public void onItemsClick(int position) {
                    if (position == 0) {
                        callback.onResult(false);
                    } else if (position == 1) {
                        if (UserSession.getInstance().isLoggedIn()) {
                            Intent intent = new Intent(context, VipCenterActivity.class);
                            intent.putExtra("key", 0);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * 传递ttsdata给AudioExporter进行导出
     *
     * @param ttsData 配音数据对象
     * @return AudioExporter
     */
    public AudioExporter withTtsData(TTSData ttsData) {
        // Returns this so calls chain, as in getInstance(ctx).withTtsData(d).export(...).
        this.ttsData = ttsData;
        if (ttsData.type == 3) {
            initialStatus = RemoteConfig.getInstance().getExportStatus();
            status = initialStatus;
        } else {
            initialStatus = 0;
            status = 0;
        }
        return this;
    }

    /**
     * 查询导出结果
     */
    public void checkRemoteResult(final String tradeNo, final SimpleCallback callback) {
        // Runs the request on a new thread, so callback runs off the main thread and callers must
        // switch threads before touching views.
        new Thread( new Runnable() {
            @Override
            public void run() {
                try {
                    String targetUrl = "";
                    // A URL is built only for ExportToUStorage, from a string resource filled with
                    // tradeNo, the user id, and either the mixed file name (for 格式转化) or
                    // ossMp3Url. For other types new URL("") throws and the callback gets false.
                    if (exportType == ExportType.ExportToUStorage) {
                        if (ttsData.rawPcmFileName.equals("格式转化")) {
                            targetUrl = String.format(context.getString(R.string.export_us_result), tradeNo, UserSession.getInstance().userId, ttsData.mixPcmFileName);
                        } else {
                            targetUrl = String.format(context.getString(R.string.export_us_result), tradeNo, UserSession.getInstance().userId, ttsData.ossMp3Url);
                        }
                    }

                    URL url = new URL(targetUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(10 * 1000);
                    int responseCode = connection.getResponseCode();
                    // A non-200 response calls neither callback branch; with 200, the body lines
                    // are joined and parsed as JSON.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // 获取响应输入流
                        InputStream inputStream = connection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder response = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }

                        String jsonData = response + "";
                        JSONObject jsonObject = null;
                        // 解析JSON格式的数据
                        jsonObject = new JSONObject(jsonData);
                        int code = jsonObject.getInt("code");
                        // A JSON "code" of 1 means success; any other value, or a missing "code"
                        // (which throws into the catch), reports false.
                        if (1 == code) {
                            callback.onResult(true);
                        } else {
                            callback.onResult(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(false);
                }
            }
        }).start();
    }
}
