/*
 * Runs Google Sign-In through the Identity API for uni-app JavaScript callers and reports every
 * outcome as a JSON object with a success flag. signIn stores the caller's callback in a field and
 * builds a sign-in request. It then launches the returned intent for a result under request code
 * 2002. The answer arrives later in onActivityResult, which reads the credential, returns its ID
 * token and clears the field. Failures at any step go through the errToJson overloads, which give
 * success false, errMsg and sometimes errCode. signOut is separate and answers through its own
 * callback.
 */
package com.mall.googlelogin;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.auth.api.identity.GetSignInIntentRequest;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class GoogleLoginAPI extends UniModule {

    String TAG = "GoogleLoginAPI";
    /**
     * Matched in onActivityResult to tell this sign-in's result apart from other activity results.
     */
    public static final int REQUEST_SIGN_IN_LOGIN = 2002;
    /**
     * Holds the one pending sign-in callback. Each path nulls it after invoking it, so a late or
     * repeated result is not delivered twice. A second signIn before the first finishes replaces
     * the earlier callback.
     */
    private UniJSCallback callback_signIn;



    private JSONObject errToJson(String err){
        JSONObject res = new JSONObject();
        res.put("success", false);
        res.put("errMsg",err);
        return res;
    }
    /**
     * The code variant is used for the missing-result-data case, where the code is 9528.
     */
    private JSONObject errToJson(String err,int code){
        JSONObject res = new JSONObject();
        res.put("success", false);
        res.put("errMsg",err);
        res.put("errCode",code);
        return res;
    }
    /**
     * Only ApiException carries a status code, so other exceptions produce just the message.
     */
    private JSONObject errToJson(Exception e){
        JSONObject res = new JSONObject();
        res.put("success", false);
        if (e instanceof ApiException){
            res.put("errCode",((ApiException) e).getStatusCode());
        }
        res.put("errMsg",e.getMessage());
        return res;
    }

    @UniJSMethod(uiThread = true)
    public void signIn(String google_client_id, UniJSCallback callback) {
        Log.i(TAG, "signIn");
        // The callback is stored before anything can fail, so every failure path below can report
        // through it.
        callback_signIn = callback;
        Activity act = (Activity) mUniSDKInstance.getContext();
        GetSignInIntentRequest.Builder builder;
        try {
            builder = GetSignInIntentRequest.builder();
        } catch (Exception e) {
            Log.e(TAG, "Google Sign-in failed");
            if (callback_signIn != null) {
                callback_signIn.invoke(errToJson(e));
                callback_signIn = null;
            }
            return;
        }
        // Asks for an ID token issued for the given server client ID; the token is what
        // onActivityResult returns on success.
        builder.setServerClientId(google_client_id);
        GetSignInIntentRequest signInRequest = builder.build();
        // The request is asynchronous. On success, the pending intent is launched for a result,
        // and the outcome is handled in onActivityResult under REQUEST_SIGN_IN_LOGIN.
        Identity.getSignInClient(act).getSignInIntent(signInRequest).addOnSuccessListener(intent -> {
            try {
                act.startIntentSenderForResult(intent.getIntentSender(), REQUEST_SIGN_IN_LOGIN, null, 0, 0, 0, null);
            } catch (IntentSender.SendIntentException e) {
                Log.e(TAG, "Google Sign-in failed");
                if (callback_signIn != null) {
                    callback_signIn.invoke(errToJson(e));
                    callback_signIn = null;
                }
            }
        }).addOnFailureListener(e -> {
            Log.e(TAG, "Google Sign-in failed", e);
            if (callback_signIn != null) {
                callback_signIn.invoke(errToJson(e));
                callback_signIn = null;
            }
        });

    }

    @UniJSMethod(uiThread = true)
    public void signOut(UniJSCallback curCallback){
        Activity act = (Activity) mUniSDKInstance.getContext();
        SignInClient sc = Identity.getSignInClient(act);
        // Binding the listener to the Activity scopes it to that Activity's lifecycle in the Tasks
        // API.
        sc.signOut()
                .addOnCompleteListener(act, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (!task.isSuccessful()) {
                            curCallback.invoke(errToJson(task.getException()));
                            return;
                        }
                        Log.i(TAG, "signOut Success");
                        JSONObject res = new JSONObject();
                        res.put("success", true);
                        curCallback.invoke( res);

                    }
                });
    }
    /**
     * Success shape, e.g. {"success":true,"data":{"token":"<id token>"}}.
     */
    private JSONObject loginSuccToJson(SignInCredential credential){
        JSONObject res = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("token",credential.getGoogleIdToken());
        res.put("data",data);
        res.put("success", true);
        return res;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        Activity act = (Activity) mUniSDKInstance.getContext();
        // Results with any other request code are passed to the superclass untouched.
        if (requestCode == REQUEST_SIGN_IN_LOGIN) {
            // Without a pending callback there is no one to answer, so the result is dropped.
            if (callback_signIn != null) {
                // Null data is checked before resultCode, so a result without data reports "data
                // is null" with code 9528 rather than the result-code message.
                if (data == null) {
                    callback_signIn.invoke(errToJson("data is null", 9528));
                    callback_signIn = null;
                    return;
                }
                // A cancel with data, for example RESULT_CANCELED (0), ends in the else branch as
                // "Login fail with code 0.".
                if (resultCode == Activity.RESULT_OK) {
                    JSONObject res;
                    try {
                        // Parsing the credential can throw ApiException. That case is turned into
                        // error JSON but still delivered through the same single invoke below.
                        SignInCredential credential = Identity.getSignInClient(act).getSignInCredentialFromIntent(data);
                        res = loginSuccToJson(credential);
                    }
                    catch (ApiException e) {
                        res = errToJson(e);
                    }
                    callback_signIn.invoke(res);
                    callback_signIn = null;
                } else {
                    callback_signIn.invoke(errToJson("Login fail with code " + resultCode + "."));
                    callback_signIn = null;
                }
            }
        }
        else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
