/*
 * Checks that a pay call first places an order on the test server carrying the role data submitted
 * earlier, and that the store's answer decides the result: unpaid gives 11, paid gives 10 with the
 * order marked paid and revenue events sent to four ad services. It also checks how product ids
 * map to the order's pay_type.
 */
package com.belsatec.sdks.spade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.kochava.android.tracker.Feature;
import com.zaltevel.google.pay.util.IabHelper;

import host.Host;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Test
    public void orderThenUnpaidOrPaidAndVerified() throws Exception {
        Host host = Game.loggedIn();
        host.call("UnityActionHelp", "submitGameData", "spade " + Game.role("enter_server", 9, "Zhao"));
        // The rename after entering server 9 is what the order must carry: rolename is the new
        // name, not the first one.
        host.call("UnityActionHelp", "submitGameData", "spade " + Game.role("change_name", 9, "ZiLong"));

        // the store answers unpaid: pay fails
        host.call("UnityActionHelp", "pay", "spade " + Game.pay("com.sgqh.p60", "30", 2, 0));
        assertEquals(11, Game.lastResult().getInt("resultCode"));
        List<Map<String, String>> orders = Host.server().orders();
        // Orders accumulate on the server, so the newest entry is the one this pay call placed.
        Map<String, String> order = orders.get(orders.size() - 1);
        assertEquals("3", order.get("psid"));
        assertEquals("S3", order.get("psname"));
        assertEquals("ZiLong", order.get("rolename"));
        assertEquals("9", order.get("level"));
        assertEquals("r1", order.get("roleid"));
        assertEquals("60.0", order.get("amount"));
        assertEquals("cp-1", order.get("extinfo"));
        assertEquals("0", order.get("pay_type"));

        // month card, and the product-id suffixes .s and .t
        String[][] payTypes = {{"com.sgqh.card", "1", "1"}, {"com.sgqh.p.s", "0", "7"}, {"com.sgqh.p.t", "1", "6"}};
        for (String[] payType : payTypes) {
            host.call("UnityActionHelp", "pay", "spade " + Game.pay(payType[0], "30", 1, Integer.parseInt(payType[1])));
            orders = Host.server().orders();
            // The product id is the assertion message, so a failure names its row.
            assertEquals(payType[0], payType[2], orders.get(orders.size() - 1).get("pay_type"));
        }

        // the store answers paid: consumed, verified by the server, and reported to the ad services
        IabHelper.setNextPurchase("GPA.0001", "purchase-token-1");
        host.call("UnityActionHelp", "pay", "spade " + Game.pay("com.sgqh.p60", "30", 2, 0));
        assertEquals(10, Game.lastResult().getInt("resultCode"));
        orders = Host.server().orders();
        // The paid order records the store order id given to setNextPurchase.
        assertEquals("GPA.0001", orders.get(orders.size() - 1).get("paid"));
        assertTrue(Adjust.trackedEvents.toString().contains("pay001 {} revenue=60.0 TWD"));
        assertTrue(AppsFlyerLib.trackedEvents.toString().contains("af_revenue=60.0"));
        assertTrue(Feature.trackedEvents.contains("Purchase {currency=TWD, price=60.0}"));
        assertTrue(AppEventsLogger.loggedEvents.toString().contains("amount=60"));
    }
}
