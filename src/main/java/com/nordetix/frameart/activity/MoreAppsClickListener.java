/*
 * Click handler that opens AndroidApplicationsActivity on top of the ShareActivity it was built
 * with, using that activity both as the Intent context and as the launcher.
 */
package com.nordetix.frameart.activity;

import android.content.Intent;
import android.view.View;

import com.nordetix.apps.AndroidApplicationsActivity;

class MoreAppsClickListener implements View.OnClickListener {
    final ShareActivity shareActivity;

    MoreAppsClickListener(ShareActivity shareActivity) {
        this.shareActivity = shareActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(shareActivity, AndroidApplicationsActivity.class);
        shareActivity.startActivity(intent);
    }
};
