/*
 * Bridges a uni-app script layer to the Facebook Android SDK for sign-in, link sharing and
 * app-event logging. initOnAppStart sets up the SDK once per process: it creates a shared static
 * CallbackManager, registers one login callback on it and builds the AppEventsLogger. init()
 * repeats that setup when a script method arrives first, and then rebuilds the share dialog. Login
 * and share results arrive later: the script callback is stored in a field, the SDK result is
 * routed through onActivityResult into callbackManager, and the matching handler invokes the
 * stored callback once and clears it. Event methods turn their arguments into a Bundle, pass it to
 * the shared logger and reply through the callback.
 */
package com.mall.facebookapi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;

/**
 * Process-wide SDK state (manager, login callback, logger, init flags) is static and shared by
 * every module instance, while the share dialog and its pending callback belong to one instance.
 */
public class FacebookAPI extends UniModule {
    // Event Names
    public static final String EVENT_NAME_COMPLETED_REGISTRATION = "fb_mobile_complete_registration";
    public static final String EVENT_NAME_VIEWED_CONTENT = "fb_mobile_content_view";
    public static final String EVENT_NAME_ADDED_TO_CART = "fb_mobile_add_to_cart";
    public static final String EVENT_NAME_PURCHASE = "fb_mobile_purchase";
    public static final String EVENT_NAME_INITIATED_CHECKOUT = "fb_mobile_initiated_checkout";

    // Event Parameters
    public static final String EVENT_PARAM_CONTENT_TYPE = "fb_content_type";
    public static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";
    public static final String EVENT_PARAM_CURRENCY = "fb_currency";
    public static final String EVENT_PARAM_NUM_ITEMS = "fb_num_items";
    public static final String EVENT_PARAM_PAYMENT_INFO_AVAILABLE = "fb_payment_info_available";
    public static final String EVENT_PARAM_REGISTRATION_METHOD = "fb_registration_method";
    public static final String EVENT_PARAM_VALUE_TO_SUM = "fb_value";
    /**
     * Log tag for instance methods; the static methods write the same text as a literal because
     * they cannot read this instance field.
     */
    String TAG = "FacebookAPI";
    /**
     * Becomes true only after every step of initOnAppStart has run without throwing; while it is
     * false, init() retries the whole setup.
     */
    private static boolean isInitialized = false;
    /**
     * Shared by login and share: LoginManager and each ShareDialog register on it, and
     * onActivityResult feeds it every activity result so it can dispatch them.
     */
    private static CallbackManager callbackManager;
    /**
     * Keeps the LoginManager callback from being registered twice; it stays false if registration
     * threw, so init() can try again.
     */
    private static boolean callbacksRegistered = false;
    /**
     * Holds at most one pending sign-in reply; a second signIn before the first result replaces
     * it, so only the latest caller is answered.
     */
    private static UniJSCallback currentLoginCallback;
    /**
     * Null until initStaticAdTracking succeeds; every logging method and flush checks it first and
     * reports failure while it is null.
     */
    private static AppEventsLogger adLogger;
    /**
     * App id passed to both newLogger and activateApp.
     */
    private static String adAppId;
    /**
     * Recreated on every init() so it is bound to the Activity the module currently runs in.
     */
    private ShareDialog shareDialog;
    /**
     * Pending share reply; each share callback invokes it at most once and then sets it to null.
     */
    private UniJSCallback callback_share;

    /**
     * 错误转换
     *
     * @param errMsg 错误信息
     * @return json
     */
    private JSONObject errToJson(String errMsg) {
        // Builds the failure shape {success:false, errMsg} without a code.
        JSONObject obj_err = new JSONObject();
        obj_err.put("success", false);
        obj_err.put("errMsg", errMsg);
        return obj_err;
    }

    /**
     * Same failure shape plus errCode; the share callbacks use 1 for cancel and 2 for error.
     */
    private JSONObject errToJson(String errMsg, int errCode) {
        JSONObject obj_err = new JSONObject();
        obj_err.put("success", false);
        obj_err.put("errMsg", errMsg);
        obj_err.put("errCode", errCode);
        return obj_err;
    }

    /**
     * 成功返回
     *
     * @return json
     */
    private JSONObject successToJson() {
        // Success shape {success:true} that the event methods return.
        JSONObject obj = new JSONObject();
        obj.put("success", true);
        return obj;
    }

