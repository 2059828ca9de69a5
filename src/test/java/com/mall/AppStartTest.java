/*
 * Checks that app start makes every module reachable from a page. UniHost.startApp reads the
 * plugin config, registers each module class under its name and runs each plugin's hook. The test
 * then asserts that the registry maps six names to their classes, and calls into the Facebook and
 * AppsFlyer modules to see their SDKs answer after start.
 */
package com.mall;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.mall.appsflyer.AppsFlyerAPI;
import com.mall.example.UniHost;
import com.mall.example.UniHost.Answers;
import com.mall.example.UniHost.Page;
import com.mall.facebookapi.FacebookAPI;
import com.mall.googleaid.GoogleAIDAPI;
import com.mall.googlelogin.GoogleLoginAPI;
import com.mall.googlepush.GooglePushAPI;
import com.mall.lineapi.LineAPI;

import io.dcloud.feature.uniapp.UniSDKEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartRegistersEveryModuleAndSetsUpBothSdks() throws Exception {
        // Registration happens only inside startApp, so getModuleClass and UniHost.module both
        // depend on this call running first.
        UniHost.startApp(RuntimeEnvironment.getApplication());

        assertEquals(AppsFlyerAPI.class, UniSDKEngine.getModuleClass("AppsFlyerAPI"));
        assertEquals(FacebookAPI.class, UniSDKEngine.getModuleClass("FacebookAPI"));
        assertEquals(GoogleAIDAPI.class, UniSDKEngine.getModuleClass("GoogleAIDAPI"));
        assertEquals(GoogleLoginAPI.class, UniSDKEngine.getModuleClass("GoogleLoginAPI"));
        assertEquals(GooglePushAPI.class, UniSDKEngine.getModuleClass("GooglePushAPI"));
        assertEquals(LineAPI.class, UniSDKEngine.getModuleClass("LineAPI"));

        Page page = UniHost.openPage(new Intent());
        Answers logged = new Answers();
        // logEvent with null parameters still answers success.
        UniHost.call(UniHost.module(page, "FacebookAPI"), "logEvent", "opened", null, logged);
        assertEquals(true, logged.last().get("success"));

        Answers conversion = new Answers();
        Answers deepLink = new Answers();
        // A plain Intent carries no link, so start answers the deep-link callback with errCode 1,
        // while the conversion callback still reports success.
        UniHost.call(UniHost.module(page, "AppsFlyerAPI"), "start", conversion, deepLink, new Answers());
        assertEquals(true, conversion.last().get("success"));
        assertEquals(1, deepLink.last().get("errCode"));
    }
}
