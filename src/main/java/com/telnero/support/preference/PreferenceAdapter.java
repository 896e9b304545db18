/*
 * Shows a list of PreferenceItem rows in a RecyclerView, using each item's type as both its view
 * type and the layout resource to inflate. Header layouts get a title-only PreferenceHolder; every
 * other layout gets a PreferenceHolderSimple that reports clicks and value changes to the
 * listener. The item list is the caller's own list, changed in place by addItem and clear, and
 * neither method notifies the view, so callers must refresh it afterwards.
 */
package com.telnero.support.preference;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telnero.radio.R;

import java.util.List;

public class PreferenceAdapter extends RecyclerView.Adapter {

    /**
     * Implemented by the owner of the rows; the simple holders call it on row clicks, passing the
     * new checked state for toggle rows.
     */
    public interface PreferenceActionListener {
        void onItemClicked(PreferenceItem item);
        void onItemValueChanged(PreferenceItem item, Object newValue);
    }

    /**
     * Not copied: changes made here are seen by whoever passed the list in, and the reverse.
     */
    private final List<PreferenceItem> items;
    private final PreferenceActionListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PreferenceHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createHolder(parent, type);
    }

    public PreferenceAdapter(List<PreferenceItem> items, PreferenceActionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public void addItem(PreferenceItem item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    public PreferenceHolder createHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Comparing against the layout id works because getItemViewType returns the item's type,
        // which is that same layout id.
        if (type == R.layout.preference_header) {
            return new PreferenceHolder(inflater.inflate(type, parent, false));
        } else {
            PreferenceHolderSimple holder = new PreferenceHolderSimple(inflater.inflate(type, parent, false));
            holder.setActionListener(listener);
            return holder;
        }

    }

    /**
     * Position must lie inside the current list, or get throws IndexOutOfBoundsException.
     */
    public void bindHolder(PreferenceHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
