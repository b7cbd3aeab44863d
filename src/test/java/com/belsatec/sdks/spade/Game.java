package com.belsatec.sdks.spade;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.unity3d.player.UnityPlayer;

import host.Host;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the game does in the tests of the spade platform's jobs.
 */
final class Game {

    /** The last result the game got through UnitySendMessage. */
    static JSONObject lastResult() throws JSONException {
        // Throws IndexOutOfBoundsException when no message has been sent yet.
        String message = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        // Each message starts with the receiving method and a space; the rest is the JSON.
        return new JSONObject(message.substring("TpSdkTools.OnResult ".length()));
    }

    /** Opens the login screens and taps the first-login page's button, the terms ticked. */
    static void tapLogin(Host host, String button) throws Exception {
        host.call("UnityActionHelp", "login", "spade");
        // Ticks the box only when it is clear, because tapping a ticked box would clear it.
        if (!((CheckBox) host.find("htp_checkBox")).isChecked()) {
            host.tap("htp_checkBox");
        }
        host.tap(button);
    }

    /** Logs in with a Google account. */
    static void googleLogin(Host host) throws Exception {
        // In these tests, htp_phone_login is the button whose answer is a Google sign-in.
        tapLogin(host, "htp_phone_login");
        host.answer(Activity.RESULT_OK, new Intent().putExtra("email", "player@gmail.example")
                .putExtra("id_token", "google-id-token"));
    }

    /** Launches the game and logs in with a Google account. */
    static Host loggedIn() throws Exception {
        Host host = Host.launch();
        googleLogin(host);
        return host;
    }

    /** Game data JSON as Unity sends it. */
    static String role(String dataType, int level, String roleName) {
        // Built by joining strings, so dataType and roleName go in unescaped and must not contain
        // a quote.
        return "{\"dataType\":\"" + dataType + "\",\"level\":" + level + ",\"roleID\":\"r1\",\"roleName\":\"" + roleName
                + "\",\"serverID\":3,\"serverName\":\"S3\",\"expansion\":\"\",\"roleBalance\":\"0\",\"vipLevel\":\"1\","
                + "\"partyName\":\"\"}";
    }

    /** Pay JSON as Unity sends it. */
    static String pay(String productId, String price, int buyNum, int isMonthCard) {
        return "{\"buyNum\":" + buyNum + ",\"coinNum\":60,\"price\":\"" + price + "\",\"productID\":\"" + productId
                + "\",\"productName\":\"60\",\"productDesc\":\"60\",\"orderID\":\"cp-1\",\"userID\":\"u1\","
                + "\"roleID\":\"r1\",\"roleLevel\":15,\"roleName\":\"n\",\"currency\":\"TWD\",\"serverName\":\"S3\","
                + "\"serverID\":\"3\",\"extension\":\"{\\\"isMonthCard\\\":" + isMonthCard + "}\",\"vip\":\"1\"}";
    }

    /**
     * Only static helpers; never instantiated.
     */
    private Game() {
    }
}
