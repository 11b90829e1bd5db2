/*
 * Singleton bridge that forwards U8 plugin calls to the static TaltaTorSDK API and passes U8SDK's
 * context wherever the SDK takes one. init reads the pay store, product id and game URL from
 * SDKParams. It then registers the shared TaltatorSdkCallback, which turns the SDK's notify maps
 * into U8SDK results, and initializes the SDK. gameUrl is kept from init and read again by
 * showNetWorkTest, so before init that call gets an empty URL. Only checkUserCacheExist and
 * getErrorMessage return a value directly.
 */
package com.u8.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.PayChannel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

public class TaltatorSDKPlugin {

	private static final String TAG = "TaltatorSDK";

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static TaltatorSDKPlugin m_inst= new TaltatorSDKPlugin();
	private static final int TALTATOR_INIT_RESULT = 1000;
	private static final int TALTATOR_LOGOUT_ACCOUNT          = 1001;
	private static final int TALTATOR_DELETE_ACCOUNT = 3000;
	private static final int TALTATOR_QUERY_SKU_RESULT = 4;
	/**
	 * Keys looked up in SDKParams during init.
	 */
	private static final String TALTATOR_PID = "TALTATOR_PID";
	private static final String TALTATOR_GAME_URL = "TALTATOR_GAME_URL";
	private static final String TALTATOR_PAY_STORE = "TALTATOR_PAY_STORE";

	/**
	 * Set by init and read by showNetWorkTest; stays empty until init has run.
	 */
	private String gameUrl = "";
	/**
	 * Static, so every init call registers the same callback instance.
	 */
	private static final TaltaTorSDK.SdkCallBack sCallback = new TaltatorSdkCallback();

	private TaltatorSDKPlugin(){

	}

	public static TaltatorSDKPlugin getInstance(){
		return m_inst;
	}

	public void init(){
		SDKParams params = U8SDK.getInstance().getSDKParams();
		String payStoreType = params.getString(TALTATOR_PAY_STORE);
		//设置支付渠道
		String payStore = PayChannel.GOOGLEPLAY.getPayStore();
		// Matching is exact and case-sensitive: "oneStore" and "samsung" select their stores, and
		// anything else, including a missing value or "OneStore", stays on Google Play.
		if(!TextUtils.isEmpty(payStoreType) && payStoreType.equals("oneStore")){
			payStore = PayChannel.ONESTORE.getPayStore();
		}else if(!TextUtils.isEmpty(payStoreType) && payStoreType.equals("samsung")){
			payStore = PayChannel.SAMSUNG.getPayStore();
		}
		String pid = params.getString(TALTATOR_PID);
		gameUrl = params.getString(TALTATOR_GAME_URL);
		TaltaTorSDK.setCallBack(sCallback);
		TaltaTorSDK.init(U8SDK.getInstance().getContext(), payStore, pid, gameUrl);
	}

	public void login(){
		TaltaTorSDK.login(U8SDK.getInstance().getContext());
	}

	public void switchLogin(){
		TaltaTorSDK.showSwitchAccount(U8SDK.getInstance().getContext());
	}

	/**
	 * Reads productCode and notifyUrl from the JSON extension, with both defaulting to "". If the
	 * extension fails to parse, the broad catch logs it and the SDK is still asked to pay with the
	 * defaults. Example: extension {"productCode":"gem_100"} gives productCode "gem_100" and
	 * notifyUrl "", and the U8 order ID is passed last.
	 */
	public void pay(final PayParams payParams){
		String productCode = "";
		String notifyUrl = "";
		try {
			JSONObject jsonExt = new JSONObject(payParams.getExtension());
			String paramsValue = null;
			if(jsonExt.has(KEY_NOTIFY_URL)) {
				paramsValue = jsonExt.optString(KEY_NOTIFY_URL);
			}
			String gamekaProductId = null;
			if (jsonExt.has(KEY_PRODUCT_ID)) {
				gamekaProductId = jsonExt.optString(KEY_PRODUCT_ID);
			}
			// A value replaces its default only when CommonUtil.isNullOrEmpty rejects it.
			if (!CommonUtil.isNullOrEmpty(paramsValue)) {
				notifyUrl = paramsValue;
			}
			if (!CommonUtil.isNullOrEmpty(gamekaProductId)) {
				productCode = gamekaProductId;
			}
		} catch (Exception e) {
			Log.e("U8SDK_Taltator", "invalid extension format:" + payParams.getExtension());
			e.printStackTrace();
		}
		TaltaTorSDK.pay(U8SDK.getInstance().getContext(), productCode, notifyUrl, payParams.getOrderID());
	}

	/**
	 * Extension keys read by pay; as static constants they can be declared below their use.
	 */
	private static final String KEY_PRODUCT_ID = "productCode";
	private static final String KEY_NOTIFY_URL = "notifyUrl";


	public void showAccountCenter(){
		// The three extra arguments are always passed as empty strings.
		TaltaTorSDK.showUserCenter(U8SDK.getInstance().getContext(),"","","");
	}

	public void showAgreement(String[] urlArray){
		TaltaTorSDK.showAgreement(U8SDK.getInstance().getContext(),urlArray);
	}

	public void showSurvey(String platform,String screenName,String roleId){
		//上传游戏信息包含 游戏平台，游戏角色名和游戏角色ID
		TaltaTorSDK.showSurvey(U8SDK.getInstance().getContext(),platform,screenName,roleId,"");
	}

	public void showNetWorkTest(){
		TaltaTorSDK.showNetworkTest(U8SDK.getInstance().getContext(),gameUrl);
	}

	public void eventUpload(String eventName,String eventJsonStr){
		TaltaTorSDK.userEventUpload(eventName, eventJsonStr);
	}

	public void connectService(){
		TaltaTorSDK.showAiHelp(U8SDK.getInstance().getContext());
	}

	public String checkUserCacheExist(){
		Log.d(TAG,"result ="+TaltaTorSDK.checkUserCacheExist(U8SDK.getInstance().getContext()));
		// The SDK is queried twice, once for the log and once here. The result is "0" when a
		// cached user exists and "1" otherwise.
		return TaltaTorSDK.checkUserCacheExist(U8SDK.getInstance().getContext())? "0" : "1";
	}

	//触发应用内评分
	public void requestStoeReview(){
		TaltaTorSDK.requestStoreReview(U8SDK.getInstance().getContext());
	}

	//查询商品信息
	public void querySkuDetails(String prodKeys){
		// A null or empty input keeps this empty array, so the SDK receives "[]".
		String[] prodArray = new String[0];
		if (!TextUtils.isEmpty(prodKeys)) {
			// Splitting does not trim, so "a, b" becomes ["a"," b"], while "a,b" becomes
			// ["a","b"].
			prodArray = prodKeys.split(",");
		}
		TaltaTorSDK.querySkuDetails(U8SDK.getInstance().getContext(), new JSONArray(Arrays.asList(prodArray)).toString());
	}

	public String getErrorMessage(int errorCode){
		return TaltaTorSDK.queryErrorMsg(U8SDK.getInstance().getContext(), errorCode);
	}

	public void systemShare(String title,String shareText){
		TaltaTorSDK.systemShare(U8SDK.getInstance().getContext(), title, shareText);
	}

}
