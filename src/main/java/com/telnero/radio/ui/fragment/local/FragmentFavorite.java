/*
 * Shows the radios stored in the "Favorite" list as a grid and reloads them whenever the player
 * reports an update. The base list class supplies recycler, adapter and pager; loadPage fetches
 * the rows after a short delay and passes them to onRadiosLoaded, and displayRadios and showEmpty
 * switch the pager between the list page (child 0) and the empty page (child 1). The update
 * callback is registered from onActivityCreated until onDestroyView.
 */
package com.telnero.radio.ui.fragment.local;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.telnero.radio.R;
import com.telnero.radio.database.RadioDatabaseProvider;
import com.telnero.radio.model.Radio;
import com.telnero.radio.player.Player;
import com.telnero.radio.ui.base.BaseFragmentList;
import com.telnero.support.colors.TintUtils;

import java.util.List;

public class FragmentFavorite extends BaseFragmentList implements Player.UpdateCallback {

    @BindView(R.id.image)
    ImageView image;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favorite;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.holder_radio_list_large;
    }

    @Override
    public int getMenuRes() {
        return R.menu.menu_radio_favorite;
    }

    /**
     * The column count comes from an integer resource, so it can differ per screen configuration.
     */
    @Override
    protected int getSpanCount() {
        return getResources().getInteger(R.integer.radioListCount);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The icon on the empty page is tinted and drawn at half opacity.
        image.setImageDrawable(TintUtils.getTintedDrawable(getActivity(), R.drawable.ic_favorite_64));
        image.setAlpha(0.5f);

    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        Player.addCallback(this);
        loadPage();
    }

    @Override
    public void onPlaybackStopped() {
    }

    @Override
    public void onUpdate() {
        loadPage();
    }

    /**
     * Posting on the recycler delays the query by 200 ms and runs onRadiosLoaded on the UI thread;
     * every update triggers a full reload of the list.
     */
    @Override
    protected void loadPage() {
        // Load favorite
        recycler.postDelayed(() -> onRadiosLoaded(RadioDatabaseProvider.getInstance().queryRadios("Favorite")), 200);
    }

    @Override
    protected void displayRadios(List<Radio> radios) {
        adapter.setRadios(radios);
        pager.setDisplayedChild(0);
    }

    @Override
    protected void showEmpty() {
        pager.setDisplayedChild(1);
    }

    /**
     * Only the adapter's list is changed here, and when the last row is removed the empty page is
     * shown without a reload.
     */
    @Override
    public void onRadioClick(int position) {
        adapter.getRadios().remove(position);
        adapter.notifyItemRemoved(position);

        if (adapter.getRadios().isEmpty()) {
            showEmpty();
        }

    }

    /**
     * Unregistering first stops onUpdate from starting new reloads once the view is being torn
     * down.
     */
    @Override
    public void onDestroyView() {
        Player.removeCallback(this);
        super.onDestroyView();
    }

}
