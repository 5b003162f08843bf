/* Stand-in for the cross-promotion module's app-list screen: the same empty "more apps" list. */
package com.nordetix.apps.applist;

import com.nordetix.apps.AndroidApplicationsActivity;

public class RCAppListActivity extends AndroidApplicationsActivity {
}
