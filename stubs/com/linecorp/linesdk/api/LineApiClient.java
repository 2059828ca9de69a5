// Stand-in for the LINE SDK's API client: the access token of the last login is the session,
// which logout forgets.
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineAccessToken;

public class LineApiClient {
    private static LineAccessToken currentAccessToken;

    public LineAccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /** Called when a login succeeds. */
    public static void setCurrentAccessToken(LineAccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public void logout() {
        currentAccessToken = null;
    }
}
