// Stand-in for Play services' advertising ID client: the ID is made once per device and kept in
// the device's settings, beside the user's limit-ad-tracking switch, which is read from there.
package com.google.android.gms.ads.identifier;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    public static final String SETTING_ADVERTISING_ID = "advertising_id";
    public static final String SETTING_LIMIT_AD_TRACKING = "limit_ad_tracking";

    /**
     * Runs on any thread and never throws its declared exceptions. Play services throws
     * IllegalStateException when this is called on the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        ContentResolver resolver = context.getContentResolver();
        String id = Settings.Secure.getString(resolver, SETTING_ADVERTISING_ID);
        if (id == null) {
            id = UUID.randomUUID().toString();
            Settings.Secure.putString(resolver, SETTING_ADVERTISING_ID, id);
        }
        return new Info(id, Settings.Secure.getInt(resolver, SETTING_LIMIT_AD_TRACKING, 0) == 1);
    }

    public static class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
