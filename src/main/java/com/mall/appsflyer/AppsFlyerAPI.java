/*
 * Bridges the AppsFlyer SDK to uni-app JavaScript. init runs from the application hook and
 * registers a deep-link listener and a conversion listener. start, called later from JS, stores
 * two JS callbacks in static fields that those listeners read, then sends the launch. Because the
 * listeners check those fields for null, conversion or deep-link results that arrive before start
 * has run are only logged. Every result reaches JS as a JSON object whose success flag separates
 * data from the errMsg/errCode shape built by errToJson.
 */
package com.mall.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.Map;

public class AppsFlyerAPI extends UniModule {
    static String TAG = "AppsFlyerAPI";
    /**
     * Sent as errCode to the deep-link callback, so JS can tell no link (1) from a lookup failure
     * (2).
     */
    static final int DEEPLINK_STATUS_NOT_FOUND = 1;
    static final int DEEPLINK_STATUS_ERR = 2;
    /**
     * Set only by start and read by the SDK listeners. They are static because init's listeners
     * are created before any module instance exists.
     */
    private static UniJSCallback conversionDataCallback;
    private static UniJSCallback deepLinkCallback;



    private static JSONObject errToJson(String errMsg) {
        JSONObject errObj = new JSONObject();
        errObj.put("success", false);
        errObj.put("errMsg", errMsg);
        return errObj;
    }

    /**
     * Same shape as the one-argument form plus errCode; for example, errToJson("Deep link not
     * found", 1) gives {success:false, errMsg:"Deep link not found", errCode:1}.
     */
    private static JSONObject errToJson(String errMsg, int errCode) {
        JSONObject errObj = new JSONObject();
        errObj.put("success", false);
        errObj.put("errMsg", errMsg);
        errObj.put("errCode", errCode);
        return errObj;
    }

    private static JSONObject errToJson(Exception e) {
        JSONObject errObj = new JSONObject();
        errObj.put("success", false);
        errObj.put("errMsg", e.getMessage());
        return errObj;
    }

    /**
     * Builds the listener passed to AppsFlyerLib.init. Only the conversion success and failure
     * cases reach JS; the app-open attribution cases are only logged.
     */
    private static AppsFlyerConversionListener createConversionListener() {
        return new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet())
                    Log.d(TAG, "Conversion attribute: " + attrName + " = " + conversionData.get(attrName));

