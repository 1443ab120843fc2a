/*
 * Process-wide registry that maps a string tag to one listener, so an Intent can be handed to
 * whichever listener currently holds a tag. getInstance lazily creates the single instance.
 * registerObserver and unregisterObserver edit the map, and sendCmd calls the matching listener
 * directly on the caller's thread.
 */
package com.neusoft.gellyapp.service;

import android.content.Intent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * @Description:提供观察者模式的服务
 */
public class ObserverService {

	public static interface ObserverListener { // 接口
		void onReviceObserver(String type, Intent intent);
	}

	private static ObserverService sObserver = null;
	public Map<String, ObserverListener> map = new HashMap<String, ObserverListener>();

	public static synchronized ObserverService getInstance() {
		if (sObserver == null) {
			sObserver = new ObserverService();
		}
		return sObserver;
	}

	private ObserverService() {

	}

	public void registerObserver(String tag, ObserverListener o) {
		// Registering an existing tag replaces its earlier listener.
		map.put(tag, o);
	}

	public void unregisterObserver(String tag) {
		map.remove(tag);
	}

	public void sendCmd(String key, Intent intent) {
		Iterator<Entry<String, ObserverListener>> iterator = map.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Entry<String, ObserverListener> obj = iterator.next();
			// At most one listener runs per call; an unknown key does nothing.
			if (obj.getKey() != null && obj.getKey().equals(key)) {
				obj.getValue().onReviceObserver(key, intent);
				break;
			}
		}
	}
}
