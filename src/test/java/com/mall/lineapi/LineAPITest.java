/*
 * Drives the LineAPI module through a page hosted by Robolectric. Before each test the app starts,
 * a page opens, the module is looked up by name and given a channel id. A test then calls signIn,
 * takes the login screen intent the page started, and answers it with a result intent. The checks
 * are made on what the module hands to the answers collector: profile and tokens on success, an
 * errCode and errMsg for each LINE failure code, 9528 when no result data comes back, and no
 * current access token after signOut.
 */
package com.mall.lineapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.mall.example.UniHost;
import com.mall.example.UniHost.Answers;
import com.mall.example.UniHost.Page;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LineAPITest {
    /**
     * The same value goes into init and is expected back in the screen's channel extra, so one
     * change here moves both sides.
     */
    private static final String CHANNEL_ID = "1650000000";
    private Page page;
    private LineAPI line;
    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty
     * collector. last() is the newest answer and got holds them all.
     */
    private final Answers answers = new Answers();

    /**
     * Runs before every test, so each test begins with a freshly opened page and a module already
     * initialized with CHANNEL_ID.
     */
    @Before
    public void openPage() throws Exception {
        UniHost.startApp(RuntimeEnvironment.getApplication());
        page = UniHost.openPage(new Intent());
        line = UniHost.module(page, "LineAPI");
        UniHost.call(line, "init", CHANNEL_ID);
    }

    @Test
    public void signInGivesTheProfileAndTokensAndSignOutForgetsTheToken() throws Exception {
        UniHost.call(line, "signIn", answers);
        Intent screen = UniHost.screen(page);
        assertEquals(CHANNEL_ID, screen.getStringExtra(LineLoginApi.EXTRA_CHANNEL_ID));
        // List equality is order sensitive, so the scopes must come as profile then openid.
        assertEquals(Arrays.asList("profile", "openid"), screen.getStringArrayListExtra(LineLoginApi.EXTRA_SCOPES));
        // RESULT_OK with response code SUCCESS. Each profile and token extra matches one data
        // field asserted below.
        UniHost.answer(page, screen, Activity.RESULT_OK, new Intent()
                .putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, "SUCCESS")
                .putExtra(LineLoginApi.EXTRA_USER_ID, "U42")
                .putExtra(LineLoginApi.EXTRA_DISPLAY_NAME, "Mika")
                .putExtra(LineLoginApi.EXTRA_PICTURE_URL, "https://profile.example/U42.png")
                .putExtra(LineLoginApi.EXTRA_STATUS_MESSAGE, "Hello")
                .putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, "access-1")
                .putExtra(LineLoginApi.EXTRA_ID_TOKEN, "id-1"));

        assertEquals(true, answers.last().get("success"));
        JSONObject data = answers.last().getJSONObject("data");
        assertEquals("U42", data.get("userId"));
        assertEquals("Mika", data.get("displayName"));
        assertEquals("https://profile.example/U42.png", data.get("pictureUrl"));
        assertEquals("Hello", data.get("statusMessage"));
        assertEquals("access-1", data.get("accessToken"));
        assertEquals("id-1", data.get("idToken"));

        UniHost.call(line, "signOut");
        // A new client for the same channel is asked for its current token, and the test expects
        // null once signOut has run.
        assertNull(new LineApiClientBuilder(page, CHANNEL_ID).build().getCurrentAccessToken());
    }

    @Test
    public void eachFailingResponseGivesItsErrCode() throws Exception {
        // Order matters, because the expected errCode is the index plus one: CANCEL gives 1,
        // NETWORK_ERROR 2, SERVER_ERROR 3, AUTHENTICATION_AGENT_ERROR 4, INTERNAL_ERROR 5.
        LineApiResponseCode[] failures = {LineApiResponseCode.CANCEL, LineApiResponseCode.NETWORK_ERROR,
                LineApiResponseCode.SERVER_ERROR, LineApiResponseCode.AUTHENTICATION_AGENT_ERROR,
                LineApiResponseCode.INTERNAL_ERROR};
        for (int i = 0; i < failures.length; i++) {
            UniHost.call(line, "signIn", answers);
            // The result code stays RESULT_OK, so failure must be read from the response code,
            // which is sent as the enum's name.
            UniHost.answer(page, UniHost.screen(page), Activity.RESULT_OK, new Intent()
                    .putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, failures[i].name())
                    .putExtra(LineLoginApi.EXTRA_ERROR_MESSAGE, failures[i] + " happened"));
            assertEquals(i + 1, answers.last().get("errCode"));
            // The message comes from the enum's toString, for example "CANCEL happened".
            assertEquals(failures[i] + " happened", answers.last().get("errMsg"));
        }
        // Five signIn calls must give exactly five answers, so no sign-in may answer twice.
        assertEquals(failures.length, answers.got.size());
    }

    @Test
    public void noResultDataGives9528() throws Exception {
        UniHost.call(line, "signIn", answers);
        // RESULT_CANCELED with a null result intent, so there are no extras for the module to
        // read.
        UniHost.answer(page, UniHost.screen(page), Activity.RESULT_CANCELED, null);

        assertEquals(9528, answers.last().get("errCode"));
    }

    @Test
    public void aSecondPageLogsInWithItsChannel() throws Exception {
        // The first page from the @Before method stays open, so the check below shows the login
        // screen starts from the second page.
        Page second = UniHost.openPage(new Intent());
        LineAPI secondLine = UniHost.module(second, "LineAPI");
        UniHost.call(secondLine, "init", CHANNEL_ID);
        UniHost.call(secondLine, "signIn", answers);

        assertEquals(CHANNEL_ID, UniHost.screen(second).getStringExtra(LineLoginApi.EXTRA_CHANNEL_ID));
    }
}
