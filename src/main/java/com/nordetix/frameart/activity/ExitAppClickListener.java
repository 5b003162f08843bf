/*
 * Exit-ad dialog callback: clicking the dialog's exit action ends the whole application through
 * the application object's exit method, whichever activity created the listener.
 */
package com.nordetix.frameart.activity;

import com.nordetix.ad.widget.RCExitAdDialog;
import com.nordetix.frameart.FrameArtApplication;

class ExitAppClickListener implements com.nordetix.ad.widget.RCExitAdDialog.ExitClickListener {
    final ShareActivity shareActivity;

    ExitAppClickListener(ShareActivity shareActivity) {
        this.shareActivity = shareActivity;
    }

    @Override
    public void onClick(RCExitAdDialog exitAd) {
        FrameArtApplication.getApplication().exit();
    }
};
