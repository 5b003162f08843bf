/*
 * Base fragment that stores a container id in its arguments and supplies empty click handlers for
 * both AdapterView types. newInstance writes the id through passArgs, and onCreate reads it back
 * through getArgs.
 */
package com.nordetix.frameart.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.nordetix.frameart.activity.FrameArtOperActivity;

import it.sephiroth.android.library.widget.AdapterView;

@SuppressLint("ValidFragment")
public class FragmentBase extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, android.widget.AdapterView.OnItemClickListener {
	public static final String KEY_CONTAINER = "container";
	private int containerId = 0;
	@SuppressWarnings("unused")
	private static final String TAG = "FragmentBase";


	/**
	 * Needs an accessible no-argument constructor; if reflection throws InstantiationException or
	 * IllegalAccessException, null is returned.
	 */
	public static <T extends FragmentBase> T newInstance(Class<T> fragmentClass,
			int containerId) {
		T f = null;
		try {
			f = fragmentClass.newInstance();
			Bundle b = new Bundle();
			f.passArgs(b, containerId);
			f.setArguments(b);
		} catch (java.lang.InstantiationException e1) {
		} catch (IllegalAccessException e2) {
		}
		return f;
	}

	private void restoreViewState() {

	}

	@Override
	public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {

		Animator anim = super.onCreateAnimator(transit, enter, nextAnim);

		try {
			AnimatorInflater.loadAnimator(getActivity(), nextAnim);
		} catch (Exception e) {
		}
		return anim;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArgs();
		restoreViewState();

	}

	/**
	 * containerId stays 0 when there are no arguments or no container key.
	 */
	protected void getArgs() {
		Bundle arg = getArguments();
		if (arg != null && arg.containsKey(KEY_CONTAINER)) {
			containerId = arg.getInt(KEY_CONTAINER);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);

	}

	protected void passArgs(Bundle args, int containerId) {

		args.putInt(KEY_CONTAINER, containerId);
	}

	public boolean exit() {
		// The host must be a FrameArtOperActivity; the result of its hideTabFramgment is returned.
		FrameArtOperActivity context = (FrameArtOperActivity) getActivity();
		return context.hideTabFramgment();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view,
			int position, long id) {
	}
}
