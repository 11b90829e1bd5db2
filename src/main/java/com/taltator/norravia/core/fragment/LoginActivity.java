/*
 * Hosts a fragment handed over through FragmentDataHolder rather than through the Intent. The
 * static helpers therefore store the fragment before they start this activity. When the activity
 * is destroyed while the static flag isDestroyCallBcak is set, it reports a failed login result to
 * the SDK callback.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.HashMap;

public class LoginActivity extends BackgroundAct {
    /**
     * A static flag shared by every instance; it is read in onDestroy and not set in this class.
     */
    public static boolean isDestroyCallBcak;

    /**
     * Wraps a plain callback in an empty NullFragment, so that a caller without a fragment of its
     * own can still use the same hand-over path as showFragment.
     */
    public static void showDialogFragment(Activity activity, NullFragment.DialogFragmentCallback listener) {
        NullFragment nullFragment = new NullFragment();
        nullFragment.setOnNextCallBack(listener);
        FragmentDataHolder.setData(nullFragment);
        activity.startActivity(new Intent(activity,LoginActivity.class));
    }

    public static void showFragment(Activity activity, Fragment fragment) {
        FragmentDataHolder.setData(fragment);
        activity.startActivity(new Intent(activity,LoginActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Builds a login result with -1, then adds R_CODE 100132 and the error message looked up
        // for that same code, and delivers the map to the callback returned for it.
        if(isDestroyCallBcak){
            HashMap<String, Object> map = ToUnityResult.buildLoginResult(-1);
            map.put("R_CODE", 100132);
            map.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 100132));
            SdkCallBackManager.getCallBack(map).onCallBack(map);
        }
    }
}
