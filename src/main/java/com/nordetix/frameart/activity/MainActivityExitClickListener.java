/*
 * Exit-dialog click handler that ends the whole application through FrameArtApplication, ignoring
 * the dialog passed in and the stored activity.
 */
package com.nordetix.frameart.activity;

import com.nordetix.ad.widget.RCExitAdDialog;
import com.nordetix.frameart.FrameArtApplication;

/** 退出事件 */
class MainActivityExitClickListener implements RCExitAdDialog.ExitClickListener {
    final MainActivity mainActivity;

    MainActivityExitClickListener(MainActivity activity) {
        super();
        mainActivity = activity;
    }

    @Override
    public void onClick(RCExitAdDialog exitAd)
    {
        FrameArtApplication.getApplication().exit();
    }

}
