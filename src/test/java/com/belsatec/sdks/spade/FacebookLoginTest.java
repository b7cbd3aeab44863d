/*
 * Drives the login button through three answers of the login activity. A cancel sends nothing to
 * the game. A token without an id yields result code 5. A full answer yields code 4, with the
 * platform id nested two levels deep in expansion.
 */
package com.belsatec.sdks.spade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    @Test
    public void facebookAnswerLogsInAfterTheServerVerifiesIt() throws Exception {
        Host host = Host.launch();
        Game.tapLogin(host, "htp_wx_login");
        // A cancelled answer must leave the game's message list empty.
        host.answer(Activity.RESULT_CANCELED, null);
        assertTrue(UnityPlayer.messages.isEmpty());

        // a token without the user's id: the SDK server cannot verify it
        Game.tapLogin(host, "htp_wx_login");
        host.answer(Activity.RESULT_OK, new Intent().putExtra("token", "fb-token").putExtra("name", "Zhao"));
        assertEquals(5, Game.lastResult().getInt("resultCode"));

        Game.tapLogin(host, "htp_wx_login");
        host.answer(Activity.RESULT_OK, new Intent().putExtra("token", "fb-token").putExtra("id", "10210001")
                .putExtra("name", "Zhao").putExtra("email", "zhao@example.com"));
        JSONObject result = Game.lastResult();
        assertEquals(4, result.getInt("resultCode"));
        // expansion holds a JSON string whose own expansion field is another JSON string, so it is
        // parsed twice.
        JSONObject user = new JSONObject(new JSONObject(result.getString("expansion")).getString("expansion"));
        assertEquals("facebook", user.getString("platformId"));
    }
}
