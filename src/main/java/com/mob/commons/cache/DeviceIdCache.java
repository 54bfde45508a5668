/*
 * Keeps one process-wide device ID, filled lazily from DeviceIdProvider. obtainId loads the cached
 * ID, generates one synchronously when the provider returns none, and otherwise starts generateId
 * on a background thread when the cache was empty or a new DeviceInfo key appears.
 */
package com.mob.commons.cache;

import android.text.TextUtils;

import com.mob.commons.CommonUtils;
import com.mob.commons.DeviceInfo;
import com.mob.commons.DeviceInfoUtils;

import java.util.HashSet;

public final class DeviceIdCache {
	/** 缓存的设备ID */
	static String cachedId;
	
	/**
	 * Keys of DeviceInfo already passed in, so a key triggers a refresh only the first time.
	 */
	private static HashSet<String> seenIds = new HashSet<String>();
	private static Object lock = new Object();

	public static String getId() {
		return cachedId != null ? cachedId : new DeviceIdProvider().getId(true, true);
	}

	public static synchronized String obtainId(final DeviceInfo info) {
		boolean needRefresh = false;
		if (info != null) {
			DeviceInfoUtils.apply(info);
			if (!seenIds.contains(info.getKey())) {
				needRefresh = true;
				seenIds.add(info.getKey());
			}
		}

		// 刚加载缓存时总是在后台刷新，否则仅在首次见到该设备信息时刷新
		if (TextUtils.isEmpty(cachedId)) {
			cachedId = new DeviceIdProvider().getId(true, false);
			needRefresh = true;
		}
		// If the provider had nothing, generate now; an empty result is answered with the fallback
		// ID, which is not cached.
		if (TextUtils.isEmpty(cachedId)) {
			cachedId = generateId(info);
			return TextUtils.isEmpty(cachedId) ? new DeviceIdProvider().getFallbackId(): cachedId;
		}
		if (needRefresh) {
			new Thread() {
				@Override
				public void run() {
					generateId(info);
				}
			}.start();
		}
		return cachedId;
	}

	private static String generateId(final DeviceInfo info) {
		// Background threads don't hold the class monitor, so this lock serializes generation
		// between them and obtainId.
		synchronized(lock) {
			DeviceIdProvider idPrvider = new DeviceIdProvider();
			if (CommonUtils.isEnabled()) {
				return idPrvider.getIdFor(info);
			} else {
				return idPrvider.getId(false, true);
			}
		}
	}
	
}
