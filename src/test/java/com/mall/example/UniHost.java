package com.mall.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.firebase.messaging.FirebaseMessagingService;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKEngine;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Plays the uni-app runtime's part for the example and the tests, on Robolectric's Android. */
public final class UniHost {
    private UniHost() {
    }

    /** A page of the app: it hands its activity results to the modules bound to it. */
    public static class Page extends Activity {
        final List<UniModule> modules = new ArrayList<>();

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            for (UniModule module : modules) module.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** A page's script callback: it keeps what it gets until invoke releases it. */
    public static class Answers implements UniJSCallback {
        public final List<Object> got = new CopyOnWriteArrayList<>();
        private volatile boolean released;

        @Override
        public void invoke(Object data) {
            invokeAndKeepAlive(data);
            released = true;
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            if (!released) got.add(data);
        }

        public JSONObject last() {
            return (JSONObject) got.get(got.size() - 1);
        }

        /** Waits for a callback that fires from another thread. */
        public Object await() throws InterruptedException {
            for (int i = 0; i < 1000 && got.isEmpty(); i++) Thread.sleep(10);
            return got.get(0);
        }
    }

    /** App start: reads the plugin config, calls its hook and registers its modules. */
    public static void startApp(Application app) throws Exception {
        JSONObject config;
        try (InputStream in = app.getAssets().open("dcloud_uniplugins.json")) {
            config = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (Object item : config.getJSONArray("nativePlugins")) {
            JSONObject plugin = (JSONObject) item;
            JSONArray modules = plugin.getJSONArray("plugins");
            for (int i = 0; modules != null && i < modules.size(); i++) {
                JSONObject module = modules.getJSONObject(i);
                UniSDKEngine.registerModule(module.getString("name"),
                        Class.forName(module.getString("class")).asSubclass(UniModule.class));
            }
            if (plugin.getString("hooksClass") != null) {
                UniAppHookProxy hook = (UniAppHookProxy) Class.forName(plugin.getString("hooksClass"))
                        .getDeclaredConstructor().newInstance();
                hook.onCreate(app);
            }
        }
    }

    public static Page openPage(Intent launch) {
        return Robolectric.buildActivity(Page.class, launch).setup().get();
    }

    /** Creates the module registered under that name, bound to the page. */
    @SuppressWarnings("unchecked")
    public static <T extends UniModule> T module(Page page, String name) throws Exception {
        UniModule module = UniSDKEngine.getModuleClass(name).getDeclaredConstructor().newInstance();
        module.mUniSDKInstance = new UniSDKInstance(page);
        page.modules.add(module);
        return (T) module;
    }

    /** Calls a module's method as a page's script does: only methods marked @UniJSMethod. */
    public static void call(UniModule module, String method, Object... args) throws Exception {
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length
                    && m.isAnnotationPresent(UniJSMethod.class)) {
                // Each call hands the module live callbacks, as a script's call makes new ones.
                for (Object arg : args) if (arg instanceof Answers) ((Answers) arg).released = false;
                m.invoke(module, args);
                return;
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** The screen that the page started last, for a result. */
    public static Intent screen(Page page) {
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    /** The user leaves the screen: the page gets its answer. */
    public static void answer(Page page, Intent screen, int resultCode, Intent data) {
        shadowOf(page).receiveResult(screen, resultCode, data);
    }

    /** Firebase delivers an intent to the service that the manifest's MESSAGING_EVENT filter names. */
    public static void deliver(Application app, Intent intent) throws Exception {
        Intent event = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(app.getPackageName());
        ResolveInfo service = app.getPackageManager().resolveService(event, 0);
        Class<? extends Service> serviceClass = Class.forName(service.serviceInfo.name).asSubclass(Service.class);
        Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1);
    }
}
