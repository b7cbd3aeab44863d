/*
 * Checks which ad events each kind of role data sends to Adjust, Facebook, Kochava and AppsFlyer
 * after a Google login. sentEvents gathers each service's recorded events, prefixes them with the
 * service name and clears the records, so each assertion sees only what the last submitGameData
 * call produced. The expected lists follow this gathering order, grouped by service, not the order
 * in which the events were sent.
 */
package com.belsatec.sdks.spade;

import static org.junit.Assert.assertEquals;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.kochava.android.tracker.Feature;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

    /** Every ad event sent since the last call, from the four services. */
    private static List<String> sentEvents() {
        List<String> events = new ArrayList<>();
        for (Object event : Adjust.trackedEvents) {
            events.add("adjust " + event);
        }
        for (String event : AppEventsLogger.loggedEvents) {
            events.add("facebook " + event);
        }
        for (String event : Feature.trackedEvents) {
            events.add("kochava " + event);
        }
        for (String event : AppsFlyerLib.trackedEvents) {
            events.add("appsflyer " + event);
        }
        // Clearing only after collecting makes each call a fresh baseline.
        Adjust.trackedEvents.clear();
        AppEventsLogger.loggedEvents.clear();
        Feature.trackedEvents.clear();
        AppsFlyerLib.trackedEvents.clear();
        return events;
    }

    @Test
    public void roleAndLevelsReachTheAdServices() throws Exception {
        Host host = Game.loggedIn();
        // The sid in the login result's expansion is the uid that every expected event carries.
        String uid = new JSONObject(Game.lastResult().getString("expansion")).getString("sid");
        // Drops the events sent during login, so the next assertion sees only its own call.
        sentEvents();

        // Entering a server sends a login event to three services but nothing to Adjust.
        host.call("UnityActionHelp", "submitGameData", "spade " + Game.role("enter_server", 9, "Zhao"));
        assertEquals(List.of("facebook fb_event_complete_login {userid=" + uid + "}",
                "kochava Kochava_event_complete_login " + uid,
                "appsflyer af_login {af_score=" + uid + "}"), sentEvents());

        host.call("UnityActionHelp", "submitGameData", "spade " + Game.role("create_role", 1, "Zhao"));
        // Creating a role sends the login event again as well as create_role, in each of the three
        // services.
        assertEquals(List.of("facebook fb_event_complete_login {userid=" + uid + "}",
                "facebook fb_event_create_role {userid=" + uid + "}",
                "kochava Kochava_event_complete_login " + uid, "kochava Kochava_event_create_role " + uid,
                "appsflyer af_login {af_score=" + uid + "}", "appsflyer af_create_role {af_score=" + uid + "}"),
                sentEvents());

        // the guide ends at level 10 (finish_guide_level); 15 and 20 are milestones
        host.call("UnityActionHelp", "submitGameData", "spade " + Game.role("level_up", 10, "Zhao"));
        // Level 10 sends a tutorial event to all four services, each under its own name and
        // parameters.
        assertEquals(List.of("adjust guide01 {uid=" + uid + "}", "facebook fb_event_complete_tutorial {userid=" + uid + "}",
                "kochava TutorialComplete {user_id=" + uid + "}",
                "appsflyer af_tutorial_completion {af_level=10, af_score=" + uid + "}"), sentEvents());
        host.call("UnityActionHelp", "submitGameData", "spade " + Game.role("level_up", 15, "Zhao"));
        // Level 15 reaches only Kochava, and level 20 reaches only Facebook and AppsFlyer, so each
        // service has its own milestone levels.
        assertEquals(List.of("kochava Kochava_event_achieve_level15 " + uid), sentEvents());
        host.call("UnityActionHelp", "submitGameData", "spade " + Game.role("level_up", 20, "Zhao"));
        assertEquals(List.of("facebook fb_event_complete_level_20 {userid=" + uid + "}",
                "appsflyer af_level_achieved_20 {af_level=20, af_score=" + uid + "}"), sentEvents());
    }
}
