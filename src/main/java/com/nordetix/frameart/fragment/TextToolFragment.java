/*
 * Inflates the text tool panel and registers the fragment as click listener on its close, font,
 * colour and background buttons. onClick branches on those ids by switch.
 */
package com.nordetix.frameart.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordetix.frameart.R;

public class TextToolFragment extends FragmentBase {


    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public TextToolFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_text_tool, container, false);
        View closeBtn = ret.findViewById(R.id.btn_close);

        View textFont = ret.findViewById(R.id.btn_edit_font);
        View textColor = ret.findViewById(R.id.btn_edit_color);
        View textBg = ret.findViewById(R.id.btn_edit_bg);

        textFont.setOnClickListener(this);
        textColor.setOnClickListener(this);
        textBg.setOnClickListener(this);
        
        closeBtn.setOnClickListener(this);
        return ret;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.btn_close:
            break;
        case R.id.btn_edit_font:
            break;
        case R.id.btn_edit_color:

            break;
        case R.id.btn_edit_bg:

            break;

        default:
            break;
        }

    }

}
