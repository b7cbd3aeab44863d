/*
 * Checks what a launch sets up: the platform list and channel type returned to Unity, and the
 * platforms and properties read from config.xml.
 */
package com.belsatec.tpsdktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belsatec.tpsdktools.impl.PlatformConfig;
import com.belsatec.tpsdktools.impl.WidgetFactory;
import com.belsatec.tpsdktools.utils.SdkConfig;

import host.Host;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchReadsConfigAndAnswersUnity() throws Exception {
        Host host = Host.launch();

        assertEquals("{\"platform1\":\"spade\"}", host.call("UnityActionHelp", "getAllPlatforms", ""));
        // The argument is a JSON empty-string literal, two quote characters.
        assertEquals("google", host.call("UnityActionHelp", "channelType", "\"\""));

        // config.xml: the platform's flags and the properties, read by position
        List<PlatformConfig> platforms = WidgetFactory.getInstance().getPlatforms();
        assertEquals(1, platforms.size());
        // A single platform is configured, with both login and real-name turned on.
        assertTrue(platforms.get(0).isLogin() && platforms.get(0).isRealName());
        // The app name, key and short name all come from the same properties.
        assertEquals("sgqh", SdkConfig.getString("belsatecApp"));
        assertEquals("6f1c2a9d4e8b7a30", SdkConfig.getString("belsatecKey"));
        assertEquals("sgqh", SdkConfig.getString("spadeShortName"));
    }
}
