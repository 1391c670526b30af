/*
 * The loading indicator stays up from the request until the download ends. requestTemplate posts
 * the template id as request 1120 and reads data.url from the answer. download saves the file in
 * the works folder and, on the UI thread, reports the path and opens the file. Every failure path
 * dismisses the indicator and shows a toast.
 */
package com.my.xze.xzui.activity.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;
import com.my.xze.network.requests.bean.OfficeDTO;
import com.my.xze.utils.CommonConfig;
import com.my.xze.utils.DownloadUtil;
import com.my.xze.xzui.BaseActivity;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * One office template ("TITLE": its OfficeDTO) by cover and name. "使用模板" asks for the file's
 * address (GetOfficeSampleUrl 1120), downloads it into the works folder and opens it in an office app.
 */
public class MaterialTemplateInfoActivity extends BaseActivity {
    /**
     * Read once from the intent in initView; its id, name and category serve every later step.
     */
    private OfficeDTO office;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_material_template_info;
    }

    @Override
    protected void initView() {
        // Despite its name, the "TITLE" extra holds the whole serialized OfficeDTO.
        office = (OfficeDTO) getIntent().getSerializableExtra("TITLE");
        setTitleBarText(office.getCatename());
        ((TextView) findViewById(R.id.template_name_tv)).setText(office.getName());
        ImageView cover = findViewById(R.id.template_iv);
        Glide.with(cover).load(office.getImg()).placeholder(R.drawable.default_image).into(cover);
        findViewById(R.id.use_tv).setOnClickListener(v -> requestTemplate());
    }

    private void requestTemplate() {
        showLoading();
        JsonObject params = new JsonObject();
        // The request body is {"id": <template id>}.
        params.addProperty("id", office.getId());
        HttpClient.sendRequest(this, "1120", params.toString(), new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                // Expects {"data":{"url":...}}. Loading is not dismissed here, since it stays up
                // through the download.
                download(JsonParser.parseString(result).getAsJsonObject().getAsJsonObject("data").get("url").getAsString());
            }

            @Override
            public void onFailed(String msg) {
                dismissLoading();
                showToast(msg);
            }
        });
    }

    private void download(String url) {
        // The template name plus everything from the URL's last dot: name "Report" with
        // ".../b.pptx" gives "Report.pptx".
        String fileName = office.getName() + url.substring(url.lastIndexOf('.'));
        try {
            DownloadUtil.get().download(new URL(url), CommonConfig.getWorksPath(), fileName, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    // Moved to the UI thread before touching the dialog, toast or activity start.
                    runOnUiThread(() -> {
                        dismissLoading();
                        showToast(getString(R.string.works_template_saved, file.getAbsolutePath()));
                        open(file);
                    });
                }

                @Override
                public void onDownloading(int progress) {
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    runOnUiThread(() -> {
                        dismissLoading();
                        showToast(getString(R.string.works_template_failed));
                    });
                }
            });
        } catch (MalformedURLException e) {
            dismissLoading();
            showToast(getString(R.string.works_template_failed));
        }
    }

    /** Opens the downloaded file in an app that views its type. */
    private void open(File file) {
        // The authority is the package name plus ".fileprovider" and must match the app's declared
        // provider. A content URI is used because file URIs cannot be handed to other apps on
        // Android 7 and later.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        // Takes the text after the last dot: "Report.pptx" gives "pptx", whose MIME type is looked
        // up; an unknown extension yields null.
        String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(getString(R.string.works_template_no_app));
        }
    }
}
