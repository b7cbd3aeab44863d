/*
 * Name-keyed publish and subscribe for the whole process. register appends a listener to the list
 * kept for a name, and postNotification wraps the name and payload in one HTPNotification and
 * calls each listener of that name synchronously on the poster's own thread.
 */
package com.zaltevel.platform.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Hands the platform's notifications, on the poster's thread, to the listeners of their names. */
public class HTPNotificationCenter {
	private static HTPNotificationCenter instance;
	/**
	 * A name's list is created on its first registration, and duplicates are kept, so a listener
	 * registered twice is called twice.
	 */
	private final Map<String, List<HTPNotificationListener>> listeners = new HashMap<String, List<HTPNotificationListener>>();

	public static synchronized HTPNotificationCenter getInstance() {
		if (instance == null) {
			instance = new HTPNotificationCenter();
		}
		return instance;
	}

	public void register(String name, HTPNotificationListener listener) {
		if (!listeners.containsKey(name)) {
			listeners.put(name, new ArrayList<HTPNotificationListener>());
		}
		listeners.get(name).add(listener);
	}

	public void postNotification(String name, Object userObject) {
		List<HTPNotificationListener> named = listeners.get(name);
		// Posting a name that nobody registered does nothing.
		if (named == null) {
			return;
		}
		HTPNotification notification = new HTPNotification(name, userObject);
		// Iterates over a copy, so a listener may register another listener for this name during
		// delivery without a ConcurrentModificationException.
		for (HTPNotificationListener listener : new ArrayList<HTPNotificationListener>(named)) {
			listener.onHTNotificationReceived(notification);
		}
	}
}
