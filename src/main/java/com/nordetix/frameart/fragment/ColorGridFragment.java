package com.nordetix.frameart.fragment;

import android.os.Bundle;

/**
 * A colour panel opened from another menu: for a border (request code 1) or a background (2).
 * Back returns to the menu its request code names. Nothing opens it at present.
 */
public class ColorGridFragment extends FragmentBase {
	private static final String KEY_REQUEST_CODE = "request_code";

	/**
	 * The request code from the arguments, 0 when none was given.
	 */
	public int getRequestCode() {
		Bundle arguments = getArguments();
		return arguments == null ? 0 : arguments.getInt(KEY_REQUEST_CODE);
	}
}
