// Stand-in for the AppsFlyer SDK. start() reads the link that launched the Activity: a link gives
// a found deep link (its query values) and non-organic conversion data (media source and campaign
// from the link), no link gives not found and organic, a link it cannot read gives an error. The
// UID and the first launch are kept per install. Events are recorded to the log, not sent.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    public static final String TAG = "AppsFlyer";
    public static final int ERROR_EVENT_NAME_EMPTY = 40;
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private AppsFlyerConversionListener conversionListener;
    private DeepLinkListener deepLinkListener;
    private String customerUserId;
    private boolean debugLog;
    private int minTimeBetweenSessions;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        deepLinkListener = listener;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void setMinTimeBetweenSessions(int seconds) {
        minTimeBetweenSessions = seconds;
    }

    /**
     * Only the listener is kept. The dev key and context are ignored, whereas the AppsFlyer SDK
     * uses the dev key to identify the app.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        return this;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = prefs(context);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    /**
     * Nothing is sent, and onSuccess is called at once, before either listener. The AppsFlyer SDK
     * reports success only after its server answers.
     */
    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        SharedPreferences prefs = prefs(context);
        boolean firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        if (debugLog) Log.d(TAG, "start, min time between sessions " + minTimeBetweenSessions);
        listener.onSuccess();

        Uri link = context instanceof Activity ? ((Activity) context).getIntent().getData() : null;
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("is_first_launch", firstLaunch);
        conversion.put("af_status", "Organic");
        DeepLinkResult result;
        if (link == null) {
            result = new DeepLinkResult(DeepLinkResult.Status.NOT_FOUND, null, null);
        } else if (link.isOpaque()) {
            result = new DeepLinkResult(DeepLinkResult.Status.ERROR, null, DeepLinkResult.Error.UNREADABLE_LINK);
        } else {
            Map<String, String> values = new HashMap<>();
            for (String name : link.getQueryParameterNames()) values.put(name, link.getQueryParameter(name));
            result = new DeepLinkResult(DeepLinkResult.Status.FOUND, new DeepLink(values), null);
            conversion.put("af_status", "Non-organic");
            conversion.put("media_source", values.get("media_source"));
            conversion.put("campaign", values.get("campaign"));
        }
        if (conversionListener != null) conversionListener.onConversionDataSuccess(conversion);
        if (deepLinkListener != null) deepLinkListener.onDeepLinking(result);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         AppsFlyerRequestListener listener) {
        if (eventName == null || eventName.isEmpty()) {
            listener.onError(ERROR_EVENT_NAME_EMPTY, "Event name is empty");
            return;
        }
        Log.i(TAG, "event " + eventName + " customer user id " + customerUserId + " values " + eventValues);
        listener.onSuccess();
    }
}
