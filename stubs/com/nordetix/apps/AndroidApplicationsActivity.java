/* Stand-in for the cross-promotion module's "more apps" screen: no apps are known here (no app-list server), so it shows an empty list. */
package com.nordetix.apps;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.apps.db.DatabaseHelper;

/**
 * Builds its screen in code: the list takes the app list from the DatabaseHelper stub, which is
 * always empty. A centred "No apps" text is the list's empty view, and both fill a frame layout.
 */
public class AndroidApplicationsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("More apps");

        ListView appList = new ListView(this);
        appList.setAdapter(new ArrayAdapter<AndroidApp>(this, android.R.layout.simple_list_item_1,
                DatabaseHelper.getDatabase(this).getApps()));

        TextView emptyText = new TextView(this);
        emptyText.setText("No apps");
        emptyText.setGravity(Gravity.CENTER);
        appList.setEmptyView(emptyText);

        FrameLayout content = new FrameLayout(this);
        content.addView(appList, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(emptyText, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(content);
    }
}
