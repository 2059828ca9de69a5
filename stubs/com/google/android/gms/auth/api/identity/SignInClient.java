// Stand-in for Play services' Google sign-in client: the sign-in intent opens the sign-in screen
// for the server client id (an empty one fails); the screen's answer carries the ID token.
package com.google.android.gms.auth.api.identity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class SignInClient {
    public static final int INTERNAL_ERROR = 8;
    public static final int DEVELOPER_ERROR = 10;
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    public static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    public static final String EXTRA_ID_TOKEN = "id_token";
    private final Activity activity;

    SignInClient(Activity activity) {
        this.activity = activity;
    }

    public Task<PendingIntent> getSignInIntent(GetSignInIntentRequest request) {
        String clientId = request.getServerClientId();
        if (clientId == null || clientId.isEmpty()) {
            return Task.forException(new ApiException(DEVELOPER_ERROR, "The server client id is empty"));
        }
        Intent screen = new Intent(ACTION_SIGN_IN).putExtra(EXTRA_SERVER_CLIENT_ID, clientId);
        return Task.forResult(PendingIntent.getActivity(activity, 0, screen, PendingIntent.FLAG_IMMUTABLE));
    }

    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null) throw new ApiException(INTERNAL_ERROR, "The sign-in answer holds no ID token");
        return new SignInCredential(idToken);
    }

    /**
     * Returns a finished task and clears nothing. In Play services, signOut also forgets the
     * chosen account, so the next sign-in asks for an account again.
     */
    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}