    /**
     * 初始化 SDK 和广告追踪 - 应在 Application 级别调用
     *
     * @param application Application 实例
     */
    public static void initOnAppStart(Application application) {
        // Call order matters: the SDK is initialized before the CallbackManager is created and the
        // login callback is registered, and ad tracking comes last.
        Log.i("FacebookAPI", "================== Facebook SDK 静态初始化开始 ==================");
        Log.i("FacebookAPI", "调用 initOnAppStart 方法");
        Log.i("FacebookAPI", "Application: " + (application != null ? application.getClass().getName() : "null"));
        Log.i("FacebookAPI", "当前初始化状态 isInitialized: " + isInitialized);

        // Repeat calls return here, so calling both from Application start and from init() is
        // harmless once setup has fully succeeded.
        if (isInitialized) {
            Log.w("FacebookAPI", "Facebook SDK 已经初始化过了，跳过重复初始化");
            return;
        }

        Log.i("FacebookAPI", "开始初始化 Facebook SDK...");

        // Exceptions are logged and swallowed, so the caller learns of a failure only through
        // isInitialized staying false or callbackManager being null.
        try {
            // 初始化 Facebook SDK
            Log.i("FacebookAPI", "正在调用 FacebookSdk.sdkInitialize()...");
            // Runs first because the later steps use SDK services that need an initialized SDK.
            FacebookSdk.sdkInitialize(application);
            Log.i("FacebookAPI", "FacebookSdk.sdkInitialize() 调用成功");

            // 创建回调管理器
            Log.i("FacebookAPI", "正在创建 CallbackManager...");
            // A new manager replaces any manager left by an earlier failed attempt.
            callbackManager = CallbackManager.Factory.create();
            Log.i("FacebookAPI", "CallbackManager 创建成功");

            // 注册回调对象
            registerGlobalCallbacks();

            // 初始化广告追踪
            Log.i("FacebookAPI", "正在初始化广告追踪...");
            // Passes a fixed app id string to the logger setup.
            initStaticAdTracking(application, "YOUR_FACEBOOK_APP_ID");
            Log.i("FacebookAPI", "广告追踪初始化完成");

            // Reached even when ad tracking failed, because initStaticAdTracking catches its own
            // exceptions; in that case adLogger can still be null.
            isInitialized = true;
            Log.i("FacebookAPI", "Facebook SDK 初始化完全成功！isInitialized = " + isInitialized);

        } catch (Exception e) {
            Log.e("FacebookAPI", "Facebook SDK 初始化失败: " + e.getMessage());
            e.printStackTrace();
        }

        Log.i("FacebookAPI", "================== Facebook SDK 静态初始化结束 ==================");
    }

