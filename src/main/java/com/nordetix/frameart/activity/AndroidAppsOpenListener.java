/*
 * Click listener that opens AndroidApplicationsActivity from the MainActivity it was given, using
 * that activity as the context for the Intent.
 */
package com.nordetix.frameart.activity;

import android.content.Intent;
import android.view.View;

import com.nordetix.apps.AndroidApplicationsActivity;

class AndroidAppsOpenListener implements View.OnClickListener {
    /**
     * Set once in the constructor and used both as the Intent's context and to start the new
     * screen.
     */
    final MainActivity mainActivity;

    AndroidAppsOpenListener(MainActivity activity) {
        super();
        mainActivity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(mainActivity, AndroidApplicationsActivity.class);
        mainActivity.startActivity(intent);
    }
}
