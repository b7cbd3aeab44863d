/*
 * Declares an Application entry point adding nothing beyond HTApplication's onCreate.
 */
package com.zaltevel.plugin.platform;

import com.zaltevel.channel.HTApplication;

public class SPlatformApplication extends HTApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
