/*
 * Checks the Google login path through the test Host: a cancelled sign-in sends Unity nothing, and
 * a completed one reports result code 4 with the user nested two JSON levels deep.
 */
package com.belsatec.sdks.spade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {

    @Test
    public void signInAnswerLogsInAndCancelDoesNot() throws Exception {
        Host host = Host.launch();
        Game.tapLogin(host, "htp_phone_login");
        // A cancelled result with no data must leave the Unity message queue empty, so not even a
        // failure result is sent.
        host.answer(Activity.RESULT_CANCELED, null);
        assertTrue(UnityPlayer.messages.isEmpty());

        Game.googleLogin(host);
        JSONObject result = Game.lastResult();
        assertEquals(4, result.getInt("resultCode"));
        JSONObject user = new JSONObject(new JSONObject(result.getString("expansion")).getString("expansion"));
        assertEquals("google", user.getString("platformId"));
    }
}
