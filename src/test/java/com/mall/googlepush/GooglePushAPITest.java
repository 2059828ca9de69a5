/*
 * Tests push delivery. @Before starts the app, opens a page and calls init with token and message
 * callbacks, so every test begins with the module initialised. UniHost.deliver starts the service
 * that the manifest names for MESSAGING_EVENT with a test Intent. Plain extras come back under
 * data, and extras with NOTIFICATION_PREFIX come back under notification. Several answers land in
 * one Answers across deliveries, which it keeps only when the module answers with
 * invokeAndKeepAlive.
 */
package com.mall.googlepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mall.example.UniHost;
import com.mall.example.UniHost.Answers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePushAPITest {
    private Application app;
    private final Answers tokens = new Answers();
    private final Answers messages = new Answers();

    @Before
    public void initPush() throws Exception {
        app = RuntimeEnvironment.getApplication();
        UniHost.startApp(app);
        UniHost.call(UniHost.module(UniHost.openPage(new Intent()), "GooglePushAPI"), "init", tokens, messages);
    }

    private static Intent push() {
        // Every push carries a sender in "from"; the notification test shows that this extra alone
        // leaves no data key.
        return new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("from", "sender-1");
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void initHandsTheTokenToTheTokenCallback() {
        // init's first answer on the token callback is the token that the Firebase instance
        // reports.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), tokens.got.get(0));
    }

    @Test
    public void dataPushReachesTheScriptWithoutANotification() throws Exception {
        // A data-only push reaches the message callback under data, with no notification key, and
        // nothing is shown.
        UniHost.deliver(app, push().putExtra("order", "42"));

        assertEquals("42", messages.last().getJSONObject("data").get("order"));
        assertFalse(messages.last().containsKey("notification"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void notificationPushIsShownEachUnderANewId() throws Exception {
        Intent shipped = push()
                .putExtra(RemoteMessage.NOTIFICATION_PREFIX + "title", "Order shipped")
                .putExtra(RemoteMessage.NOTIFICATION_PREFIX + "body", "Order 42 is on its way");
        // The same push is delivered twice and two notifications are shown, so each one gets a new
        // ID; reusing an ID would replace the first and leave only one.
        UniHost.deliver(app, shipped);
        UniHost.deliver(app, shipped);

        assertEquals(2, messages.got.size());
        JSONObject notification = messages.last().getJSONObject("notification");
        assertEquals("Order shipped", notification.get("title"));
        assertEquals("Order 42 is on its way", notification.get("body"));
        assertFalse(messages.last().containsKey("data"));
        assertEquals(2, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals("Order shipped", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Order 42 is on its way", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void newTokenReachesTheTokenCallback() throws Exception {
        // A new-token event reaches the same token callback after init's first answer, and the
        // test reads the newest entry.
        UniHost.deliver(app, new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                .putExtra(FirebaseMessagingService.EXTRA_TOKEN, "token-2"));

        assertEquals("token-2", tokens.got.get(tokens.got.size() - 1));
    }
}
