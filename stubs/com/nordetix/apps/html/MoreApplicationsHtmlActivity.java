/* Stand-in for the cross-promotion module's web "more apps" page: there is no page to load, so it shows the same empty list. */
package com.nordetix.apps.html;

import com.nordetix.apps.AndroidApplicationsActivity;

public class MoreApplicationsHtmlActivity extends AndroidApplicationsActivity {
}
