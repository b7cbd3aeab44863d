/*
 * Sends a web-page share from Unity and checks that the share activity passes link and quote to
 * the outgoing intent, then logs success or a cancel message and closes whichever way it is
 * answered.
 */
package com.belsatec.sdks.spade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zaltevel.framework.share.SpadeSDKShareActivity;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The platform name, a space, then the JSON request: imagePath and imageUrl are empty, and
     * extension e1 comes back as extend in the success log.
     */
    private static final String SHARE = "spade {\"extension\":\"e1\",\"imagePath\":\"\",\"type\":\"web_page\","
            + "\"desc\":\"come and play\",\"shareUrl\":\"http://game.example/\",\"imageUrl\":\"\",\"title\":\"SGQH\"}";

    @Test
    public void shareDialogAnswersSuccessOrFailure() throws Exception {
        Host host = Host.launch();

        host.call("UnityActionHelp", "share", SHARE);
        assertTrue(host.current() instanceof SpadeSDKShareActivity);
        assertEquals("http://game.example/", host.foreignIntent().getStringExtra("link"));
        assertEquals("come and play", host.foreignIntent().getStringExtra("quote"));
        host.answer(Activity.RESULT_OK, null);
        // The social id 3 appears both in the text and in the logged map.
        assertEquals("分享成功，socialId:3\t{extend=e1, social_id=3}", last());
        assertTrue(!(host.current() instanceof SpadeSDKShareActivity));

        host.call("UnityActionHelp", "share", SHARE);
        host.answer(Activity.RESULT_CANCELED, null);
        assertEquals("{msg=user cancel}", last());
        assertTrue(!(host.current() instanceof SpadeSDKShareActivity));
    }

    private static String last() {
        // Newest log line under the SpSdk tag.
        return ShadowLog.getLogsForTag("SpSdk").get(ShadowLog.getLogsForTag("SpSdk").size() - 1).msg;
    }
}
