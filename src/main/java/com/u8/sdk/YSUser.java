/*
 * U8 user plugin built on the Taltator SDK. The constructor registers activity lifecycle
 * forwarding and stores the area server id. It then calls TaltatorSDK's init followed by
 * TaltatorSDKPlugin.init, and finally posts result 1 with extra config JSON on the main thread.
 * Login, account center and switch-account calls go through TaltatorSDKPlugin, and role upload
 * uses the stored server id. Several interface methods have empty bodies.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;

import com.taltator.norravia.core.TaltaTorSDK;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class YSUser implements IUser {

	private static final String TAG = "TaltatorSDK";
	private static final String TALTATOR_AREA_SERVER = "TALTATOR_AREA_SERVER";
	private String serverId = "";

	public YSUser(Activity act) {
		U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			//调用onCreate生命周期
			@Override
			public void onCreate() {
				// The SDK gets a null bundle here, not the activity's saved state.
				TaltaTorSDK.onCreate(U8SDK.getInstance().getContext(), null);
			}

			//调用onNewIntent生命周期
			@Override
			public void onNewIntent(Intent intent) {
				TaltaTorSDK.onNewIntent(U8SDK.getInstance().getContext(), intent);
			}
		});
		final SDKParams params = U8SDK.getInstance().getSDKParams();
		// Read once here; submitExtraData passes it with every role upload.
		serverId = params.getString(TALTATOR_AREA_SERVER);
		TaltatorSDK.getInstance().init();
		TaltatorSDKPlugin.getInstance().init();
		U8SDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The config JSON is built when the posted task runs, from the params captured
				// above.
				U8SDK.getInstance().onResult(1, parseExtConfigs(params));
			}
		});
	}

	/**
	 * Returns "" when params is null or neither string parses. Otherwise it returns EXT_CONFIGS as
	 * JSON, with NETWORK_OPTIONS nested under networkOptions. Example: only NETWORK_OPTIONS parses
	 * to {"t":1}, which gives {"networkOptions":{"t":1}}.
	 */
	private String parseExtConfigs(SDKParams params) {
		String extConfigs = "";

		if (params == null) {
			return extConfigs;
		}

		String configs = params.getString("EXT_CONFIGS");
		JSONObject configsJson = CommonUtil.parseFlatDataToJson(configs);

		String networkOptionsStr = params.getString("NETWORK_OPTIONS");
		JSONObject options = CommonUtil.parseFlatDataToJson(networkOptionsStr);

		if (configsJson == null && options == null) {
			return extConfigs;
		}

		if(configsJson == null ) {
			configsJson = new JSONObject();
		}

		if(options != null) {
			try {
				configsJson.put("networkOptions", options);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		extConfigs = configsJson.toString();

		return extConfigs;
	}

	@Override
	public boolean isSupportMethod(String name) {
		// Only "nativePlugin" is reported as supported.
		if(name.equals("nativePlugin")){
			return true;
		}
		return false;
	}

	@Override
	public void login() {
		TaltatorSDKPlugin.getInstance().login();
	}

	@Override
	public void loginCustom(String encryptedCustom) {
		
	}

	@Override
	public void logout() {
		
	}

	@Override
	public boolean showAccountCenter() {
		TaltatorSDKPlugin.getInstance().showAccountCenter();
		// Reports true without checking whether the center opened.
		return true;
	}

	@Override
	public void exit() {
		
	}

	@Override
	public void switchLogin() {
		TaltatorSDKPlugin.getInstance().switchLogin();
	}

	@Override
	public void submitExtraData(UserExtraData data) {

		// Only data type 3 uploads role info, and it passes an empty character list and an empty
		// info map.
		if(data.getDataType() == 3){
			ArrayList<String> charList = new ArrayList<String>();
			HashMap<String,String> userInfoMap = new HashMap<String,String>();
			TaltaTorSDK.roleInfoUpload(serverId, data.getRoleID(), data.getRoleName(), charList, userInfoMap);
		}
	}

	@Override
	public void realNameRegister() {
		
	}

	@Override
	public void queryProducts() {
		
	}

	@Override
	public void queryAntiAddiction() {
		
	}

	@Override
	public void postGiftCode(String giftCode) {
		
	}
	
	@Override
	public String getExtensionForMeta() {
		return null;
	}
}
