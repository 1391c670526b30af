package com.my.xze.api.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.my.xze.api.callback.ApiCallback;

import gESG.E0oOEeegE;
import gESG.OGOO;
import gESG.SooEEsOG;
import gESG.SosS0;
import gESG.sggs;

/**
 * 图片内容审核工具：包含获取 Access Token、调用百度图片内容审核 API
 */
public class ImageCensor {
    Context appContext;

    public ImageCensor(Context context) {
        this.appContext = context;
    }

    /**
     * 调用百度图片内容审核接口
     * @param image 图片 base64
     * @param callback 回调
     */
    public void censorImage(String accessToken,String image, ApiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "https://aip.baidubce.com/rest/2.0/solution/v1/img_censor/v2/user_defined?access_token="+ accessToken;
                String imageBase64 = image;
                String body = "image=" + imageBase64 + "&imgType=0";

                OGOO requestBody = OGOO.create(
                        SosS0.EGe0S("application/x-www-form-urlencoded"), body
                );

                E0oOEeegE request = new E0oOEeegE.SGos00sO0S_2()
                        .sggs(url)
                        .soeOsossE("POST", requestBody)
                        .SGos00sO0S("Content-Type", "application/x-www-form-urlencoded")
                        .SGos00sO0S("Accept", "application/json")
                        .esEege();

                try {
                    sggs client = new sggs();
                    SooEEsOG response = client.esEege(request).execute();
                    String responseBody = response.EsoO().string();
                    response.close();
                    callback.onSuccess(responseBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取百度图片内容审核 Access Token
     */
    public void fetchAccessToken(ApiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OGOO body = OGOO.create(
                        SosS0.EGe0S("application/json"),
                        ""
                );

                E0oOEeegE request = new E0oOEeegE.SGos00sO0S_2()
                        .sggs("https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials" +
                                "&client_id=YOUR_CLIENT_ID" +
                                "&client_secret=YOUR_CLIENT_SECRET")
                        .E0OsE("Content-Type", "application/json; charset=utf-8")
                        .SOee(body)
                        .esEege();

                try {
                    sggs client = new sggs();
                    SooEEsOG response = client.esEege(request).execute();
                    response.oOgEsoOESG("Content-Type");
                    String responseBody = response.EsoO().string();
                    response.close();

                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(responseBody);
                    String accessToken = jsonObject.getString("access_token");

                    callback.onSuccess(accessToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
