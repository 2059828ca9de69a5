// Stand-in for the AppsFlyer SDK's deep link: the link's query values; toString() is their JSON.
package com.appsflyer.deeplink;

import org.json.JSONObject;

import java.util.Map;

public class DeepLink {
    private final Map<String, String> values;

    public DeepLink(Map<String, String> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return new JSONObject(values).toString();
    }
}
