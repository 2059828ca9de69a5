/*
 * Checks that getID answers the advertising ID held in the device's secure settings, and answers
 * null once limit-ad-tracking is set to 1. The answer arrives from another thread, so each result
 * is read with await, which polls for up to about ten seconds.
 */
package com.mall.googleaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.mall.example.UniHost;
import com.mall.example.UniHost.Answers;
import com.mall.example.UniHost.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleAIDAPITest {
    @Test
    public void getIdGivesTheDevicesIdOrNullOnceAdTrackingIsLimited() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UniHost.startApp(app);
        Page page = UniHost.openPage(new Intent());
        GoogleAIDAPI module = UniHost.module(page, "GoogleAIDAPI");

        Answers id = new Answers();
        UniHost.call(module, "getID", id);
        assertNotNull(id.await());
        assertEquals(Settings.Secure.getString(app.getContentResolver(), AdvertisingIdClient.SETTING_ADVERTISING_ID), id.await());

        // Limit ad tracking is switched on before the second call, and a fresh Answers keeps that
        // result separate from the first ID.
        Settings.Secure.putInt(app.getContentResolver(), AdvertisingIdClient.SETTING_LIMIT_AD_TRACKING, 1);
        Answers limited = new Answers();
        UniHost.call(module, "getID", limited);
        assertNull(limited.await());
    }
}
