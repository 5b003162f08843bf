/* Stand-in for the HListView library (it.sephiroth.android.library.widget): a horizontal list of the adapter's views, with item clicks and a checked item. */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A row of all the adapter's item views that scrolls sideways, built again when the adapter's data
 * change. A click on an item checks it when the choice mode is ListView.CHOICE_MODE_SINGLE; the
 * checked item view is set checked if it is Checkable, else activated.
 */
public class HListView extends AdapterView<ListAdapter> {

    private final HorizontalScrollView scroller;
    private final LinearLayout itemRow;
    private ListAdapter adapter;
    private int choiceMode = ListView.CHOICE_MODE_NONE;
    private int checkedPosition = INVALID_POSITION;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = itemRow.indexOfChild(view);
            if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
                setItemChecked(position, true);
            }
            performItemClick(view, position, adapter.getItemId(position));
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        itemRow = new LinearLayout(context);
        itemRow.setOrientation(LinearLayout.HORIZONTAL);
        scroller.addView(itemRow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scroller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        itemRow.removeAllViews();
        checkedPosition = INVALID_POSITION;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        fillItems();
    }

    /**
     * One item view per adapter position; the view already at a position is offered for reuse.
     */
    private void fillItems() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int position = 0; position < count; position++) {
            View convertView = position < itemRow.getChildCount() ? itemRow.getChildAt(position) : null;
            View item = adapter.getView(position, convertView, itemRow);
            if (item != convertView) {
                if (convertView != null) {
                    itemRow.removeViewAt(position);
                }
                itemRow.addView(item, position);
            }
            item.setOnClickListener(itemClickListener);
        }
        while (itemRow.getChildCount() > count) {
            itemRow.removeViewAt(count);
        }
        showCheckedItem();
    }

    /**
     * The list itself does not scroll; the row inside it does.
     */
    @Override
    public void setOverScrollMode(int mode) {
        super.setOverScrollMode(mode);
        // Also called by the View constructor, before the row exists.
        if (scroller != null) {
            scroller.setOverScrollMode(mode);
        }
    }

    /**
     * ListView.CHOICE_MODE_NONE or CHOICE_MODE_SINGLE; any other mode also checks one item.
     */
    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
        if (choiceMode == ListView.CHOICE_MODE_NONE) {
            clearChoices();
        }
    }

    /**
     * Checking an item unchecks the one checked before; nothing is checked in CHOICE_MODE_NONE.
     */
    public void setItemChecked(int position, boolean value) {
        if (choiceMode == ListView.CHOICE_MODE_NONE) {
            return;
        }
        if (value) {
            checkedPosition = position;
        } else if (checkedPosition == position) {
            checkedPosition = INVALID_POSITION;
        }
        showCheckedItem();
    }

    /**
     * INVALID_POSITION when no item is checked.
     */
    public int getCheckedItemPosition() {
        return checkedPosition;
    }

    public void clearChoices() {
        checkedPosition = INVALID_POSITION;
        showCheckedItem();
    }

    private void showCheckedItem() {
        for (int position = 0; position < itemRow.getChildCount(); position++) {
            View item = itemRow.getChildAt(position);
            boolean checked = position == checkedPosition;
            if (item instanceof Checkable) {
                ((Checkable) item).setChecked(checked);
            } else {
                item.setActivated(checked);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(scroller, widthMeasureSpec, heightMeasureSpec);
        int width = scroller.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        int height = scroller.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        scroller.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
    }
}
