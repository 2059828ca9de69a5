// Stand-in for the AppsFlyer SDK's listener of one request (a launch or an event).
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int errorCode, String errorDesc);
}
