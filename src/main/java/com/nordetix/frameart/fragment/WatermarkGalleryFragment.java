/*
 * Base for store tabs. A subclass binds the shared views by passing its inflated root to
 * initLoadFailView and initLoadNoNewView, overrides reLoad to retry when refresh is tapped, and
 * can call checkNet to test connectivity.
 */
package com.nordetix.frameart.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.nordetix.frameart.R;

/**
 * Base of the store tabs: the load-fail view, whose refresh button loads again, the no-new view,
 * and a network check.
 */
public class WatermarkGalleryFragment extends Fragment {
    protected Activity mActivity;
    protected RelativeLayout loadFailLayout;
    protected RelativeLayout loadNoNewLayout;
    protected ImageButton refresh;

    @Override
    public void onAttach(Activity activity) {
        // checkNet reads mActivity, so it works only while the fragment is attached; before
        // onAttach the field is null.
        mActivity = activity;
        super.onAttach(activity);
    }

    /**
     * The root must contain load_fail_layout and refresh; if refresh is missing, setting its
     * listener throws NullPointerException.
     */
    protected void initLoadFailView(View root) {
        loadFailLayout = (RelativeLayout) root.findViewById(R.id.load_fail_layout);
        refresh = (ImageButton) root.findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoad();
            }
        });
    }

    protected void initLoadNoNewView(View root) {
        loadNoNewLayout = (RelativeLayout) root.findViewById(R.id.load_no_new_layout);
    }

    /**
     * Empty by default, so tapping refresh does nothing unless a subclass overrides this method.
     */
    protected void reLoad() {
    }

    protected boolean checkNet() {
        ConnectivityManager manager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // With no active network, for example in airplane mode, the info is null and the result is
        // false.
        return networkInfo != null && networkInfo.isAvailable();
    }
}
