/*
 * Shows loading overlays, error prompts and toasts on whichever activity MyActivityManager reports
 * as current, through one shared instance. Each getInstance call re-reads that activity into a
 * static field, and every later call uses it until the next getInstance. Progress show and dismiss
 * are both posted to the activity's content view, so they run on the UI thread in the order they
 * were posted. showError asks the core component how to present a code ("toast", "pop" or "none")
 * and, for a fixed set of codes, also logs out.
 */
package com.taltator.norravia.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.MyActivityManager;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.FragmentOperateManager;
import com.taltator.norravia.core.fragment.NullFragment;
import com.taltator.norravia.core.fragment.TipErrorDialog;
import com.taltator.norravia.core.fragment.TipErrorFragment;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.core.CoreComponent;

import java.util.HashMap;

/**
 * 
 * Classification：SDK
 * Function：Promptest Tools
 *        Waiting View
 *        Error pop-up
 *        Toast prompt, use after the game starts, use during login
 *
 */
public class TipUtil {

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built object.
	 */
	private static volatile TipUtil instance;
	private TextView mTipTv;
	/**
	 * Static and overwritten on every getInstance call, so it may be null or a finishing activity;
	 * each method checks it before use.
	 */
	private static Activity mActivity;
	private PopupWindow popupWindow;
	private ImageView mImgFrame;
	private ProgressBar mProgressBar;
	private LinearLayout llFrame, llProgress;
	private AnimationDrawable animationDrawable;
	/**
	 * Time of the last dialog shown through BackgroundAct, used to drop repeats inside 500 ms.
	 */
	private long lastShow = 0;//上一次展示的时间

	private TipUtil() {
		
	}

