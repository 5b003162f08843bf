/*
 * Feeds a ViewPager from a list of FragmentInfo titles and builds each page's fragment through a
 * TabFragmentActivityInterface callback. setData must be called before pages are requested,
 * because the interface is null until then.
 */
package com.nordetix.frameart.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nordetix.frameart.bean.FragmentInfo;
import com.nordetix.frameart.interfaces.TabFragmentActivityInterface;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {
	
	private ArrayList<FragmentInfo> fragmentInfos ;
	private TabFragmentActivityInterface tabInterface ;
	
	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
		fragmentInfos = new ArrayList<FragmentInfo>() ;
	}
	
	public void setData (ArrayList<FragmentInfo> fragmentInfos , TabFragmentActivityInterface tabInterface) {
		// A null list is ignored and keeps the previous list and interface; a non-null list
		// replaces both together.
		if (fragmentInfos != null) {
			this.fragmentInfos = fragmentInfos ;
			this.tabInterface = tabInterface ;
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragmentInfos.get(position).title;
	}

	
	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
		// each call here creates a new one.
		return tabInterface.newInstanceFragment(position);
	}

	@Override
	public int getCount() {
		return fragmentInfos.size() ;
	}
	

}
