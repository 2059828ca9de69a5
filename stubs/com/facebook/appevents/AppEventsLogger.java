// Stand-in for the Facebook SDK's app events logger: events wait in one queue with their
// parameters; flush sends them (here, to the log as JSON) and empties the queue.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    public static final String TAG = "AppEvents";
    private static final List<JSONObject> queue = new ArrayList<>();
    private final String appId;

    private AppEventsLogger(String appId) {
        this.appId = appId;
    }

    public static AppEventsLogger newLogger(Context context, String appId) {
        if (!FacebookSdk.isInitialized()) throw new FacebookException("The SDK has not been initialized");
        return new AppEventsLogger(appId);
    }

    public static void activateApp(Application application, String appId) {
        newLogger(application, appId).logEvent("fb_mobile_activate_app", null);
    }

    /**
     * Events only wait in the queue until flush is called. The Facebook SDK also flushes on its
     * own by default and checks event names, which this stub does not.
     */
    public void logEvent(String eventName, Bundle parameters) {
        JSONObject event = new JSONObject();
        try {
            event.put("_appId", appId);
            event.put("_eventName", eventName);
            if (parameters != null) {
                for (String key : parameters.keySet()) event.put(key, parameters.get(key));
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        synchronized (queue) {
            queue.add(event);
        }
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle purchase = parameters == null ? new Bundle() : new Bundle(parameters);
        purchase.putString("fb_currency", currency.getCurrencyCode());
        purchase.putDouble("_valueToSum", purchaseAmount.doubleValue());
        logEvent("fb_mobile_purchase", purchase);
    }

    public void flush() {
        synchronized (queue) {
            for (JSONObject event : queue) Log.i(TAG, "sent " + event);
            queue.clear();
        }
    }
}