	/**
	 * The activity is refreshed before the null check, so call getInstance() each time rather than
	 * caching the returned instance.
	 */
	public static TipUtil getInstance() {
		mActivity = MyActivityManager.getInstance().getCurrentActivity();
		if (instance == null) {
			synchronized (TipUtil.class) {
				if (instance == null) {
					instance = new TipUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * The early isShowing check runs on the caller's thread, but the window is only shown later
	 * inside the posted runnable.
	 */
	private void showProgressView(final Dialog dialog, final String tips) {
		if (mActivity == null) {
			return;
		}
		if (popupWindow != null && popupWindow.isShowing()){
			return;
		}

		mActivity.findViewById(android.R.id.content).post(new Runnable() {// 在UI线程执行
					@Override
					public void run() {
						// The window and its views are inflated once, then reused by every later
						// call.
						if (popupWindow == null) {
							View contentView = mActivity.getLayoutInflater()
									.inflate(R.layout.view_dia_progress, null);
							popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT, true);
							popupWindow.setOutsideTouchable(false);
							popupWindow.setClippingEnabled(false);
							popupWindow.setFocusable(false);
							mTipTv = (TextView) contentView.findViewById(R.id.tv_view_dia_progress_tip);
							mImgFrame = (ImageView) contentView.findViewById(R.id.img_frame);
							mProgressBar = (ProgressBar) contentView.findViewById(R.id.pb_loading);
							llFrame = (LinearLayout) contentView.findViewById(R.id.ll_frame);
							llProgress = (LinearLayout) contentView.findViewById(R.id.ll_progress);
						}
						// An empty tip hides the text view; a non-empty one only replaces its
						// text.
						if (TextUtils.isEmpty(tips)){
							mTipTv.setVisibility(View.GONE);
						}else{
							mTipTv.setText(tips);
						}
						// A second call posted before the first runnable ran finds the window
						// already shown here and dismisses it instead.
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						} else {
							// Channel decides between the plain spinner and the frame animation;
							// the drawable is kept so dismissProgressView can stop it.
							if (SdkConfig.isTwChannel() || SdkConfig.isMnChannel()){
								llFrame.setVisibility(View.GONE);
								llProgress.setVisibility(View.VISIBLE);
							}else{

								llFrame.setVisibility(View.VISIBLE);
								llProgress.setVisibility(View.GONE);
								animationDrawable = (AnimationDrawable) mImgFrame.getDrawable();
								animationDrawable.start();
							}
							// The overlay anchors to a showing dialog first, else to the activity
							// if it is not finishing; if neither holds, nothing is shown.
							if (dialog != null &&dialog.getWindow() != null && dialog.getWindow().getDecorView() != null && dialog.isShowing()) {
								popupWindow.showAtLocation(dialog.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
							} else if (mActivity.getWindow() != null && mActivity.getWindow().getDecorView() != null && !mActivity.isFinishing()) {
								popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
							}

						}
					}
				});
	}

	/**
	 * Posted to the same view as the show runnable, so a show followed by a dismiss runs in that
	 * order.
	 */
	public void dismissProgressView() {

		if (mActivity == null) {
			return;
		}
		mActivity.findViewById(android.R.id.content).post(new Runnable() {// 在UI线程执行
					@Override
					public void run() {
						if (popupWindow != null && popupWindow.isShowing()) {
							// Any exception from stopping or dismissing is printed and ignored.
							try {
								if (animationDrawable != null) {
									animationDrawable.stop();
								}
								popupWindow.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}
				});
	}
	/**
	 * Same as the full form with no callback params and no error fragment.
	 */
	public void showError(int code, String info) {
		showError(code,info,null,null);
	}
	/**
	 * 根据错误码判断不同错误的处理
	 * */
	public void showError(int code, String info, HashMap<String, Object> params, TipErrorFragment tipErrorFragment) {

		final int errorCode = code;
		String errorCodeStr = "";
		try {
			// Decimal text of the code, e.g. 500 gives "500".
			errorCodeStr = String.valueOf(errorCode);
		}catch (Exception e){
			e.printStackTrace();
		}
		CoreComponent coreComponent = PluginManage.loadCoreComponent();
		// Any type other than "toast" or "pop" leaves the error unshown.
		String type = coreComponent.getErrorType(mActivity,errorCodeStr);
		// E.g. code 500 with info "timeout" gives "500:timeout".
		String showStr = errorCodeStr + ":" + info;
		final boolean isLogOut;

		// Only these exact codes trigger a logout; every other code is shown without one.
		if (code == 100130||code == 100131||code == 100141 || code == 100401 || code == 100403 || code == 100233
			|| code == 101234 || code == 101235  ){
			isLogOut = true;
		}else{
			isLogOut = false;
		}
		// Final copies so the dialog callbacks below can read them.
		final String finalErrorCodeStr = errorCodeStr;
		final String finalErrorInfo = info;
		if (TextUtils.equals(type,"toast")){

			showToast(showStr);
			// With an error fragment, the fragment stack is cleared first, then the code either
			// logs out or reports back through the callback looked up from params.
			if (tipErrorFragment != null) {
				//清理掉所有堆栈fragment
				FragmentOperateManager.getInstance().closeAllFragment();
				if (isLogOut) {
					PluginManage.loadCoreComponent().logOut(errorCode);
				}else{
					SdkCallBackManager.getCallBack(params).onCallBack(params);
				}

			} else {
				// Without a fragment, only logout codes do more than the toast, and a
				// BackgroundAct also drops its fragments.
				if (mActivity instanceof BackgroundAct) {
					if (isLogOut) {
						coreComponent.logOut(errorCode);
						((BackgroundAct)mActivity).closeAllFragment();
					}
				} else {
					if (isLogOut){
						coreComponent.logOut(errorCode);
					}

				}
			}

		}else if (TextUtils.equals(type,"pop")){

			// The error fragment replaces the current one without adding a back-stack entry.
			if (tipErrorFragment != null){
				FragmentOperateManager.getInstance().replaceFragmentNotBack(tipErrorFragment);
			}else if (mActivity instanceof BackgroundAct) {
				// Both the close button and the confirm button cancel the dialog and, for logout
				// codes, log out and clear fragments.
				new TipErrorDialog.Builder((BackgroundAct) mActivity)
						.setOnCloseClickListener(true, new TipErrorDialog.OnCloseClickCallBack() {
							@Override
							public void onCloseClick(TipErrorDialog dialog) {
								dialog.cancel();
								if (isLogOut) {
									coreComponent.logOut(errorCode);
									((BackgroundAct)mActivity).closeAllFragment();
								}
							}
						})
						.setTitle(mActivity.getString(R.string.delete_notice))
						.setText(finalErrorCodeStr + ":" + (TextUtils.isEmpty(finalErrorInfo) ? mActivity.getString(R.string.net_error_default) : finalErrorInfo))
						.setOnRightClickListener(mActivity.getResources().getText(R.string.sure).toString(), new TipErrorDialog.OnRightClickCallBack() {
							@Override
							public void onRightClick(TipErrorDialog dialog) {
								dialog.cancel();
								if (isLogOut) {
									coreComponent.logOut(errorCode);
									((BackgroundAct)mActivity).closeAllFragment();
								}
							}
						})
						.build().show();
			}else if (mActivity instanceof Activity) {
				// E.g. lastShow 1000 and now 1300 give 300 ms, under 500, so the prompt is
				// dropped; lastShow starts at 0, so the first call passes.
				long now = System.currentTimeMillis();
				if ((now - lastShow) < 500) {
					LogUtil.e("TipUtil show fast " + finalErrorCodeStr + " " + info);
					return;
				}

				lastShow = System.currentTimeMillis();
				// A BackgroundAct is started to host the dialog; confirming closes it and finishes
				// that activity.
				BackgroundAct.showDialogFragment(mActivity, new NullFragment.DialogFragmentCallback() {
					@Override
					public void onShowDialogFragment(final BackgroundAct activity) {
						new TipErrorDialog.Builder(activity)
								.setClose(true)
								.setCloseFinish(true)
								.setTitle(activity.getString(R.string.delete_notice))
								.setText(finalErrorCodeStr + ":" + (TextUtils.isEmpty(finalErrorInfo) ? mActivity.getString(R.string.net_error_default) : finalErrorInfo))
								.setOnRightClickListener(activity.getResources().getText(R.string.sure).toString(), new TipErrorDialog.OnRightClickCallBack() {
									@Override
									public void onRightClick(TipErrorDialog dialog) {
										dialog.cancel();
										if (isLogOut) {
											coreComponent.logOut(errorCode);
										}
										activity.finish();
									}
								})
								.build().show();
					}
				});

			}else{
				// Reached when mActivity is null, where showToast returns without showing
				// anything.
				showToast(showStr);
			}
		}else if (TextUtils.equals(type,"none")){

		}

	
	
	}
	
	public void showProgressView(){
		showProgressView(null,"");
	}

	public void showProgressView(Dialog dialog){
		showProgressView(dialog,"");
	}

	/**
	 * Uses a custom layout, centred with a horizontal offset from AppUtils.getToastMargin; does
	 * nothing without a current activity.
	 */
	public void showToast(String info) {
		if (mActivity ==null){
			return;
		}
		View view = View.inflate(mActivity, R.layout.view_toast, null);
		TextView textView = (TextView) view.findViewById(R.id.tv_toast_title);
		textView.setText(info);
		textView.setGravity(Gravity.CENTER);
		Toast toast = new Toast(mActivity);
		int toastMargin = AppUtils.getToastMargin(mActivity);
		toast.setGravity(Gravity.CENTER, toastMargin, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

}
