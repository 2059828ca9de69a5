/*
 * Sets up Firebase Cloud Messaging for uni-app JavaScript. init stores a token callback, a message
 * callback and the current Activity in static fields. MyFirebaseMessagingService reads those
 * fields, since it runs without this module instance. init then fetches the current registration
 * token and passes it to the token callback.
 */
package com.mall.googlepush;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class GooglePushAPI extends UniModule {

    String TAG = "GooglePushAPI";
    /**
     * The service uses this Activity to build notifications and their tap intent, so init must
     * have run first.
     */
    public static Activity act;

    /**
     * The callbacks are static so the messaging service can reach them; they stay null until init
     * is called.
     */
    public static UniJSCallback callback_onPushToken;
    public static UniJSCallback callback_onMsg;

    private JSONObject errToJson(String err){
        JSONObject res = new JSONObject();
        res.put("success", false);
        res.put("errMsg",err);
        return res;
    }
    private JSONObject errToJson(String err,int code){
        JSONObject res = new JSONObject();
        res.put("success", false);
        res.put("errMsg",err);
        res.put("errCode",code);
        return res;
    }
    private JSONObject errToJson(Exception e){
        JSONObject res = new JSONObject();
        res.put("success", false);
        if (e instanceof ApiException){
            res.put("errCode",((ApiException) e).getStatusCode());
        }
        res.put("errMsg",e.getMessage());
        return res;
    }

    @UniJSMethod(uiThread = true)
    public void init(UniJSCallback callback_onPushToken,UniJSCallback callback_onMsg){

        Log.i(TAG, "init");
        // The class-qualified names are needed because the parameters shadow the static fields.
        GooglePushAPI.callback_onPushToken = callback_onPushToken;
        GooglePushAPI.callback_onMsg = callback_onMsg;
        act = (Activity) mUniSDKInstance.getContext();

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // A failed fetch is only logged and the token callback is not called here;
                        // a token can still arrive later through onNewToken.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        // Empty tokens are skipped. invokeAndKeepAlive keeps the callback usable,
                        // so onNewToken can call it again later.
                        if (!TextUtils.isEmpty(token) && GooglePushAPI.callback_onPushToken != null) {
                            GooglePushAPI.callback_onPushToken.invokeAndKeepAlive(token);
                        }

                    }
                });
    }
}
