/*
 * Two pages for the player screen: artwork first, then an ad.
 */
package com.telnero.radio.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telnero.radio.ui.fragment.player.FragmentAd;
import com.telnero.radio.ui.fragment.player.FragmentPlayerArtwork;

public class PlayerPagerAdapter extends FragmentPagerAdapter {

	public PlayerPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
		// Position 1 gives the ad; 0 and any other value fall back to the artwork fragment.
		switch (position) {
			case 1:
				return new FragmentAd();
			case 0:
			default:
				return new FragmentPlayerArtwork();
		}
	}
}
