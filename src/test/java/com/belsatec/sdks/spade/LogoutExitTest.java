/*
 * Drives logout, account switch and the exit dialog from a logged-in game through the Host's Unity
 * calls, checking each reported result code and where each exit button leads.
 */
package com.belsatec.sdks.spade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutExitTest {

    @Test
    public void logoutSwitchAndExit() throws Exception {
        Host host = Game.loggedIn();
        // The dialog left open by the login is dismissed so that later dialog checks see only the
        // dialog each step opens.
        host.dialog().dismiss();

        host.call("UnityActionHelp", "logout", "spade");
        assertEquals(8, Game.lastResult().getInt("resultCode"));
        Game.googleLogin(host);
        assertEquals(4, Game.lastResult().getInt("resultCode"));
        host.dialog().dismiss();
        host.call("UnityActionHelp", "switchAccount", "spade");
        assertEquals(8, Game.lastResult().getInt("resultCode"));

        host.call("UnityActionHelp", "exit", "spade");
        assertEquals("確認退出！？", shadowOf((AlertDialog) host.dialog()).getMessage());
        // The first button closes the dialog and leaves the app running; the second sends an
        // intent with the home category.
        host.tap("再玩一會");
        assertNull(host.dialog());
        assertNull(host.foreignIntent());
        host.call("UnityActionHelp", "exit", "spade");
        host.tap("一會再玩");
        assertEquals(Intent.CATEGORY_HOME, host.foreignIntent().getCategories().iterator().next());
    }
}
