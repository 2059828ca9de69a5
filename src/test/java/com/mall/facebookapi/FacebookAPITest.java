/*
 * Tests the Facebook module through UniHost. signIn and shareLink open screens whose results the
 * test delivers with answer, and the event methods queue events that flush sends. sent() reads the
 * sent events back from log lines under AppEventsLogger.TAG, each of which is "sent " followed by
 * the event as JSON. @Before starts the app and gives each test a fresh page with a module bound
 * to it, and the shared answers field collects every answer across a test's calls.
 */
package com.mall.facebookapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.mall.example.UniHost;
import com.mall.example.UniHost.Answers;
import com.mall.example.UniHost.Page;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookAPITest {
    private Page page;
    private FacebookAPI facebook;
    /**
     * One callback is reused for several calls, and call re-opens it each time, so got grows by
     * one for each answered call.
     */
    private final Answers answers = new Answers();

    @Before
    public void openPage() throws Exception {
        UniHost.startApp(RuntimeEnvironment.getApplication());
        page = UniHost.openPage(new Intent());
        facebook = UniHost.module(page, "FacebookAPI");
    }

    /** The events that flush has sent so far. */
    private static List<JSONObject> sent() {
        List<JSONObject> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppEventsLogger.TAG)) {
            // Drops the five-character "sent " prefix before parsing, so every log line under this
            // tag has to start with it. fastjson reads decimals in the JSON as BigDecimal, which
            // is why the tests compare against BigDecimal values.
            events.add(JSON.parseObject(item.msg.substring("sent ".length())));
        }
        return events;
    }

    /**
     * Returns the last sent event with that name, or null if none was sent, so an event from a
     * later flush wins over an earlier one.
     */
    private static JSONObject sent(String eventName) {
        JSONObject found = null;
        for (JSONObject event : sent()) if (eventName.equals(event.get("_eventName"))) found = event;
        return found;
    }

    @Test
    public void signInAnswersTheTokenOnceAndSignOutEndsTheSession() throws Exception {
        UniHost.call(facebook, "signIn", answers);
        Intent screen = UniHost.screen(page);
        assertEquals(LoginManager.ACTION_LOGIN, screen.getAction());
        Intent loggedIn = new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "token-1");
        // The same OK result is delivered twice, but the test expects exactly one answer, carrying
        // the token, which also becomes the current AccessToken.
        UniHost.answer(page, screen, Activity.RESULT_OK, loggedIn);
        UniHost.answer(page, screen, Activity.RESULT_OK, loggedIn);

        assertEquals(1, answers.got.size());
        assertEquals(true, answers.last().get("success"));
        assertEquals("token-1", answers.last().getJSONObject("data").get("accessToken"));
        assertEquals("token-1", AccessToken.getCurrentAccessToken().getToken());

        // signOut clears the current access token.
        UniHost.call(facebook, "signOut");
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void signInCancelAndErrorAreToldApart() throws Exception {
        UniHost.call(facebook, "signIn", answers);
        // A cancel with no data answers errCode 9527. A cancel whose Intent holds
        // EXTRA_ERROR_MESSAGE instead answers that text as errMsg, with no errCode.
        UniHost.answer(page, UniHost.screen(page), Activity.RESULT_CANCELED, null);
        assertEquals(9527, answers.last().get("errCode"));

        UniHost.call(facebook, "signIn", answers);
        UniHost.answer(page, UniHost.screen(page), Activity.RESULT_CANCELED,
                new Intent().putExtra(CallbackManager.EXTRA_ERROR_MESSAGE, "Network unreachable"));
        assertEquals(2, answers.got.size());
        assertEquals("Network unreachable", answers.last().get("errMsg"));
        assertNull(answers.last().get("errCode"));
    }

    @Test
    public void shareLinkIsPostedCancelledOrFails() throws Exception {
        // The link and quote reach the share screen as ShareDialog extras, and an OK result
        // answers success.
        UniHost.call(facebook, "shareLink", "https://funbox.example/item/42", "Look at this", answers);
        Intent screen = UniHost.screen(page);
        assertEquals("https://funbox.example/item/42", screen.getStringExtra(ShareDialog.EXTRA_LINK));
        assertEquals("Look at this", screen.getStringExtra(ShareDialog.EXTRA_QUOTE));
        UniHost.answer(page, screen, Activity.RESULT_OK, new Intent());
        assertEquals(true, answers.last().get("success"));

        // An empty quote is still shared; cancelling that screen answers errCode 1.
        UniHost.call(facebook, "shareLink", "https://funbox.example/item/42", "", answers);
        UniHost.answer(page, UniHost.screen(page), Activity.RESULT_CANCELED, null);
        assertEquals(1, answers.last().get("errCode"));

        // A null quote is accepted too. An error message in the result answers errCode 2 even
        // though the result code is OK.
        UniHost.call(facebook, "shareLink", "https://funbox.example/item/42", null, answers);
        UniHost.answer(page, UniHost.screen(page), Activity.RESULT_OK,
                new Intent().putExtra(CallbackManager.EXTRA_ERROR_MESSAGE, "Link is not allowed"));
        assertEquals(2, answers.last().get("errCode"));
        assertEquals(3, answers.got.size());
    }

    @Test
    public void logEventKeepsTheTypesOfTheScriptsValues() throws Exception {
        // The params keep the script's types. fb_search_string stays a string, 3 stays an integer,
        // 9.99 is a decimal and true stays a boolean, and the sent event must show all four
        // unchanged.
        UniHost.call(facebook, "logEvent", "fb_mobile_search",
                JSON.parseObject("{\"fb_search_string\": \"shoes\", \"fb_num_items\": 3, \"fb_value\": 9.99, \"fb_success\": true}"), answers);
        UniHost.call(facebook, "flush", answers);

        assertEquals(true, answers.last().get("success"));
        JSONObject event = sent("fb_mobile_search");
        assertEquals("shoes", event.get("fb_search_string"));
        assertEquals(3, event.get("fb_num_items"));
        assertEquals(new BigDecimal("9.99"), event.get("fb_value"));
        assertEquals(true, event.get("fb_success"));
    }

    @Test
    public void logPurchaseNeedsACurrencyCode() throws Exception {
        // "DOLLARS" is not a currency code, so logPurchase answers success false.
        UniHost.call(facebook, "logPurchase", 19.99, "DOLLARS", null, answers);
        assertEquals(false, answers.last().get("success"));

        // A valid purchase is sent as fb_mobile_purchase, with the amount under _valueToSum, the
        // currency under fb_currency and each extra param kept as given.
        UniHost.call(facebook, "logPurchase", 19.99, "USD", JSON.parseObject("{\"fb_content_id\": \"42\", \"fb_discount\": 2.5}"), answers);
        UniHost.call(facebook, "flush", new Answers());
        assertEquals(true, answers.last().get("success"));
        JSONObject purchase = sent("fb_mobile_purchase");
        assertEquals("USD", purchase.get("fb_currency"));
        assertEquals(new BigDecimal("19.99"), purchase.get("_valueToSum"));
        assertEquals("42", purchase.get("fb_content_id"));
        assertEquals(new BigDecimal("2.5"), purchase.get("fb_discount"));
    }

    @Test
    public void standardEventsAreSentUnderTheirNamesAndFlushEmptiesTheQueue() throws Exception {
        // The trailing null fills the callback slot so that the argument count matches the method;
        // these calls pass no callback.
        UniHost.call(facebook, "logAddToCart", "product", "42", "USD", 5.5, null);
        UniHost.call(facebook, "logCompleteRegistration", "email", null);
        UniHost.call(facebook, "logInitiatedCheckout", "product", "42", 2, true, "USD", 11.0, null);
        UniHost.call(facebook, "logViewContent", "product", "43", "EUR", 7.25, null);
        UniHost.call(facebook, "flush", new Answers());

        assertEquals("42", sent(FacebookAPI.EVENT_NAME_ADDED_TO_CART).get(FacebookAPI.EVENT_PARAM_CONTENT_ID));
        assertEquals(new BigDecimal("5.5"), sent(FacebookAPI.EVENT_NAME_ADDED_TO_CART).get(FacebookAPI.EVENT_PARAM_VALUE_TO_SUM));
        assertEquals("email", sent(FacebookAPI.EVENT_NAME_COMPLETED_REGISTRATION).get(FacebookAPI.EVENT_PARAM_REGISTRATION_METHOD));
        JSONObject checkout = sent(FacebookAPI.EVENT_NAME_INITIATED_CHECKOUT);
        assertEquals(2, checkout.get(FacebookAPI.EVENT_PARAM_NUM_ITEMS));
        // The boolean true for payment info available is sent as the number 1.
        assertEquals(1, checkout.get(FacebookAPI.EVENT_PARAM_PAYMENT_INFO_AVAILABLE));
        assertEquals("EUR", sent(FacebookAPI.EVENT_NAME_VIEWED_CONTENT).get(FacebookAPI.EVENT_PARAM_CURRENCY));

        // A second flush with nothing queued adds no log lines, which shows that the first flush
        // emptied the queue.
        int sentBefore = sent().size();
        UniHost.call(facebook, "flush", new Answers());
        assertEquals(sentBefore, sent().size());
    }
}
