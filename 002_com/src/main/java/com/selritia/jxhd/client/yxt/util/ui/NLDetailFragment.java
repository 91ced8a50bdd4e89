/*
 * Base fragment that inflates a subclass-chosen layout and then calls the subclass's initView and
 * initData. Those two run only when arguments were supplied. It also tracks an error or removed
 * state that isErrorStatus reports.
 */
package com.selritia.jxhd.client.yxt.util.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selritia.jxhd.client.yxt.util.Tools;

public abstract class NLDetailFragment extends Fragment {
	protected ViewGroup frament;
	protected LayoutInflater inflater;
	private boolean isError = false;
	private boolean isRemoved = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		frament = (ViewGroup) inflater.inflate(getFragmentLayoutResource(), container, false);
		return frament;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initView and initData run only when the fragment has arguments. getPosition also reads
		// from them and would throw without them.
		Bundle bundle = getArguments();
		if (bundle != null) {
			initView();
			initData();
		}
	}

	public int getPosition() {
		return this.getArguments().getInt("data");
	}

	public View findViewByIdFromFragment(int id) {
		return this.frament.findViewById(id);
	}

	public void doErrorReload(Runnable run) {
		isError = true;
		// The retry action reruns initData, then the caller's runnable if one was given, and only
		// then clears the error flag.
		Tools.doErrorReload(getActivity(), frament, new Runnable() {

			@Override
			public void run() {
				initData();
				if (run != null) {
					run.run();
				}
				isError = false;
			}
		});
	}

	public void showRemoveView() {
		// No code in this class resets isRemoved, so isErrorStatus stays true once this has been
		// called.
		isRemoved = true;
		Tools.showRemoveView(getActivity(), frament);
	}

	public void doErrorReload() {
		doErrorReload(null);
	}

	public boolean isErrorStatus() {
		return isError || isRemoved;
	}

	protected abstract int getFragmentLayoutResource();

	protected abstract void initView();

	protected abstract void initData();
}
