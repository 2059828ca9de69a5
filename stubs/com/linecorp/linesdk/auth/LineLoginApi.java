// Stand-in for the LINE SDK's login API: the login intent opens the login screen with the channel
// and scopes; the screen's answer (response code, profile, tokens or error message) is read back
// as a LineLoginResult, and a successful login's access token becomes the session.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;

import java.util.ArrayList;

public final class LineLoginApi {
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.LOGIN";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_SCOPES = "scopes";
    public static final String EXTRA_RESPONSE_CODE = "response_code";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_PICTURE_URL = "picture_url";
    public static final String EXTRA_STATUS_MESSAGE = "status_message";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_ERROR_MESSAGE = "error_message";

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.getScopes()) scopes.add(scope.getCode());
        return new Intent(ACTION_LOGIN).putExtra(EXTRA_CHANNEL_ID, channelId).putStringArrayListExtra(EXTRA_SCOPES, scopes);
    }

    /** An answer without a response code is the user leaving the screen: a cancel. */
    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        String code = data.getStringExtra(EXTRA_RESPONSE_CODE);
        LineApiResponseCode responseCode = code == null ? LineApiResponseCode.CANCEL : LineApiResponseCode.valueOf(code);
        LineApiError error = new LineApiError(data.getStringExtra(EXTRA_ERROR_MESSAGE));
        if (responseCode != LineApiResponseCode.SUCCESS) {
            return new LineLoginResult(responseCode, null, null, null, error);
        }
        String picture = data.getStringExtra(EXTRA_PICTURE_URL);
        LineProfile profile = new LineProfile(data.getStringExtra(EXTRA_USER_ID), data.getStringExtra(EXTRA_DISPLAY_NAME),
                picture == null ? null : Uri.parse(picture), data.getStringExtra(EXTRA_STATUS_MESSAGE));
        LineAccessToken accessToken = new LineAccessToken(data.getStringExtra(EXTRA_ACCESS_TOKEN));
        LineApiClient.setCurrentAccessToken(accessToken);
        String idToken = data.getStringExtra(EXTRA_ID_TOKEN);
        return new LineLoginResult(responseCode, profile, new LineCredential(accessToken),
                idToken == null ? null : new LineIdToken(idToken), error);
    }
}
