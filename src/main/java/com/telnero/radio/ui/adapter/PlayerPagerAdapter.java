package com.telnero.radio.ui.adapter;

import android.support.v4.app.j;
import android.support.v4.app.o;
import android.support.v4.app.s;

import com.telnero.radio.ui.fragment.player.FragmentAd;
import com.telnero.radio.ui.fragment.player.FragmentPlayerArtwork;

public class PlayerPagerAdapter extends s {

	public PlayerPagerAdapter(o fm) {
		super(fm);
	}

	@Override
	public int b() {
		return 2;
	}

	/**
	 * Page 0 is the artwork and page 1 the ad. Any other index also gets the artwork.
	 */
	@Override
	public j a(int position) {
		switch (position) {
			case 1:
				return new FragmentAd();
			case 0:
			default:
				return new FragmentPlayerArtwork();
		}
	}
}
