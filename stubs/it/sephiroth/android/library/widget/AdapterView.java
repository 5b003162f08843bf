/* Stand-in for the HListView library (it.sephiroth.android.library.widget): the base of its horizontal list, with the adapter and item clicks the app uses. */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view whose items come from an adapter.
 */
public abstract class AdapterView<T extends Adapter> extends ViewGroup {

    /**
     * The position of no item.
     */
    public static final int INVALID_POSITION = -1;

    public interface OnItemClickListener {

        /**
         * The item view at position, with the adapter's id for it, was clicked.
         */
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener onItemClickListener;

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Tells the listener of a click on an item; false when there is no listener.
     */
    public boolean performItemClick(View view, int position, long id) {
        if (onItemClickListener == null) {
            return false;
        }
        onItemClickListener.onItemClick(this, view, position, id);
        return true;
    }
}
