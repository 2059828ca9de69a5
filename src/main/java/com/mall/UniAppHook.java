/*
 * Registers the AppsFlyer and Facebook bridge modules with the uni-app engine when the main
 * process starts, then initialises both SDKs; a failed registration is only printed, so
 * initialisation still runs. Sub-processes get neither.
 */
package com.mall;

import android.app.Application;

import com.mall.appsflyer.AppsFlyerAPI;
import com.mall.facebookapi.FacebookAPI;
import com.taobao.weex.common.WXException;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKEngine;

public class UniAppHook implements UniAppHookProxy {
    @Override
    public void onCreate(Application application) {
        try {
            UniSDKEngine.registerModule("AppsFlyerAPI", AppsFlyerAPI.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        try {
            UniSDKEngine.registerModule("FacebookAPI", FacebookAPI.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        // Initialisation follows registration, so the deep-link and conversion listeners exist
        // before JS can call start.
        AppsFlyerAPI.init(application);
        FacebookAPI.initOnAppStart(application);
    }

    @Override
    public void onSubProcessCreate(Application application) {

    }
}
