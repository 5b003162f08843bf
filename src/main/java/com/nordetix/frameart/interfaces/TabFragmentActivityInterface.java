package com.nordetix.frameart.interfaces;

import android.support.v4.app.Fragment;

/**
 * Builds the fragment of a tab page.
 */
public interface TabFragmentActivityInterface {
    Fragment newInstanceFragment(int position);
}
