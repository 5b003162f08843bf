/*
 * Shows the downloaded fonts inside FontActivity. On attach it registers with the activity so new
 * downloads can be pushed in through addFontBean. On create it fills its adapter from
 * LocalFontManager. Each row's delete button runs deleteFont, which updates the store, the list
 * and the activity in that order.
 */
package com.nordetix.frameart.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nordetix.frameart.R;
import com.nordetix.frameart.activity.FontActivity;
import com.nordetix.frameart.adapter.AbstractListAdapter;
import com.nordetix.frameart.bean.FontBean;
import com.nordetix.frameart.manager.LocalFontManager;

/**
 * The downloaded fonts, each shown in its own typeface. Deleting one hands it back to the
 * not-downloaded tab.
 */
public class FontAlreadyDownFragment extends Fragment {
    private FontActivity mActivity;
    private FontAdapter mAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if any activity other than FontActivity hosts this
        // fragment.
        mActivity = (FontActivity) activity;
        mActivity.addFragment(FontActivity.FONT_DOWNLOAD_FRAGMENT, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mAdapter is null until onCreate runs, so addFontBean must not be called before then.
        mAdapter = new FontAdapter();
        mAdapter.setData(LocalFontManager.instance().getCustomFontBean(true));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_font_download, container, false);
        ListView listView = (ListView) v.findViewById(R.id.listview_font_download);
        // The empty view shows whenever the adapter has no rows, for example after the last font
        // is deleted.
        listView.setEmptyView(v.findViewById(R.id.listview_font_download_empty));
        listView.setAdapter(mAdapter);
        return v;
    }

    public void addFontBean(FontBean fontBean) {
        // contains uses FontBean.equals, which compares ids only, so a second bean with an id
        // already listed is skipped even if its other fields differ.
        if (!mAdapter.getData().contains(fontBean)) {
            mAdapter.add(fontBean);
        }
    }

    private void deleteFont(FontBean fontBean) {
        // The font leaves the store before the list, and the activity is told last so the other
        // tab can list it again.
        LocalFontManager.instance().removeFont(fontBean);
        mAdapter.remove(fontBean);
        mActivity.addFontUnDown(fontBean);
    }

    private class FontAdapter extends AbstractListAdapter<FontBean> {
        FontAdapter() {
            super(mActivity);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_font_download_item, parent, false);
            }
            FontBean fontBean = getItem(position);
            TextView name = (TextView) convertView.findViewById(R.id.listview_item_font_name);
            name.setText(fontBean.getDisplayName());
            // Typeface.createFromFile throws a RuntimeException when the file is missing or cannot
            // be parsed; the default typeface keeps the row readable in that case.
            try {
                name.setTypeface(Typeface.createFromFile(fontBean.getFilePath()));
            } catch (RuntimeException e) {
                name.setTypeface(Typeface.DEFAULT);
            }
            View delete = convertView.findViewById(R.id.listview_item_font_delete);
            // Rows are recycled, so the tag is reset on every bind to point at the font now shown.
            // It lets the shared listener know which font to delete.
            delete.setTag(fontBean);
            // The adapter is itself the click listener for every delete button.
            delete.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            deleteFont((FontBean) v.getTag());
        }
    }
}
