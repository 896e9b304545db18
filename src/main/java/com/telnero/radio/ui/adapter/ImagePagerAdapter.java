/*
 * Pages through ad images, building one full-size, center-cropped ImageView per page that Glide
 * fills from the ad's image and that opens the ad's link when tapped.
 */
package com.telnero.radio.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnero.radio.model.AdCustom;
import com.telnero.radio.util.IntentHelper;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
	
	private List<AdCustom> ads;
	
	public ImagePagerAdapter(List<AdCustom> ads) {
		this.ads = ads;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object returned by instantiateItem is the view itself, so identity is enough.
		return view == object;
	}

	@Override
	public int getCount() {
		return ads.size();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = new ImageView(container.getContext());
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		container.addView(view);
		// position is captured per page, so each view opens its own ad's link.
		view.setOnClickListener(v -> IntentHelper.openUrl(v.getContext(), ads.get(position).link));
		Glide.with(container.getContext()).load(ads.get(position).image).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		try{
			container.removeView((View) object);
		}
		catch(Exception e){

		}
	}
}
