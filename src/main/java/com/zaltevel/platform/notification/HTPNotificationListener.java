/*
 * Receives the notifications posted under a name it was registered for.
 */
package com.zaltevel.platform.notification;

public interface HTPNotificationListener {
	void onHTNotificationReceived(HTPNotification notification);
}
