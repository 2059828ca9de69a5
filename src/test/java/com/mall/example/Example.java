/*
 * Each module call that opens a screen is followed by screen and answer, which deliver the result
 * to the page's onActivityResult and from there to every module bound to that page. The order
 * matters: screen takes the next activity the page started for a result, so an answer must follow
 * its own call before another screen opens. Callbacks made by print write each answer to standard
 * output, apart from getID, whose answer is awaited and then printed.
 */
package com.mall.example;

import static com.mall.example.UniHost.answer;
import static com.mall.example.UniHost.call;
import static com.mall.example.UniHost.module;
import static com.mall.example.UniHost.screen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.mall.example.UniHost.Page;
import com.mall.funbox.BuildConfig;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/**
 * The example: the uni-app runtime starts the app and opens a page from a link, then the page's
 * script calls each module and prints what its callbacks get; each screen is answered as a user
 * would. Run it with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Builds a callback that prints its label and data. invokeAndKeepAlive forwards to invoke, so
     * a callback that fires repeatedly, such as the push ones, prints every time and never stops
     * taking answers.
     */
    private static UniJSCallback print(String what) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println(what + " -> " + data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UniHost.startApp(app);
        // The VIEW link gives the AppsFlyer module both its deep link (item=42) and the
        // media_source and campaign values for the conversion data.
        Page page = UniHost.openPage(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://funbox.example/open?media_source=newsletter&campaign=winter&item=42")));

        UniModule appsFlyer = module(page, "AppsFlyerAPI");
        call(appsFlyer, "start", print("AppsFlyer conversion"), print("AppsFlyer deep link"), print("AppsFlyer start"));
        // The customer user ID is set before logEvent so that the logged purchase carries it.
        call(appsFlyer, "setCUID", "user-7");
        call(appsFlyer, "logEvent", "af_purchase", JSON.parseObject("{\"af_revenue\": 9.99}"), print("AppsFlyer logEvent"));

        UniModule facebook = module(page, "FacebookAPI");
        call(facebook, "signIn", print("Facebook signIn"));
        // The login screen that signIn opened gets an OK result carrying a random access token,
        // which the module answers through the signIn callback.
        answer(page, screen(page), Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-" + UUID.randomUUID()));
        call(facebook, "shareLink", "https://funbox.example/item/42", "Look at this", print("Facebook shareLink"));
        // An OK result with an empty Intent is what the share screen returns for a posted link.
        answer(page, screen(page), Activity.RESULT_OK, new Intent());
        call(facebook, "logPurchase", 19.99, "USD", JSON.parseObject("{\"fb_content_id\": \"42\"}"), print("Facebook logPurchase"));
        call(facebook, "flush", print("Facebook flush"));

        // getID answers from another thread, so this Answers is polled with await, up to 1000
        // times 10 ms (about ten seconds), before the ID is printed.
        UniHost.Answers adId = new UniHost.Answers();
        call(module(page, "GoogleAIDAPI"), "getID", adId);
        System.out.println("Google advertising ID -> " + adId.await());

        UniModule google = module(page, "GoogleLoginAPI");
        call(google, "signIn", BuildConfig.GOOGLE_CLIENT_ID, print("Google signIn"));
        // The Google sign-in screen is answered with a random ID token, which the module reports
        // through its signIn callback.
        answer(page, screen(page), Activity.RESULT_OK,
                new Intent().putExtra(SignInClient.EXTRA_ID_TOKEN, "google-" + UUID.randomUUID()));

        // init registers a token callback and a message callback. deliver then starts the
        // messaging service named in the manifest with a push that has an order extra and
        // notification title and body fields.
        call(module(page, "GooglePushAPI"), "init", print("Google push token"), print("Google push message"));
        UniHost.deliver(app, new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("order", "42")
                .putExtra(RemoteMessage.NOTIFICATION_PREFIX + "title", "Order shipped")
                .putExtra(RemoteMessage.NOTIFICATION_PREFIX + "body", "Order 42 is on its way"));

        UniModule line = module(page, "LineAPI");
        // The LINE module's init is called with a string before signIn.
        call(line, "init", "1650000000");
        call(line, "signIn", print("LINE signIn"));
        // The LINE login screen's answer carries a SUCCESS response code together with a user ID,
        // display name and access token.
        answer(page, screen(page), Activity.RESULT_OK, new Intent()
                .putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, "SUCCESS")
                .putExtra(LineLoginApi.EXTRA_USER_ID, "U42")
                .putExtra(LineLoginApi.EXTRA_DISPLAY_NAME, "Mika")
                .putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, "line-" + UUID.randomUUID()));
    }
}
