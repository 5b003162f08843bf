/*
 * Shows a fixed list of eight promotional entries, each built from a title string, an image, a
 * package string and an event name string. Every row shows its title and an image. The image is
 * sized once in the constructor from the screen width. getView reuses the same size for every row.
 */
package com.nordetix.frameart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetix.frameart.Constant;
import com.nordetix.frameart.R;
import com.nordetix.frameart.bean.Slogan;

import java.util.ArrayList;
import java.util.List;

public class SloganAdapter extends BaseAdapter {
    private final LinearLayout.LayoutParams sloganParams;
    private final Context mContext;
    /**
     * The initial capacity of 6 is only a hint; the list grows to hold all eight entries.
     */
    private final List<Slogan> mSlogans = new ArrayList<Slogan>(6);

    public SloganAdapter(Context context) {
        this.mContext = context;
        // Constant.screenWidth is read once here, so later changes to it do not resize existing
        // rows.
        int contentWidth = Constant.screenWidth;
        // The width is the screen width minus a margin on each side, and the height is 0.43 of
        // that. For example, 1080 - 2*24 = 1032 wide gives (int)443.76 = 443 high.
        int sloganContentWidth = contentWidth - mContext.getResources().getDimensionPixelSize(R.dimen.slogan_margin_size)*2;
        int sloganContentHeight = (int) (sloganContentWidth * 0.43f);
        // A single LayoutParams instance is shared by every row's ImageView.
        sloganParams = new LinearLayout.LayoutParams(sloganContentWidth,sloganContentHeight, 1);

        // add resource into the list
        mSlogans.add(new Slogan(R.string.beautycamera_title, R.drawable.beauty_camera, R.string.beauty_package,R.string.beauty_eventname));
        mSlogans.add(new Slogan(R.string.nocrop_title, R.drawable.nocrop, R.string.nocrop_package,R.string.nocrop_eventname));
        mSlogans.add(new Slogan(R.string.instamark_title, R.drawable.instamark, R.string.instamark_package,R.string.instamark_eventname));
        mSlogans.add(new Slogan(R.string.shape_title, R.drawable.shape, R.string.shape_package,R.string.shape_eventname));
        mSlogans.add(new Slogan(R.string.mirror_title, R.drawable.mirror, R.string.mirror_package,R.string.mirror_eventname));
        mSlogans.add(new Slogan(R.string.photocollage_title, R.drawable.photo_collage, R.string.collage_package,R.string.collage_eventname));
        mSlogans.add(new Slogan(R.string.font_title, R.drawable.fontstudio, R.string.font_package,R.string.font_eventname));
        mSlogans.add(new Slogan(R.string.face_title, R.drawable.face, R.string.face_package,R.string.face_eventname));

    }

    @Override
    public int getCount() {
        return mSlogans.size();
    }

    @Override
    public Object getItem(int position) {
        return mSlogans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent drops the root's layout_* attributes from the XML.
            convertView = View.inflate(mContext, R.layout.listitem_slogan, null);
        }
        Slogan slogan = mSlogans.get(position);

        TextView msg = (TextView) convertView.findViewById(R.id.listitem_slogan_msg);
        ImageView img = (ImageView) convertView.findViewById(R.id.listitem_slogan_img);

        msg.setText(slogan.getMsgId());
        img.setLayoutParams(sloganParams);
        img.setImageResource(slogan.getImgId());
        return convertView;
    }

}
