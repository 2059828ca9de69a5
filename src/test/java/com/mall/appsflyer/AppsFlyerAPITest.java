/*
 * Exercises the AppsFlyer module through UniHost. Each start opens a new page, launched either
 * with no data or by a VIEW intent carrying a link, and calls start with the conversion, deep-link
 * and start callbacks. Those callbacks are fields, so two starts in one test append both answers
 * to the same lists, and got.get(0) can be compared with last(). The last test checks what
 * logEvent records by reading the SDK's log lines under AppsFlyerLib.TAG.
 */
package com.mall.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerLib;
import com.mall.example.UniHost;
import com.mall.example.UniHost.Answers;
import com.mall.example.UniHost.Page;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerAPITest {
    private final Answers conversion = new Answers();
    private final Answers deepLink = new Answers();
    private final Answers started = new Answers();

    @Before
    public void startApp() throws Exception {
        UniHost.startApp(RuntimeEnvironment.getApplication());
    }

    private void start(String link) throws Exception {
        // With a null link the page is launched with an empty Intent; otherwise the link becomes
        // the VIEW intent's data, which is where the module finds a deep link.
        Page page = UniHost.openPage(link == null ? new Intent() : new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // UniHost.call re-opens every Answers it is handed, so these field callbacks take a new
        // answer on each start.
        UniHost.call(UniHost.module(page, "AppsFlyerAPI"), "start", conversion, deepLink, started);
    }

    @Test
    public void startFromLinkFindsTheDeepLinkAndNonOrganicConversion() throws Exception {
        // The media_source and campaign query parameters come back in the conversion data as a
        // Non-organic install, and item=42 comes back under data.deepLinkData.
        start("https://funbox.example/open?media_source=newsletter&campaign=winter&item=42");

        assertTrue(started.last().getString("appsFlyerUID").length() > 0);
        JSONObject found = deepLink.last();
        assertEquals(true, found.get("success"));
        assertEquals("42", found.getJSONObject("data").getJSONObject("deepLinkData").getString("item"));
        JSONObject data = conversion.last().getJSONObject("data");
        assertEquals("Non-organic", data.get("af_status"));
        assertEquals("newsletter", data.get("media_source"));
        assertEquals("winter", data.get("campaign"));
        assertEquals(true, data.get("is_first_launch"));
    }

    @Test
    public void startWithoutLinkIsOrganicAndKeepsItsUid() throws Exception {
        // Two starts in one test: the first conversion answer has is_first_launch true and the
        // second false, and both starts report the same appsFlyerUID.
        start(null);
        start(null);

        assertEquals(1, deepLink.last().get("errCode"));
        assertEquals("Organic", conversion.last().getJSONObject("data").get("af_status"));
        assertEquals(true, ((JSONObject) conversion.got.get(0)).getJSONObject("data").get("is_first_launch"));
        assertEquals(false, conversion.last().getJSONObject("data").get("is_first_launch"));
        assertEquals(((JSONObject) started.got.get(0)).get("appsFlyerUID"), started.last().get("appsFlyerUID"));
    }

    @Test
    public void unreadableLinkIsADeepLinkError() throws Exception {
        // A link that yields no usable deep link answers errCode 2 with success false, unlike a
        // launch with no link at all, which answers errCode 1.
        start("funbox:broken");

        assertEquals(2, deepLink.last().get("errCode"));
        assertEquals(false, deepLink.last().get("success"));
    }

    @Test
    public void logEventRecordsTheCustomerUserIdOrAnswersTheSdkError() throws Exception {
        Page page = UniHost.openPage(new Intent());
        AppsFlyerAPI module = UniHost.module(page, "AppsFlyerAPI");
        Answers logged = new Answers();

        UniHost.call(module, "setCUID", "user-7");
        UniHost.call(module, "logEvent", "af_purchase", JSON.parseObject("{\"af_revenue\": 9.99}"), logged);
        assertEquals(true, logged.last().get("success"));
        // The first log line under the SDK tag must hold the event name, the revenue value and the
        // ID given to setCUID, so setCUID has to run before logEvent.
        String recorded = ShadowLog.getLogsForTag(AppsFlyerLib.TAG).get(0).msg;
        assertTrue(recorded, recorded.contains("af_purchase") && recorded.contains("user-7") && recorded.contains("9.99"));

        // The same logged callback is reused, which works because call re-opens it. An empty event
        // name answers the SDK's ERROR_EVENT_NAME_EMPTY code as errCode, with success false.
        UniHost.call(module, "logEvent", "", null, logged);
        assertEquals(AppsFlyerLib.ERROR_EVENT_NAME_EMPTY, logged.last().get("errCode"));
        assertEquals(false, logged.last().get("success"));
    }
}
