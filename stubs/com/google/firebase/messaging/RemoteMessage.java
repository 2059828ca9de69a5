// Stand-in for Firebase Messaging's message, read from the delivering intent's extras: "from",
// the notification under "gcm.notification." keys, and every other key as data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    public static final String NOTIFICATION_PREFIX = "gcm.notification.";
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    public String getFrom() {
        return extras.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            // Firebase also drops message_type, collapse_key and non-string values; this stub
            // keeps them, as text.
            if (!key.equals("from") && !key.startsWith("gcm.") && !key.startsWith("google.")) {
                data.put(key, String.valueOf(extras.get(key)));
            }
        }
        return data;
    }

    public Notification getNotification() {
        // Firebase checks its gcm.n.e flag instead of title or body.
        boolean present = extras.containsKey(NOTIFICATION_PREFIX + "title") || extras.containsKey(NOTIFICATION_PREFIX + "body");
        return present ? new Notification(extras) : null;
    }

    public static class Notification {
        private final Bundle extras;

        Notification(Bundle extras) {
            this.extras = extras;
        }

        public String getTitle() {
            return extras.getString(NOTIFICATION_PREFIX + "title");
        }

        public String getBody() {
            return extras.getString(NOTIFICATION_PREFIX + "body");
        }

        public String getClickAction() {
            return extras.getString(NOTIFICATION_PREFIX + "click_action");
        }
    }
}
