/*
 * Fetches the device's Google advertising ID for the uni-app JavaScript side and hands it back
 * through a callback. The Play services lookup blocks, so it runs on a new background thread. The
 * callback gets the ID string, or null when the user has limited ad tracking or the lookup throws
 * one of the caught exceptions.
 */
package com.mall.googleaid;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.IOException;

public class GoogleAIDAPI extends UniModule {

    String TAG = "GoogleAIDAPI";

    /**
     * The method is dispatched on the UI thread, which is why the blocking lookup below is moved
     * onto its own thread.
     */
    @UniJSMethod(uiThread = true)
    public void getID(UniJSCallback callback) {
        Log.i(TAG, "getID");
        Activity act = (Activity) mUniSDKInstance.getContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(act);
                        boolean limitAdTracking = idInfo.isLimitAdTrackingEnabled();
                        // The ID is only passed back when ad tracking is not limited; otherwise
                        // the caller gets null.
                        if (!limitAdTracking) {
                            String gaid = idInfo.getId();
                            callback.invoke(gaid);
                        }
                        else{
                            callback.invoke(null);
                        }
                    } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                        callback.invoke(null);
                    }
                }
            }).start();

    }
}
