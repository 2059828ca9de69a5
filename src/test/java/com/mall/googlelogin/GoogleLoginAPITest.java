/*
 * Tests Google sign-in. signIn with a client ID opens a screen for a result, and the ID token in
 * the answered Intent comes back as data.token. The failure cases are an empty client ID, which
 * fails before any screen opens, results without a credential, each answered with its own error,
 * and a result under another request code, which the module does not answer.
 */
package com.mall.googlelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.identity.SignInClient;
import com.mall.example.UniHost;
import com.mall.example.UniHost.Answers;
import com.mall.example.UniHost.Page;
import com.mall.funbox.BuildConfig;
import com.mall.lineapi.LineAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginAPITest {
    private Page page;
    private GoogleLoginAPI google;
    private final Answers answers = new Answers();

    @Before
    public void openPage() throws Exception {
        UniHost.startApp(RuntimeEnvironment.getApplication());
        page = UniHost.openPage(new Intent());
        google = UniHost.module(page, "GoogleLoginAPI");
    }

    /**
     * Builds the result Intent that a sign-in screen returns, holding an ID token under
     * SignInClient.EXTRA_ID_TOKEN.
     */
    private static Intent idToken(String token) {
        return new Intent().putExtra(SignInClient.EXTRA_ID_TOKEN, token);
    }

    @Test
    public void signInAnswersTheIdToken() throws Exception {
        UniHost.call(google, "signIn", BuildConfig.GOOGLE_CLIENT_ID, answers);
        Intent screen = UniHost.screen(page);
        // The client ID passed to signIn reaches the screen as its server client ID extra.
        assertEquals(BuildConfig.GOOGLE_CLIENT_ID, screen.getStringExtra(SignInClient.EXTRA_SERVER_CLIENT_ID));
        UniHost.answer(page, screen, Activity.RESULT_OK, idToken("id-token-1"));

        assertEquals(true, answers.last().get("success"));
        assertEquals("id-token-1", answers.last().getJSONObject("data").get("token"));
    }

    @Test
    public void emptyClientIdAnswersTheApiExceptionsCode() throws Exception {
        // With an empty client ID no screen starts, so screen returns null, and the answer's
        // errCode is SignInClient.DEVELOPER_ERROR.
        UniHost.call(google, "signIn", "", answers);

        assertNull(UniHost.screen(page));
        assertEquals(SignInClient.DEVELOPER_ERROR, answers.last().get("errCode"));
    }

    @Test
    public void answersWithoutACredentialFail() throws Exception {
        UniHost.call(google, "signIn", BuildConfig.GOOGLE_CLIENT_ID, answers);
        // Three results without a credential, each answered differently: a cancel with no data
        // gives errCode 9528, a cancel with an empty Intent gives a message carrying code 0, and
        // an OK result with an empty Intent gives SignInClient.INTERNAL_ERROR.
        UniHost.answer(page, UniHost.screen(page), Activity.RESULT_CANCELED, null);
        assertEquals(9528, answers.last().get("errCode"));

        UniHost.call(google, "signIn", BuildConfig.GOOGLE_CLIENT_ID, answers);
        UniHost.answer(page, UniHost.screen(page), Activity.RESULT_CANCELED, new Intent());
        assertEquals("Login fail with code 0.", answers.last().get("errMsg"));

        UniHost.call(google, "signIn", BuildConfig.GOOGLE_CLIENT_ID, answers);
        UniHost.answer(page, UniHost.screen(page), Activity.RESULT_OK, new Intent());
        assertEquals(SignInClient.INTERNAL_ERROR, answers.last().get("errCode"));
        assertEquals(3, answers.got.size());
    }

    @Test
    public void anotherRequestsResultIsLeftToTheBaseClass() throws Exception {
        UniHost.call(google, "signIn", BuildConfig.GOOGLE_CLIENT_ID, answers);
        Intent screen = UniHost.screen(page);
        // A result under LINE's request code goes straight to the module and draws no answer. The
        // later answer to Google's own screen still reaches the callback.
        google.onActivityResult(LineAPI.REQUEST_SIGN_IN, Activity.RESULT_OK, idToken("not-for-google"));
        assertTrue(answers.got.isEmpty());

        UniHost.answer(page, screen, Activity.RESULT_OK, idToken("id-token-2"));
        assertEquals("id-token-2", answers.last().getJSONObject("data").get("token"));
    }

    @Test
    public void signOutAnswersSuccess() throws Exception {
        // signOut opens no screen and answers success directly.
        UniHost.call(google, "signOut", answers);

        assertEquals(true, answers.last().get("success"));
    }
}
