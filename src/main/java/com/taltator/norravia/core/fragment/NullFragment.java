/*
 * Placeholder fragment with an empty layout; its initView only hands the host activity, cast to
 * BackgroundAct, to the callback set through setOnNextCallBack.
 */
package com.taltator.norravia.core.fragment;

import android.view.View;

import com.taltator.norravia.core.R;

public class NullFragment extends AbsFragment {

	private DialogFragmentCallback dialogFragmentCallback;

	/**
	 * 设置上部标题栏视图
	 */
	private void setTopLayout() {
		ivBack.setVisibility(View.VISIBLE);
		ivClose.setVisibility(View.VISIBLE);
		lineTitle.setVisibility(View.VISIBLE);
		ivTitle.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_null;
	}



	@Override
	protected void initView(View rootView) {
		// The callback must be set before the view is created, and the host must be a
		// BackgroundAct or the cast throws.
		if (dialogFragmentCallback != null) {
			dialogFragmentCallback.onShowDialogFragment((BackgroundAct)getActivity());
		}
	}

	public void setOnNextCallBack(DialogFragmentCallback assetBackCallback) {
		dialogFragmentCallback = assetBackCallback;
	}

	public interface DialogFragmentCallback {
		void onShowDialogFragment(BackgroundAct mActivity);
	}
}
