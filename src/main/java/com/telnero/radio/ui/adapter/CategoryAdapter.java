/*
 * Shows categories in a RecyclerView where every row uses the one layout chosen at construction.
 * Each holder gets the adapter as its click listener, and a click switches the main activity to a
 * radio list titled by the clicked view's tag and typed by sourceName.
 */
package com.telnero.radio.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnero.radio.R;
import com.telnero.radio.model.Category;
import com.telnero.radio.ui.activity.MainActivity;
import com.telnero.radio.ui.holder.BaseHolder;
import com.telnero.radio.ui.holder.HolderCountry;
import com.telnero.radio.ui.holder.HolderGenre;

import java.util.Collections;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter implements View.OnClickListener{
	
	private int layoutRes;
	/**
	 * Starts empty so getItemCount works before setCategories; setCategories replaces the
	 * reference rather than copying the list.
	 */
	private List<Category> categories = Collections.emptyList();
	private String sourceName;
	
	public CategoryAdapter(String sourceName, int layoutRes){
		this.layoutRes = layoutRes;
		this.sourceName = sourceName;
	}

	public void setCategories(List<Category> categories) {
		this.categories = categories;
		notifyDataSetChanged();
	}
	
	public void clear(){
		categories.clear();
	}
	
	/**
	 * The view type is the layout resource id, which createHolder inflates directly.
	 */
	@Override
	public int getItemViewType(int position) {
		return layoutRes;
	}
	
	@Override
	public int getItemCount() {
		return categories.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((BaseHolder) holder, position);
	}
	
	/**
	 * holder_country gets a HolderCountry and any other layout id a HolderGenre, both inflated
	 * from viewType itself.
	 */
	public BaseHolder createHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		
		if (viewType == R.layout.holder_country) {
			return new HolderCountry(inflater.inflate(viewType, parent, false), this);
		}
		return new HolderGenre(inflater.inflate(viewType, parent, false), this);
	}

	public void bindHolder(BaseHolder holder, int position) {
		holder.bind(categories.get(position), position);
	}
	
	@Override
	public void onClick(View view) {
		// The view's context must be a MainActivity and its tag a String. That tag becomes the
		// list title, and the source name its type.
		MainActivity activity = (MainActivity)view.getContext();
		activity.setListType(sourceName);
		activity.setListTitle((String)view.getTag());
		activity.selectFragment(1);
	}
}
