// Stand-in for the uni-app runtime's app hook: the runtime creates the plugin config's hooksClass
// and calls it when the app's process starts.
package io.dcloud.feature.uniapp;

import android.app.Application;

public interface UniAppHookProxy {
    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}
