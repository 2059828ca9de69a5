/*
 * Bridges the LINE login SDK into a uni-app JavaScript module. init stores the channel id and
 * builds a shared API client, and signIn launches the SDK's login activity and keeps the JS
 * callback. When the activity returns, onActivityResult turns the login result into a JSON object
 * and hands it to that callback. init must run first, because signIn reads channelId and signOut
 * uses the client. Every reply carries "success": a success adds a "data" object, and a failure
 * adds "errMsg" and usually "errCode".
 */
package com.mall.lineapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.Arrays;

public class LineAPI extends UniModule {
    /**
     * Tags the login launch so onActivityResult can pick out its result; any other request code
     * goes to the superclass.
     */
    public final static int REQUEST_SIGN_IN = 3001;
    private String channelId;
    /**
     * Static, so every module instance shares the one client that the first init builds.
     */
    private static LineApiClient lineApiClient;
    /**
     * Holds the pending sign-in's callback until onActivityResult answers it once and nulls it;
     * while it is null, login results are ignored.
     */
    private UniJSCallback callback_signIn;
    /**
     * Failure object without errCode, used only for login response codes not matched by a named
     * case.
     */
    private JSONObject errToJson(String errMsg){
        JSONObject data = new JSONObject();
        data.put("success",false);
        data.put("errMsg",errMsg);
        return data;
    }
    /**
     * Example: errToJson(msg, 2) gives {"success":false,"errMsg":msg,"errCode":2}.
     */
    private JSONObject errToJson(String errMsg,int errCode){
        JSONObject data = new JSONObject();
        data.put("success",false);
        data.put("errMsg",errMsg);
        data.put("errCode",errCode);
        return data;
    }

    @UniJSMethod(uiThread = false)
    public void init(String channelId){
        // channelId is per module instance and set on every call. The client is static and built
        // once, so later calls do not rebuild it, even with a different channelId.
        this.channelId = channelId;
        if(lineApiClient != null) return;
        // The builder needs an Activity, so the host context is cast to one here.
        Activity context = (Activity) mUniSDKInstance.getContext();
        // Initialize LineApiClient
        LineApiClientBuilder apiClientBuilder = new LineApiClientBuilder(context, channelId);
        lineApiClient = apiClientBuilder.build();
    }
    @UniJSMethod()
    public void signIn(UniJSCallback callback_signIn){
        Log.i(TAG,"signIn");
        // A second signIn before the first result arrives replaces this field, so only the latest
        // caller is answered.
        this.callback_signIn = callback_signIn;

        Activity context = (Activity) mUniSDKInstance.getContext();
        // Launch the sign in activity
        Intent loginIntent = LineLoginApi.getLoginIntent(
                context, channelId, new LineAuthenticationParams.Builder()
                        .scopes(Arrays.asList(Scope.PROFILE, Scope.OPENID_CONNECT))
                        .build());
        // Returns at once; the outcome arrives later in onActivityResult under REQUEST_SIGN_IN.
        context.startActivityForResult(loginIntent, REQUEST_SIGN_IN);
    }
    @UniJSMethod(uiThread = false)
    public void signOut(){
        // Needs init to have run first, because lineApiClient is only built there. logout is a
        // network call, so it runs off the UI thread.
        lineApiClient.logout();
    }

    String TAG = "LineAPI";
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is never read; success or failure comes from the LineLoginResult inside the
        // intent.
        switch (requestCode){
            case REQUEST_SIGN_IN:
                if(this.callback_signIn != null){
                    // Handle the response depending on your sign in request.
                    if(data == null){
                        // Returns early with errCode 9528, so the field is cleared here because
                        // the clearing step at the end is skipped.
                        this.callback_signIn.invoke(errToJson("data is null",9528));
                        this.callback_signIn = null;
                        return;
                    }
                    LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                    switch (result.getResponseCode()) {
                        case SUCCESS:
                            // Login successful
                            JSONObject rs = new JSONObject();
                            // Keys are added only when their source is present: a missing picture,
                            // access token or id token leaves its key out.
                            JSONObject rsData = new JSONObject();
                            // Obtain the LineProfile
                            LineProfile profile = result.getLineProfile();
                            if(profile != null){
                                rsData.put("displayName",profile.getDisplayName());
                                Uri pictureUrl = profile.getPictureUrl();
                                if(pictureUrl!= null){
                                    rsData.put("pictureUrl",pictureUrl.toString());
                                }
                                rsData.put("userId",profile.getUserId());
                                rsData.put("statusMessage",profile.getStatusMessage());
                            }
                            // Obtain the LineAccessToken
                            LineCredential credential = result.getLineCredential();
                            if(credential!= null){
                                LineAccessToken lineAccessToken = credential.getAccessToken();
                                if(lineAccessToken != null){
                                    rsData.put("accessToken",lineAccessToken.getTokenString());
                                }
                            }
                            // Obtain the LineIdToken
                            LineIdToken lineIdToken = result.getLineIdToken();
                            if(lineIdToken != null){
                                rsData.put("idToken",lineIdToken.getRawString());
                            }

                            rs.put("data",rsData);
                            rs.put("success",true);
                            this.callback_signIn.invoke(rs);
                            break;
                        case CANCEL:
                            // Login canceled
                            this.callback_signIn.invoke(errToJson(result.getErrorData().getMessage(),1));
                            break;
                        case NETWORK_ERROR:
                            this.callback_signIn.invoke(errToJson(result.getErrorData().getMessage(),2));
                            break;
                        case SERVER_ERROR:
                            this.callback_signIn.invoke(errToJson(result.getErrorData().getMessage(),3));
                            break;
                        case AUTHENTICATION_AGENT_ERROR:
                            this.callback_signIn.invoke(errToJson(result.getErrorData().getMessage(),4));
                            break;
                        case INTERNAL_ERROR:
                            this.callback_signIn.invoke(errToJson(result.getErrorData().getMessage(),5));
                            break;
                        default:
                            // Login failed due to other error
                            this.callback_signIn.invoke(errToJson(result.getErrorData().getMessage()));
                    }
                    // Cleared after every branch so that a later result cannot invoke a callback
                    // that has already been answered.
                    this.callback_signIn = null;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
