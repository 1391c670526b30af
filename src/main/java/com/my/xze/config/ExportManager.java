/*
 * Exports a record's text as a file and hands that file to another app. export first makes sure a
 * file exists under the works path, writing the record's text to a new .docx when the named file
 * is missing. It then sends the file to WeChat or to a system chooser, depending on the target.
 * One instance is kept statically, and each getInstance call swaps in the context that starts the
 * share activities and builds the failure dialog.
 */
package com.my.xze.config;

import debug.log.util.DebugLog;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

import com.google.gson.Gson;
import com.my.xze.network.requests.bean.RecordData;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.FileUtil;
import com.my.xze.utils.StringUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class ExportManager {
    private static final String TAG = "OGOO";
    private static ExportManager instance = null;
    private Context context;
    private ExportTarget exportTarget;

    public ExportManager(Context context) {
        this.context = context;
    }

    public enum ExportTarget {
        ExportToSD, ExportToQQ, ExportToWX, ExportToUStorage, ExportToOther
    }

    private void shareWithChooser(String filePath) {
        File mFile = new File(filePath);
        //分享文件
        Uri uriForFile = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", mFile) :
                Uri.fromFile(mFile);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
        Intent chooserIntent = Intent.createChooser(shareIntent, "分享到:");
        context.startActivity(chooserIntent);
    }

    //获取ExportManager
    public synchronized static ExportManager getInstance(Context context) {
        // The first call creates the instance; later calls keep it but replace its context, so the
        // most recent context is the one any later export uses.
        if (instance == null) {
            instance = new ExportManager(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    private void shareToWeChat(String filePath, String fileName) {
        // From API 24 an explicit intent goes to WeChat's share activity, carrying a FileProvider
        // URI and a MIME type chosen from the file suffix. Older versions instead send a file
        // message into a chat session through the open SDK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = context.getPackageName() + ".fileprovider";
            File file = new File(filePath);
            Intent intentShareFile = new Intent(Intent.ACTION_SEND);
            //设置分享文件的类型
            intentShareFile.setType(FileUtil.getReturnsTheTypeBasedOnTheSuffixName(fileName));
            intentShareFile.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(context, authority, file));
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intentShareFile.setComponent(comp);
            context.startActivity(intentShareFile);
        } else {
            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            wxapi.registerApp("YOUR_WECHAT_APP_ID");
            WXFileObject file = new WXFileObject();
            file.setFilePath(filePath);

            //构造Media对象，Media中，某种分享内容为实际发送分享的内容对象，图片分享对应WXImageObject，文件分享对应WXFileObject
            WXMediaMessage msg = new WXMediaMessage();
            msg.description = fileName;
            //设置Mdeia数据为发送的内容对象
            msg.mediaObject = file;
            //注意这里设置标签
            msg.mediaTagName = fileName;
            msg.title = fileName;
            // Repairs a title that ends in "txt" without the dot: "notestxt" (length 8) becomes
            // substring(0, 5) "notes" plus ".txt". The description and tag keep the original name.
            if (!fileName.endsWith(".txt") && msg.title.endsWith("txt")) {
                msg.title = fileName.substring(0, fileName.length() - 3) + ".txt";
            }
            //构造与第三方应用消息交互的请求对象
            SendMessageToWX.Req request = new SendMessageToWX.Req();
            // The timestamp gives each request its own transaction string.
            request.transaction = "file" + System.currentTimeMillis();
            request.scene = SendMessageToWX.Req.WXSceneSession;
            request.message = msg;
            // sendReq returns false when the request could not be handed to WeChat. The dialog
            // then offers to open a help page in a browser, and both buttons pass the click to
            // trackDialog.
            boolean send = wxapi.sendReq(request);
            if (!send) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("微信导出失败");
                builder.setMessage("导出文件大于过大，需要直接从微信应用里面导出，是否查看导出教程?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://www.help.example/app/android/help/zh_hans/export_help.html?app=demo"));
                        context.startActivity(intent);
                        GravityEngineAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
                builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GravityEngineAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
                builder.show();
            }
        }
    }

    public void export(ExportTarget exportTarget, RecordData data) {
        DebugLog.log(new Gson().toJson(data));
        // A file is generated only when the record names no file or the named file is absent, and
        // only if the record has text. Otherwise the path is used as is, even when nothing exists
        // there.
        if (StringUtil.isEmpty(data.getTxtFileName()) || !FileUtil.isExist(CommonConfig.getWorksPath() + data.getTxtFileName())) {
            if (!StringUtil.isEmpty(data.getText())) {
                // The record is updated in place, so the paths built below point at the written
                // .docx and the stored length matches its text.
                data.setTxtFileName(FileUtil.getFileNameNoEx(data.getTxtFileName()) + ".docx");
                FileUtil.saveDocxWithMetadata(CommonConfig.getWorksPath() + data.getTxtFileName(), data.getText());
                data.setTextLength(data.getText().length());
            }
        }
        DebugLog.log(CommonConfig.getWorksPath() + data.getTxtFileName());
        // Only ExportToWX and ExportToOther share anything; ExportToSD, ExportToQQ and
        // ExportToUStorage end after the file step.
        switch (exportTarget) {
            case ExportToWX:
                shareToWeChat(CommonConfig.getWorksPath() + data.getTxtFileName(), data.getTxtFileName());
                break;
            case ExportToOther:
                shareWithChooser(CommonConfig.getWorksPath() + data.getTxtFileName());
                break;
            default:
                break;
        }
    }
}
