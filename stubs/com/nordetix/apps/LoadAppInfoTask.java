/* Stand-in for the cross-promotion module's app-info task: only its type is used by the app. */
package com.nordetix.apps;

public class LoadAppInfoTask {
}
