/*
 * Checks the answer to the permission request made at start: READ_PHONE_STATE is refused with a
 * rationale and GET_ACCOUNTS is refused outright. Only one hint dialog may then appear, with the
 * phone-state message. Its "Close game" button, found by its text, must finish the game and leave
 * no activity open.
 */
package com.zaltevel.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.zaltevel.platform.common.HTPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

/** The answer to the permission request at start. */
@RunWith(RobolectricTestRunner.class)
public class HTPPermissionTest {

	@Test
	public void onlyAPhoneStateRefusedWithARationaleExplainsAndCloseGameEndsTheGame() throws Exception {
		Host host = Host.launch();
		Activity game = host.current();
		// granted, and refused for good: nothing is shown; refused with a rationale: the hint
		host.permissions(new Intent().putExtra("READ_PHONE_STATE", "explain").putExtra("GET_ACCOUNTS", "refuse"));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog dialog = (AlertDialog) host.dialog();
		assertEquals(HTPUtils.getStringByR(game, "htp_get_phone_permission_failed"), shadowOf(dialog).getMessage());

		host.tap("Close game");
		assertTrue(game.isFinishing());
		assertNull(host.current());
	}
}
