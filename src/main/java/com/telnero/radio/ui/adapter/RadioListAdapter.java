/*
 * Lists radios in a RecyclerView with one row layout fixed at construction, optionally followed by
 * a loading row. Radio holders receive the click listener, and the loading row is a BooleanHolder
 * bound to the showLoading flag.
 */
package com.telnero.radio.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telnero.radio.R;
import com.telnero.radio.model.Radio;
import com.telnero.radio.ui.holder.BaseHolder;
import com.telnero.radio.ui.holder.BooleanHolder;
import com.telnero.radio.ui.holder.HolderPlaylist;
import com.telnero.radio.ui.holder.HolderRadio;
import com.telnero.radio.ui.holder.HolderRadioList;

import java.util.Collections;
import java.util.List;

public class RadioListAdapter extends RecyclerView.Adapter {
	
	private List<Radio> radios = Collections.emptyList();
	private int viewType;
	private RadioClickListener listener;
	private boolean showLoading;
	
	public RadioListAdapter(int viewType, RadioClickListener listener) {
		this.viewType = viewType;
		this.listener = listener;
	}

	public void setRadios(List<Radio> radios) {
		this.radios = radios;
		notifyDataSetChanged();
	}
	
	public void addRadios(List<Radio> radios){
		this.radios.addAll(radios);
		notifyItemChanged(getItemCount());
	}

	public void setShowLoading(boolean showLoading) {
		// Does not notify the RecyclerView, so the loading row appears or goes on the next
		// refresh.
		this.showLoading = showLoading;
	}
	
	public void clear(){
		radios.clear();
	}
	
	public List<Radio> getRadios(){
		return radios;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The row at index radios.size() exists only while showLoading is true; it gets type -1,
		// which createHolder's default branch turns into the loading holder. Example: 3 radios
		// with loading shown give 4 rows, and position 3 is the loading row.
		return position == radios.size() ? -1 : viewType;
	}
	
	@Override
	public long getItemId(int position) {
		// The loading row's id is -1; every other row uses its radio's id.
		return position == radios.size() ? -1 : radios.get(position).getId();
	}
	
	@Override
	public int getItemCount() {
		return showLoading ? radios.size() + 1 : radios.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((BaseHolder) holder, position);
	}
	
	public BaseHolder createHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		
		switch (viewType) {
		case R.layout.holder_radio:
			return new HolderRadio(inflater.inflate(viewType, parent, false), listener);
		case R.layout.holder_radio_list:
		case R.layout.holder_radio_list_large:
			return new HolderRadioList(inflater.inflate(viewType, parent, false), listener);
		case R.layout.holder_playlist:
			return new HolderPlaylist(inflater.inflate(viewType, parent, false), listener);
		default:
			// Any unmatched view type, -1 included, inflates holder_loading regardless of
			// viewType.
			return new BooleanHolder(inflater.inflate(R.layout.holder_loading, parent, false));
		}
	}

	public void bindHolder(BaseHolder holder, int position) {
		if(holder instanceof BooleanHolder)
			((BooleanHolder)holder).bind(showLoading, position);
		else{
			// Every non-loading holder is cast to HolderRadio, so each other holder type
			// createHolder returns must be assignable to it.
			HolderRadio radioHolder = (HolderRadio)holder;
			radioHolder.onSelectionChanged(getItemCount() - 1);
			radioHolder.bind(radios.get(position), position);
		}
	}
	
	public static interface RadioClickListener {
		void onRadioClick(int position);
		int getMenuRes();
	}
}
