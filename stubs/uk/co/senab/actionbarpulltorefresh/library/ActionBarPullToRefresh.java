/* Stand-in for ActionBar-PullToRefresh: the setup wizard that connects a PullToRefreshLayout to its listener. */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public final class ActionBarPullToRefresh {

    private ActionBarPullToRefresh() {
    }

    /**
     * The stand-in draws no header bar over the activity, so the activity is not kept.
     */
    public static SetupWizard from(Activity activity) {
        return new SetupWizard();
    }

    public static class SetupWizard {

        private boolean allChildrenArePullable;
        private OnRefreshListener listener;

        SetupWizard() {
        }

        public SetupWizard allChildrenArePullable() {
            allChildrenArePullable = true;
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            layout.setUp(allChildrenArePullable, listener);
        }
    }
}
