/*
 * Lists watermark categories, one row per CategoryBean, showing its name and the image its
 * category supplies. Rows are recycled through a Holder stored in the view tag. Item ids come from
 * the category's int rather than the row position. A selection index is stored for callers, but
 * binding does not read it.
 */
package com.nordetix.frameart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordetix.frameart.R;
import com.nordetix.frameart.manager.WatermarkWrapperGenerator;

import java.util.List;

public class CustomCategoryAdapter extends AbstractListAdapter<CustomCategoryAdapter.CategoryBean> {

    private int imageWidth;
    private int textTopMargin;

    private AbsListView.LayoutParams itemLp;
    private RelativeLayout.LayoutParams imageLp;

    public static final int NO_SELECTION = -1;
    /**
     * Starts as NO_SELECTION (-1) until setSelection is called.
     */
    private int selection = NO_SELECTION;

	public CustomCategoryAdapter(Context context) {
		super(context);

        initItemSize();
	}

    private void initItemSize() {
    }
	

	@Override
	public void setData(List<CategoryBean> data) {
		super.setData(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View view;
		// A new row creates its Holder once; a recycled row takes its Holder back from the tag,
		// which avoids repeated findViewById calls.
		if(convertView == null){
            view = mInflater.inflate(R.layout.listview_item, parent, false);
            holder = new Holder();
            holder.title = (TextView) view.findViewById(R.id.item_text);
            holder.icon = (ImageView) view.findViewById(R.id.item_icon);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }

        bindView(position, holder);
        return view;
	}

    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    /**
     * Returns the category's int, so an id follows its category even if the rows are reordered.
     */
    @Override
    public long getItemId(int position) {
        CategoryBean item = getItem(position);
        return item.category.getCategoryInt();
    }

    private void bindView(int position, Holder holder) {
        CategoryBean item = getItem(position);

        holder.title.setText(item.name);
        // The icon comes from the category enum's getImageRes, not from the bean's srcRes.
        holder.icon.setImageResource(item.category.getImageRes());
    }

    static class Holder {

        TextView title;

        ImageView icon;

    }

	/**
	 * The constructor sets only category and name; srcRes and textColor stay 0 unless a caller
	 * assigns them.
	 */
	public static class CategoryBean {

		public WatermarkWrapperGenerator.Category category;
		public String name;
        public int srcRes;
        public int textColor;

		public CategoryBean(WatermarkWrapperGenerator.Category category, String name) {
			this.category = category;
			this.name = name;
		}

	}

}