    /**
     * 注册全局回调
     */
    private static void registerGlobalCallbacks() {
        // Returns early so a repeated init() does not add a second listener that would answer each
        // login twice.
        if (callbacksRegistered) {
            Log.i("FacebookAPI", "⚠️ 回调已经注册过了，跳过重复注册");
            return;
        }

        Log.i("FacebookAPI", "开始注册全局回调...");
        try {
            // The single listener for every login; its handlers reply to whatever
            // currentLoginCallback holds at the moment the result arrives.
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.i("FacebookAPI", "登录成功回调触发");
                    handleLoginSuccess(loginResult);
                }

                @Override
                public void onCancel() {
                    Log.i("FacebookAPI", "登录取消回调触发");
                    handleLoginCancel();
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.i("FacebookAPI", "登录错误回调触发: " + exception.getMessage());
                    handleLoginError(exception);
                }
            });
            // Set only after registerCallback returned without throwing.
            callbacksRegistered = true;
            Log.i("FacebookAPI", "全局回调注册完成");
        } catch (Exception e) {
            Log.e("FacebookAPI", "注册全局回调失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    // 登录成功处理
    private static void handleLoginSuccess(LoginResult loginResult) {
        // A login result with no pending callback is dropped; otherwise the reply is
        // {success:true, data:{accessToken}}.
        if (currentLoginCallback != null) {
            JSONObject result = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("accessToken", loginResult.getAccessToken().getToken());
            result.put("data", data);
            result.put("success", true);
            currentLoginCallback.invoke(result);
            // Clearing the field means a second delivery for the same login finds null and does
            // nothing.
            currentLoginCallback = null;
        }
    }

    // 登录取消处理
    private static void handleLoginCancel() {
        // Cancel replies with the fixed errCode 9527, which tells it apart from an error reply,
        // which carries no errCode.
        if (currentLoginCallback != null) {
            JSONObject obj = new JSONObject();
            obj.put("success", false);
            obj.put("errMsg", "用户取消。");
            obj.put("errCode", 9527);
            currentLoginCallback.invoke(obj);
            currentLoginCallback = null;
        }
    }

    // 登录错误处理
    private static void handleLoginError(FacebookException exception) {
        // Error replies carry only the exception message.
        if (currentLoginCallback != null) {
            JSONObject obj = new JSONObject();
            obj.put("success", false);
            obj.put("errMsg", exception.getMessage());
            currentLoginCallback.invoke(obj);
            currentLoginCallback = null;
        }
    }

    /**
     * 初始化广告追踪
     *
     * @param context Application Context
     * @param appId   Facebook App ID
     */
    private static void initStaticAdTracking(Application context, String appId) {
        // Turns on advertiser ID collection and automatic event logging, then creates the logger
        // and activates the app under adAppId.
        Log.i("FacebookAPI", "initStaticAdTracking");
        // Any failure is only logged, so adLogger may stay null and the logging methods will then
        // report that tracking is not initialized.
        try {
            adAppId = appId;
            // Set advertiser tracking
            FacebookSdk.setAdvertiserIDCollectionEnabled(true);
            FacebookSdk.setAutoLogAppEventsEnabled(true);

            // Initialize ad logger
            adLogger = AppEventsLogger.newLogger(context, adAppId);

            // Activate app for ad tracking
            AppEventsLogger.activateApp(context, adAppId);

            Log.i("FacebookAPI", "Static ad tracking initialized successfully");
        } catch (Exception e) {
            Log.e("FacebookAPI", "Failed to initialize static ad tracking: " + e.getMessage());
        }
    }

    /**
     * 初始化方法
     */
    private void init() {
        // Order: make sure the SDK is set up, stop if no manager exists, make sure the login
        // listener is registered, then rebuild the share dialog.
        Log.i(TAG, "init() 方法被调用");

        // 如果SDK还没初始化，现在进行初始化
        if (!isInitialized || callbackManager == null) {
            Log.w(TAG, "Facebook SDK not initialized, trying to initialize now");
            // Needs the uni instance's context; its application context is cast to Application for
            // the SDK calls.
            if (mUniSDKInstance != null && mUniSDKInstance.getContext() != null) {
                // 使用Application Context
                initOnAppStart((Application) mUniSDKInstance.getContext().getApplicationContext());
            }
        }

        // 确保回调管理器存在
        if (callbackManager == null) {
            // Returning here leaves shareDialog as it was, so a share with no earlier dialog has
            // nothing to show it.
            Log.e(TAG, "CallbackManager is still null after initialization");
            return;
        }

        // 确保回调已经注册
        if (!callbacksRegistered) {
            Log.w(TAG, "回调未注册，尝试重新注册");
            registerGlobalCallbacks();
        }

        // Create share dialog with current context
        initShareDialog();
    }

    /**
     * 初始化分享对话框
     */
    private void initShareDialog() {
        // Does nothing without an instance context; otherwise the context is cast to Activity
        // because ShareDialog needs one.
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() != null) {
            Activity currentActivity = (Activity) mUniSDKInstance.getContext();

            // 创建或重新创建ShareDialog
            Log.i(TAG, "创建新的ShareDialog实例，Activity: " + currentActivity.getClass().getSimpleName());
            // Each call makes a new dialog and registers another share listener on the shared
            // manager.
            shareDialog = new ShareDialog(currentActivity);

            // 注册分享回调
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.i(TAG, "分享成功回调触发");
                    if (callback_share != null) {
                        JSONObject obj = new JSONObject();
                        obj.put("success", true);
                        callback_share.invoke(obj);
                        callback_share = null;
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    Log.i(TAG, "分享错误回调触发: " + error.toString());
                    if (callback_share != null) {
                        // Error reply: the error's toString text with errCode 2.
                        callback_share.invoke(errToJson(error.toString(), 2));
                        callback_share = null;
                    }
                }

                @Override
                public void onCancel() {
                    Log.i(TAG, "分享取消回调触发");
                    if (callback_share != null) {
                        // Cancel reply: an empty errMsg with errCode 1.
                        callback_share.invoke(errToJson("", 1));
                        callback_share = null;
                    }
                }
            });

            Log.i(TAG, "ShareDialog创建并注册回调完成");
        }
    }

    /**
     * 记录自定义事件
     *
     * @param eventName 事件名称
     * @param params    事件参数
     * @param callback  回调函数
     */
    @UniJSMethod(uiThread = false)
    public void logEvent(String eventName, JSONObject params, UniJSCallback callback) {
        // Runs off the UI thread; it is also the common path for the add-to-cart, registration,
        // checkout and view-content helpers.
        Log.i(TAG, "logEvent: " + eventName);

        try {
            // Thrown on purpose so the catch block sends the failure reply.
            if (adLogger == null) {
                throw new Exception("广告追踪未初始化，请先调用initAdTracking");
            }

            // When params is null, an empty Bundle is sent and only the event name is logged.
            Bundle bundle = new Bundle();
            if (params != null) {
                // Convert JSONObject to Bundle
                for (String key : params.keySet()) {
                    // Only String, Integer, Double, Float, Boolean, Long and BigDecimal (a
                    // script's decimal, copied as a double) values are copied. Null values and any
                    // other type, such as nested objects or arrays, are skipped without error.
                    Object value = params.get(key);
                    if (value instanceof String) {
                        bundle.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        bundle.putInt(key, (Integer) value);
                    } else if (value instanceof Double) {
                        bundle.putDouble(key, (Double) value);
                    } else if (value instanceof Float) {
                        bundle.putFloat(key, (Float) value);
                    } else if (value instanceof Boolean) {
                        bundle.putBoolean(key, (Boolean) value);
                    } else if (value instanceof Long) {
                        bundle.putLong(key, (Long) value);
                    } else if (value instanceof BigDecimal) {
                        bundle.putDouble(key, ((BigDecimal) value).doubleValue());
                    }
                }
            }

            // The logger sends the event with every converted parameter.
            adLogger.logEvent(eventName, bundle);
            Log.i(TAG, "Event logged successfully: " + eventName);

            // The callback is optional; with none, success and failure are only logged.
            if (callback != null) {
                callback.invoke(successToJson());
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to log event: " + e.getMessage());
            if (callback != null) {
                callback.invoke(errToJson("记录事件失败: " + e.getMessage()));
            }
        }
    }

    /**
     * 记录购买事件
     *
     * @param amount    购买金额
     * @param currency  货币代码
     * @param params    额外参数
     * @param callback  回调函数
     */
    @UniJSMethod(uiThread = false)
    public void logPurchase(double amount, String currency, JSONObject params, UniJSCallback callback) {
        Log.i(TAG, "logPurchase: " + amount + " " + currency);

        try {
            if (adLogger == null) {
                throw new Exception("广告追踪未初始化，请先调用initAdTracking");
            }

            // BigDecimal.valueOf uses the double's shortest decimal form, so 19.99 becomes exactly
            // 19.99 and not its longer binary expansion.
            BigDecimal bigAmount = BigDecimal.valueOf(amount);
            // Currency.getInstance throws for a null or non-ISO 4217 code; the catch turns that
            // into a failure reply before anything is logged.
            Currency currencyCode = Currency.getInstance(currency);

            Bundle bundle = new Bundle();
            // Same conversion as logEvent: only String, Integer, Double, Float, Boolean, Long and
            // BigDecimal values are copied, and others are skipped.
            if (params != null) {
                // Convert JSONObject to Bundle
                for (String key : params.keySet()) {
                    Object value = params.get(key);
                    if (value instanceof String) {
                        bundle.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        bundle.putInt(key, (Integer) value);
                    } else if (value instanceof Double) {
                        bundle.putDouble(key, (Double) value);
                    } else if (value instanceof Float) {
                        bundle.putFloat(key, (Float) value);
                    } else if (value instanceof Boolean) {
                        bundle.putBoolean(key, (Boolean) value);
                    } else if (value instanceof Long) {
                        bundle.putLong(key, (Long) value);
                    } else if (value instanceof BigDecimal) {
                        bundle.putDouble(key, ((BigDecimal) value).doubleValue());
                    }
                }
            }

            // Amount and currency travel as typed arguments, not in the Bundle.
            adLogger.logPurchase(bigAmount, currencyCode, bundle);
            Log.i(TAG, "Purchase logged successfully");

            if (callback != null) {
                callback.invoke(successToJson());
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to log purchase: " + e.getMessage());
            if (callback != null) {
                callback.invoke(errToJson("记录购买事件失败: " + e.getMessage()));
            }
        }
    }

//    ====SDK 中的常见事件类型

    /**
     * 记录添加到购物车事件
     *
     * @param contentType 商品类型
     * @param contentId   商品ID
     * @param currency    货币代码
     * @param value       价值
     * @param callback    回调函数
     */
    @UniJSMethod(uiThread = false)
    public void logAddToCart(String contentType, String contentId, String currency, double value, UniJSCallback callback) {
        // Builds the standard cart keys and hands them to logEvent; a double value such as 9.5 is
        // stored as a Double, so logEvent copies it with putDouble.
        Log.i(TAG, "logAddToCart");

        try {
            JSONObject params = new JSONObject();
            params.put(FacebookAPI.EVENT_PARAM_CONTENT_TYPE, contentType);
            params.put(FacebookAPI.EVENT_PARAM_CONTENT_ID, contentId);
            params.put(FacebookAPI.EVENT_PARAM_CURRENCY, currency);
            params.put(FacebookAPI.EVENT_PARAM_VALUE_TO_SUM, value);

            // logEvent sends its own reply, including on failure, so the outer catch only covers
            // errors while building the map.
            logEvent(FacebookAPI.EVENT_NAME_ADDED_TO_CART, params, callback);
        } catch (Exception e) {
            Log.e(TAG, "Failed to log add to cart: " + e.getMessage());
            if (callback != null) {
                callback.invoke(errToJson("记录添加购物车事件失败: " + e.getMessage()));
            }
        }
    }

    /**
     * 记录完成注册事件
     *
     * @param registrationMethod 注册方式
     * @param callback           回调函数
     */
    @UniJSMethod(uiThread = false)
    public void logCompleteRegistration(String registrationMethod, UniJSCallback callback) {
        // Sends the registration method under the registration-method key through logEvent.
        Log.i(TAG, "logCompleteRegistration");

        try {
            JSONObject params = new JSONObject();
            params.put(FacebookAPI.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod);

            logEvent(FacebookAPI.EVENT_NAME_COMPLETED_REGISTRATION, params, callback);
        } catch (Exception e) {
            Log.e(TAG, "Failed to log complete registration: " + e.getMessage());
            if (callback != null) {
                callback.invoke(errToJson("记录注册完成事件失败: " + e.getMessage()));
            }
        }
    }

    /**
     * 记录开始结账事件
     *
     * @param contentType          商品类型
     * @param contentId            商品ID
     * @param numItems             物品数量
     * @param paymentInfoAvailable 是否有支付信息
     * @param currency             货币代码
     * @param value                价值
     * @param callback             回调函数
     */
    @UniJSMethod(uiThread = false)
    public void logInitiatedCheckout(String contentType, String contentId, int numItems, boolean paymentInfoAvailable,
                                     String currency, double value, UniJSCallback callback) {
        // numItems is boxed as an Integer and copied with putInt.
        Log.i(TAG, "logInitiatedCheckout");

        try {
            JSONObject params = new JSONObject();
            params.put(FacebookAPI.EVENT_PARAM_CONTENT_TYPE, contentType);
            params.put(FacebookAPI.EVENT_PARAM_CONTENT_ID, contentId);
            params.put(FacebookAPI.EVENT_PARAM_NUM_ITEMS, numItems);
            // The boolean is sent as 1 or 0, so it arrives as an int parameter and not as a
            // boolean.
            params.put(FacebookAPI.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, paymentInfoAvailable ? 1 : 0);
            params.put(FacebookAPI.EVENT_PARAM_CURRENCY, currency);
            params.put(FacebookAPI.EVENT_PARAM_VALUE_TO_SUM, value);

            logEvent(FacebookAPI.EVENT_NAME_INITIATED_CHECKOUT, params, callback);
        } catch (Exception e) {
            Log.e(TAG, "Failed to log initiated checkout: " + e.getMessage());
            if (callback != null) {
                callback.invoke(errToJson("记录开始结账事件失败: " + e.getMessage()));
            }
        }
    }

    /**
     * 记录查看内容事件
     *
     * @param contentType 商品类型
     * @param contentId   商品ID
     * @param currency    货币代码
     * @param value       价值
     * @param callback    回调函数
     */
    @UniJSMethod(uiThread = false)
    public void logViewContent(String contentType, String contentId, String currency, double value, UniJSCallback callback) {
        // Same keys as add-to-cart, sent under the view-content event name.
        Log.i(TAG, "logViewContent");

        try {
            JSONObject params = new JSONObject();
            params.put(FacebookAPI.EVENT_PARAM_CONTENT_TYPE, contentType);
            params.put(FacebookAPI.EVENT_PARAM_CONTENT_ID, contentId);
            params.put(FacebookAPI.EVENT_PARAM_CURRENCY, currency);
            params.put(FacebookAPI.EVENT_PARAM_VALUE_TO_SUM, value);

            logEvent(FacebookAPI.EVENT_NAME_VIEWED_CONTENT, params, callback);
        } catch (Exception e) {
            Log.e(TAG, "Failed to log view content: " + e.getMessage());
            if (callback != null) {
                callback.invoke(errToJson("记录内容浏览事件失败: " + e.getMessage()));
            }
        }
    }

    /**
     * 刷新事件（立即发送缓存的事件）
     *
     * @param callback 回调函数
     */
    @UniJSMethod(uiThread = false)
    public void flush(UniJSCallback callback) {
        // Asks the logger to send queued events now; it fails the same way as the logging methods
        // while adLogger is null.
        Log.i(TAG, "flush");

        try {
            if (adLogger == null) {
                throw new Exception("广告追踪未初始化，请先调用initAdTracking");
            }

            adLogger.flush();
            Log.i(TAG, "Events flushed successfully");

            if (callback != null) {
                callback.invoke(successToJson());
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to flush events: " + e.getMessage());
            if (callback != null) {
                callback.invoke(errToJson("刷新事件失败: " + e.getMessage()));
            }
        }
    }


    /**
     * @param callback - 登录回调，返回accessToken数据
     */
    @UniJSMethod(uiThread = true)
    public void signIn(UniJSCallback callback) {
        // Runs on the UI thread because it opens the login screen from the current Activity.
        Log.i(TAG, "signIn方法被调用");
        // init() comes first so the login listener is on the manager before logIn starts.
        init();

        // 保存回调到全局变量
        currentLoginCallback = callback;
        // The callback is stored before logIn so that the result, which returns through
        // onActivityResult, finds it.
        Log.i(TAG, "已保存登录回调到全局变量");

        // 直接调用登录
        Activity currentActivity = (Activity) mUniSDKInstance.getContext();

        // The instance context is cast to Activity because logIn must start from an Activity.
        Log.i(TAG, "开始调用Facebook登录，Activity: " + currentActivity.getClass().getSimpleName());
        // 执行登录，请求基本权限
        LoginManager.getInstance().logIn(currentActivity, Arrays.asList("public_profile"));
    }

    /**
     * 退出
     */
    @UniJSMethod(uiThread = true)
    public void signOut() {
        // init() runs first so the SDK is set up before logOut; no reply is sent.
        init();

        LoginManager.getInstance().logOut();
    }


    /**
     * shareLink 分享一个链接
     *
     * @param contentUrl - 有效的链接(content)
     * @param quote      - 附带的提示文字
     * @param callback   - 回调返回的是json对象{success: true/false}
     */
    @UniJSMethod(uiThread = true)
    public void shareLink(String contentUrl, String quote, UniJSCallback callback) {
        // Runs on the UI thread because it may show a dialog.
        Log.i(TAG, "shareLink");

        // Rebuilds shareDialog for the current Activity. When no dialog can be shown the stored
        // callback gets a failure at once.
        init();
        // Stored before show() so the share listener registered in init() can reply to it.
        callback_share = callback;

        // Check if the share dialog is available.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // Create Builder first, then configure it
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();

            // Set the content URL
            builder.setContentUrl(Uri.parse(contentUrl));

            // Set the quote if provided
            if (quote != null && !quote.isEmpty()) {
                // A null or empty quote is left out of the content rather than set blank.
                builder.setQuote(quote);
            }

            // Build the final content
            ShareLinkContent linkContent = builder.build();
            // The outcome arrives later through onActivityResult and the share listener.
            shareDialog.show(linkContent);
        } else if (callback_share != null) {
            // The failure reply here has no errCode, unlike the cancel and error replies from the
            // dialog.
            callback_share.invoke(errToJson("分享对话框无法显示"));
            callback_share = null;
        }
    }

    /**
     * Feeds every activity result to the shared manager, which hands login and share results to
     * their listeners; the null check covers a process where setup never created a manager, and
     * super still runs afterwards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
