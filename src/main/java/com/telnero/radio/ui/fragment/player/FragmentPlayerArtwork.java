/*
 * Shows the current radio's artwork, loading its image through Glide each time Player reports a
 * radio change. The listener is registered in onActivityCreated and removed in onDestroyView. No
 * current radio is pulled at start, so the image view keeps what the layout gives it until the
 * first change arrives.
 */
package com.telnero.radio.ui.fragment.player;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnero.radio.R;
import com.telnero.radio.model.Radio;
import com.telnero.radio.player.PlaybackState;
import com.telnero.radio.player.Player;
import com.telnero.radio.ui.base.BaseFragment;

public class FragmentPlayerArtwork extends BaseFragment implements Player.PlayerListener {

    @BindView(R.id.image)
    ImageView image;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_player_image;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Player.addListener(this);
    }

    @Override
    public void onRadioChanged(Radio radio) {
        // A null radio leaves the last artwork on screen.
        if(radio == null)
            return;

        // The dark placeholder shows while the image loads; SOURCE keeps the downloaded original
        // on disk, so later loads of the same address can skip the network.
        Glide.with(getActivity())
                .load(radio.getImage())
                .placeholder(R.drawable.radio_thumbnail_dark)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(image);

    }

    @Override
    public void onStateChanged(PlaybackState state) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Player.removeListener(this);
        // Dropping the reference after unregistering means no later radio change can load into
        // this view.
        image = null;
    }

}
