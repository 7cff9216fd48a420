/*
 * Base support Fragment implementing IBaseView. It keeps the Context from onAttach, passes the
 * arguments Bundle to resolveBundle once the activity is created, and offers helpers for toasts,
 * visibility, debug logging, view lookup and finishing the activity.
 */
package com.ixnovik.homehelperm.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.ixnovik.homehelperm.common.util.ToastUtil;
import com.ixnovik.homehelperm.common.view.IBaseView;

public class BaseFragment extends Fragment implements IBaseView {
	protected Context mContext;
	/**
	 * Static, so one value is shared by every fragment instance and subclass. The first
	 * logD(String) call sets it to "BaseFragment" if it is still null.
	 */
	protected static String TAG;

	/**
	 * A single global switch: while it is false, logD prints nothing from any fragment.
	 */
	public static boolean isDebug = false;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This runs inside super.onActivityCreated. Subclasses such as BaseBarFragment call super
		// first, so the arguments are parsed before initData and the later hooks run.
		if (getArguments() != null) {
			resolveBundle(getArguments());
		}
	}

	/** 解析fragment arguments */
	protected void resolveBundle(Bundle bundle) {
	};

	/**
	 * 显示默认的Toast
	 */
	public void showToast(final String msg) {
		ToastUtil.showToast(mContext, msg);
	}

	@Override
	public void showToast(int msgRes) {
		ToastUtil.showToast(mContext, msgRes);
	}

	@Override
	public void showLoading(boolean isShow) {
	}

	@Override
	public void showView(View v, boolean willShow) {
		v.setVisibility(willShow ? View.VISIBLE : View.GONE);
	}

	protected void invisibleView(View v) {
		v.setVisibility(View.INVISIBLE);
	}

	/** 在debug模式下打印信息 */
	public void logD(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, msg);
		}
	}

	/** 在debug模式下打印信息 */
	public void logD(String msg) {
		if (TAG == null) {
			TAG = BaseFragment.class.getSimpleName();
		}
		logD(TAG, msg);
	}

	/** 查找view */
	protected <T extends View> T F(int id) {
		// getView() is null before onCreateView returns and after the view is destroyed, so
		// lookups then throw instead of returning null.
		if (getView() == null) {
			throw new NullPointerException("fragment has no view");
		}

		return getView().findViewById(id);
	}

	protected String getResourceS(int resId) {
		return getResources().getString(resId);
	}

	protected void finishActivity() {
		// getActivity() is null once the fragment is detached, and the call then does nothing.
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	/**
	 * fragment回退事件响应
	 */
	public boolean backpress() {
		return false;
	}

	protected boolean checkNotNull(Object o) {
		return o != null;
	}
}
