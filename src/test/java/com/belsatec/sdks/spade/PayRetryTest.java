/*
 * Tests that a payment whose verification the server refuses is retried from the dialog, then kept
 * in the request cache and sent again both at once and a minute later. The number of /pay requests
 * seen by the test server is what tracks each attempt.
 */
package com.belsatec.sdks.spade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import com.zaltevel.google.pay.util.IabHelper;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayRetryTest {

    @Test
    public void refusedVerificationIsRetriedThenKeptAndSentAgain() throws Exception {
        Host host = Game.loggedIn();
        IabHelper.setNextPurchase("GPA.0001", "purchase-token-1");
        host.call("UnityActionHelp", "pay", "spade " + Game.pay("com.sgqh.p60", "30", 1, 0));
        assertEquals(10, Game.lastResult().getInt("resultCode"));
        assertEquals(1, Host.server().requests("/pay"));

        // a purchase token already used: the server refuses the verification
        IabHelper.setNextPurchase("GPA.0002", "purchase-token-1");
        host.call("UnityActionHelp", "pay", "spade " + Game.pay("com.sgqh.p60", "30", 1, 0));
        assertEquals(11, Game.lastResult().getInt("resultCode"));
        // Three taps on the retry button, each preceded by the same refusal message.
        for (int retry = 1; retry <= 3; retry++) {
            assertEquals("支付驗證失敗，請重試", shadowOf((AlertDialog) host.dialog()).getMessage());
            host.tap("重試");
        }
        // the third retry fails too: the request is kept, and sent again at once
        assertEquals("支付驗證失敗，稍後將自動重新驗證", shadowOf((AlertDialog) host.dialog()).getMessage());
        // Worked count: 1 from the first purchase, 4 for the refused attempt and its three
        // retries, and 1 more for the immediate resend of the kept request.
        assertEquals(1 + 4 + 1, Host.server().requests("/pay"));
        host.tap("確定");
        // Exactly one request remains in the cache preferences after the final dialog is closed.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("ht_request_cache", Context.MODE_PRIVATE)
                .getAll().size() == 1);

        // and again a minute later, until the server accepts it
        host.waitFor(60 * 1000);
        // Seven after the minute: the kept request has been sent once more.
        assertEquals(7, Host.server().requests("/pay"));
    }
}
