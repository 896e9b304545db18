/*
 * Supplies the main tabs: titles and tags come from two string arrays, the title array sets the
 * page count, and each call to getItem builds a new fragment.
 */
package com.telnero.radio.ui.adapter;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telnero.radio.R;
import com.telnero.radio.ui.fragment.FragmentCategory;
import com.telnero.radio.ui.fragment.FragmentDiscover;
import com.telnero.radio.ui.fragment.local.FragmentFavorite;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
	
	private String[] tags;
	private String[] titles;
	
	public MainPagerAdapter(Resources resources, FragmentManager fm) {
		super(fm);
		titles = resources.getStringArray(R.array.array_main);
		tags = resources.getStringArray(R.array.array_main_tag);
	}

	@Override
	public Fragment getItem(int position) {
		// Positions 0 and 3 are fixed fragments; any other position, such as 1, becomes
		// FragmentCategory.newInstance(tags[1]), so the tag array must cover every such index.
		switch(position){
		case 0:
			return new FragmentDiscover();
		case 3:
			return new FragmentFavorite();
		}
		return FragmentCategory.newInstance(tagAt(position));
	}
	
	private String tagAt(int index){
		return tags[index];
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
	
	@Override
	public int getCount() {
		return titles.length;
	}
}
