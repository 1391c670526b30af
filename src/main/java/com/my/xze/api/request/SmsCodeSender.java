/*
 * Asks the backend, through HttpClient.request with request code "1057", to send an SMS code to a
 * phone number, and returns the integer authcode from the reply to the caller as a string. It runs
 * on a new thread per call and drops a call made too soon after the previous one.
 */
package com.my.xze.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodeSender {
    Context appContext;


    public SmsCodeSender(Context context){
        this.appContext=context;
    }


    public void sendSmsCode(ApiCallback callback, String phoneNum) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The repeat-click check runs on the worker thread, and a call it rejects
                    // returns without telling the callback anything.
                    if (Utils.isFastDoubleClick(800)) {
                        return;
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("telephone", phoneNum);
                    // Gson serializes the map into the JSON body, and signname is the same for
                    // every request.
                    map.put("signname", "ExampleTech");

                    HttpClient.request(appContext, "1057", new Gson().toJson(map), new ApiCallback() {
                        @Override
                        public void onFailed(String msg) {
                           callback.onFailed(msg);
                        }

                        @Override
                        public void onSuccess(String msg) {
                            try {
                                JSONObject jsonObject = new JSONObject(msg);
                                // getInt accepts a numeric or numeric-string authcode. For
                                // example, 4821 reaches onSuccess as "4821", but a string such as
                                // "0482" becomes the int 482 and arrives as "482".
                                callback.onSuccess(jsonObject.getInt("authcode")+"");
                            } catch (JSONException e) {
                                // A reply without an integer authcode is only printed; neither
                                // onSuccess nor onFailed is called.
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Only exceptions thrown while building or starting the request reach this
                    // network_error fallback.
                    callback.onFailed(appContext.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
