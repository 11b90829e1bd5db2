/*
 * Produces a device identifier and caches it in the sdk_device_id_config preferences. A cached
 * value that is neither empty nor the text "null" goes to the callback at once, on the caller's
 * thread. Otherwise getGpsAdId reads the advertising id on a new thread. getDeviceId then falls
 * back to ANDROID_ID when that id is empty, appends the suffix from getTemp, stores the result and
 * calls back from that worker thread.
 */
package com.taltator.norravia.core.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.taltator.norravia.core.config.SdkConfig;

import java.util.UUID;

public class GetDeviceId {
	private static final String FILE_NAME = "sdk_device_id_config";
	private static final String DEVICE_ID = "device_id";

	public interface Callback
	{
		void onSuccess(String deviceId);
	}

	private static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A shared, non-unique ANDROID_ID is replaced by a random one
		if (androidId.contains("9774d56d682e549c")) {
			androidId = UUID.randomUUID().toString().replace("-","");
		}
		return androidId;
	}

	public static void getDeviceId(Context context, Callback callback) {
		SPUtils sp = SPUtils.getInstance(FILE_NAME);
		final String deviceId = sp.getString(DEVICE_ID, "");
		if (!TextUtils.isEmpty(deviceId) && !deviceId.equalsIgnoreCase("null")) {
			callback.onSuccess(deviceId);
			return;
		}
		getGpsAdId(context, new Callback()
		{

			@Override
			public void onSuccess(String adId) {
				String id;
				String temp = getTemp();
				// An empty adId means the lookup failed or found no id. For example, adId "ab12"
				// on a device that is neither an emulator nor new gives "ab12" with no suffix.
				if(TextUtils.isEmpty(adId))
					id = getAndroidId(context)+temp;
				else {
					id = adId+temp;
				}
				SPUtils.getInstance(FILE_NAME).put(DEVICE_ID, id);
				callback.onSuccess(id);
			}
		});
	}

	private static void getGpsAdId(final Context context, final Callback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String adId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
					callback.onSuccess(adId);
				} catch (Exception e) {
					// Any exception becomes an empty id, so the callback is still called exactly
					// once.
					callback.onSuccess("");
				}
			}
		}).start();
	}

	// Emulators and new devices get a timestamp suffix on the id
	private static String getTemp()
	{
		String temp;
		if (DeviceUtils.isEmulator())
		{
			temp = ""+ System.currentTimeMillis();
		}
		else {
			if (SdkConfig.isNewDevice()) {
				temp = ""+ System.currentTimeMillis();
			} else {
				temp = "";
			}
		}
		return temp;
	}
}
