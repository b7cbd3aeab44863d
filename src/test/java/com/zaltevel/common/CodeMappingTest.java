/*
 * Calls each listener callback of the bridge in turn and reads the resultCode from every message
 * sent to Unity, then checks that a game exit opens the exit confirmation dialog.
 */
package com.zaltevel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.unity3d.player.UnityPlayer;
import com.zaltevel.model.HTAppUpdateInfo;
import com.zaltevel.model.HTError;
import com.zaltevel.model.HTPayResult;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodeMappingTest {

    @Test
    public void sdkCodesBecomeTheGamesResultCodes() throws Exception {
        Host host = Host.launch();
        HTOutListenerBridge bridge = HTOutListenerBridge.getInstance();
        HTError error = HTError.getCustomError("x");

        bridge.onHTLoginFailed(error);
        bridge.onHTLogoutFailed(error);
        bridge.onHTLogoutCompleted(null, null);
        bridge.onHTPayCompleted(HTPayResult.getPayCompleteResult(null));
        bridge.onHTPayFailed(error);
        bridge.onHTAppUpdate(new HTAppUpdateInfo());
        bridge.onHTThirdPartyExit();
        List<Integer> codes = new ArrayList<>();
        for (String message : UnityPlayer.messages) {
            // Each message starts with TpSdkTools.OnResult and a space; the rest is the JSON
            // result.
            codes.add(new JSONObject(message.substring("TpSdkTools.OnResult ".length())).getInt("resultCode"));
        }
        // a logout failure is reported as a login failure; an app update reaches no result
        assertEquals(List.of(5, 5, 8, 10, 11, 17), codes);

        bridge.onHTGameExit();
        // The dialog appears only after pending tasks have run.
        host.settle();
        assertTrue(shadowOf((AlertDialog) host.dialog()).getTitle().toString().equals("退出確認"));
    }
}
