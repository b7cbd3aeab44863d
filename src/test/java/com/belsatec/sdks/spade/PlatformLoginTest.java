/*
 * Follows a first start and a register-then-login on the platform's own login screen, checking the
 * init log, the registration event sent to Adjust, the nested JSON login result and the real-name
 * dialog that follows.
 */
package com.belsatec.sdks.spade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.belsatec.tpsdktools.dialog.RealNameDialog;

import host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlatformLoginTest {

    @Test
    public void startThenAPlatformLoginVerifiedByTheSdkServer() throws Exception {
        Host host = Host.launch();
        // The first log line under the SpSdk tag must be the init success callback, so nothing
        // logs under that tag before it.
        assertTrue(ShadowLog.getLogsForTag("SpSdk").get(0).msg.startsWith("msg:初始化成功回调"));

        Game.tapLogin(host, "htp_customer_login");
        host.tap("ht_customer_register_bt");
        // the platform tells the channel of the new account, and the ad services hear of it
        assertTrue(Adjust.trackedEvents.toString().startsWith("[reg001 {uid=1"));
        host.tap("customer_login_enter");

        JSONObject result = Game.lastResult();
        assertEquals(4, result.getInt("resultCode"));
        assertEquals("spade", result.getString("platform"));
        // The result nests twice: the outer object's expansion holds the login, whose own
        // expansion holds the user; sid and token must match the user's userId and token.
        JSONObject login = new JSONObject(result.getString("expansion"));
        assertEquals("google", login.getString("channel"));
        assertEquals("spade", login.getString("platform"));
        JSONObject user = new JSONObject(login.getString("expansion"));
        assertEquals("zaltevel", user.getString("platformId"));
        assertEquals(user.getString("userId"), login.getString("sid"));
        assertEquals(user.getString("token"), login.getString("token"));
        // the real-name query follows: this new openid has no ID bound
        assertTrue(host.dialog() instanceof RealNameDialog);
    }
}
