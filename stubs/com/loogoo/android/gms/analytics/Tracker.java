/* Stand-in for the analytics tracker: there is no analytics server here, so it keeps and sends nothing. */
package com.loogoo.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