                // Copies the SDK map key by key under data, giving {success:true, data:{...}}.
                // Plain invoke is used here, unlike the invokeAndKeepAlive calls on the deep-link
                // path.
                if (conversionDataCallback != null) {
                    JSONObject retData = new JSONObject();
                    retData.put("success", true);
                    JSONObject dataObj = new JSONObject();
                    for (String key : conversionData.keySet()) {
                        dataObj.put(key, conversionData.get(key));
                    }
                    retData.put("data", dataObj);
                    conversionDataCallback.invoke(retData);
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d(TAG, "error getting conversion data: " + errorMessage);
                if (conversionDataCallback != null) {
                    conversionDataCallback.invoke(errToJson(errorMessage));
                }
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                Log.d(TAG, "onAppOpenAttribution");
                // Additional App Open Attribution Data
                for (String attrName : attributionData.keySet())
                    Log.d(TAG, "appOpen attribute: " + attrName + " = " + attributionData.get(attrName));

            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d(TAG, "error onAttributionFailure : " + errorMessage);
            }
        };
    }

    /**
     * Subscribes for deep links and initialises the SDK with the conversion listener, but sends no
     * launch; the launch is sent by start.
     */
    public static void init(Context context) {
        Log.i(TAG, "init");
        AppsFlyerLib.getInstance().subscribeForDeepLink(new DeepLinkListener() {
            @Override
            public void onDeepLinking(DeepLinkResult deepLinkResult) {
                DeepLinkResult.Status dlStatus = deepLinkResult.getStatus();
                // FOUND falls through to the payload code below; NOT_FOUND and every other status
                // report an error object and return early.
                if (dlStatus == DeepLinkResult.Status.FOUND) {
                    Log.d(TAG, "Deep link found");
                } else if (dlStatus == DeepLinkResult.Status.NOT_FOUND) {
                    Log.d(TAG, "Deep link not found");
                    if (deepLinkCallback != null) {
                        // invokeAndKeepAlive keeps the JS callback usable, so each later deep link
                        // can be reported through the same function.
                        deepLinkCallback.invokeAndKeepAlive(errToJson("Deep link not found", DEEPLINK_STATUS_NOT_FOUND));
                    }
                    return;
                } else {
                    // any other status is treated as an error
                    DeepLinkResult.Error dlError = deepLinkResult.getError();
                    Log.d(TAG, "There was an error getting Deep Link data: " + dlError.toString());
                    if (deepLinkCallback != null) {
                        deepLinkCallback.invokeAndKeepAlive(errToJson(dlError.toString(), DEEPLINK_STATUS_ERR));
                    }
                    return;
                }

                JSONObject retData = new JSONObject();
                retData.put("success", true);
                JSONObject dataObj = new JSONObject();
                DeepLink deepLinkObj = deepLinkResult.getDeepLink();
                try {
                    Log.d(TAG, "The DeepLink data is: " + deepLinkObj.toString());
                    // The DeepLink's string form is reparsed with fastjson so JS gets a nested
                    // object rather than a string. If the DeepLink or the parse fails, the catch
                    // sends data as null while success stays true.
                    dataObj.put("deepLinkData", JSONObject.parse(deepLinkObj.toString()));
                    retData.put("data", dataObj);
                } catch (Exception e) {
                    Log.d(TAG, "DeepLink data came back null");

                    retData.put("data", null);
                }
                if (deepLinkCallback != null) {
                    deepLinkCallback.invokeAndKeepAlive(retData);
                }
            }
        });
        AppsFlyerLib.getInstance().setDebugLog(true);
        AppsFlyerLib.getInstance().setMinTimeBetweenSessions(2);
        // Conversion results go to whatever conversionDataCallback start has stored by the time
        // they arrive.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", createConversionListener(), context);

    }



    @UniJSMethod(uiThread = true)
    public void setCUID(String cuid) {
        AppsFlyerLib.getInstance().setCustomerUserId(cuid);
    }

    @UniJSMethod(uiThread = true)
    public void logEvent(String event, JSONObject eventValues, UniJSCallback callback) {
        // Requires the uni-app instance's context to be an Activity; otherwise the cast throws
        // before any event is sent.
        Activity context = (Activity) mUniSDKInstance.getContext();
        // fastjson's JSONObject implements Map, so eventValues is accepted as the event's value
        // map. A null callback means the result is only logged.
        AppsFlyerLib.getInstance().logEvent(context, event, eventValues,
                new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "Event sent successfully");
                        if (callback != null) {
                            JSONObject retData = new JSONObject();
                            retData.put("success", true);
                            callback.invoke(retData);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorDesc) {
                        Log.d(TAG, "Event failed to be sent:\n" +
                                "Error code: " + errorCode + "\n"
                                + "Error description: " + errorDesc);
                        if (callback != null) {
                            callback.invoke(errToJson(errorDesc, errorCode));
                        }
                    }
                });
    }



    @UniJSMethod(uiThread = true)
    public void start(UniJSCallback conversionDataCallback, UniJSCallback deepLinkCallback, UniJSCallback callback) {
        // Overwrites the shared callbacks on each call, so only the functions from the most recent
        // start receive later conversion and deep-link results.
        AppsFlyerAPI.conversionDataCallback = conversionDataCallback;
        AppsFlyerAPI.deepLinkCallback = deepLinkCallback;

        Log.i(TAG, "start");
        Activity act = (Activity) mUniSDKInstance.getContext();
        AppsFlyerLib.getInstance().start(act, "YOUR_APPSFLYER_DEV_KEY",
                new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "Launch sent successfully, got 200 response code from server");
                        if (callback != null) {
                            JSONObject retData = new JSONObject();
                            // On success JS gets {appsFlyerUID: uid} with no success field, unlike
                            // the other success replies. Failures use the errToJson shape with the
                            // SDK's error code.
                            String uid = AppsFlyerLib.getInstance().getAppsFlyerUID(act);
                            retData.put("appsFlyerUID", uid);
                            callback.invoke(retData);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorDesc) {
                        Log.d(TAG, "Launch failed to be sent:\n" +
                                "Error code: " + errorCode + "\n"
                                + "Error description: " + errorDesc);
                        if (callback != null) {
                            callback.invoke(errToJson(errorDesc, errorCode));
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Adds nothing beyond UniModule's default handling of activity results.
        super.onActivityResult(requestCode, resultCode, data);
    }



}
