/*
 * Binds the player fragment's thirteen view fields from the inflated layout and clears them again
 * on unbind. Fields declared as plain View use findRequiredView, while typed fields use
 * findRequiredViewAsType, which also checks the view's class. Any id absent from the layout makes
 * the constructor throw with the field name in its message, so the fragment's layout must contain
 * all thirteen.
 */
package com.telnero.radio.ui.fragment.player;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnero.radio.R;

public class FragmentPlayer_ViewBinding implements Unbinder {
    private FragmentPlayer target;

    public FragmentPlayer_ViewBinding(FragmentPlayer target, View source) {
        this.target = target;

        // A new bound field on the fragment needs a matching line here and a matching null
        // assignment in unbind.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.player_large = Utils.findRequiredViewAsType(source, R.id.player_large, "field 'player_large'", LinearLayout.class);
        target.player_small = Utils.findRequiredView(source, R.id.player_small, "field 'player_small'");
        target.progress_small = Utils.findRequiredView(source, R.id.progress_small, "field 'progress_small'");
        target.progress_large = Utils.findRequiredView(source, R.id.progress_large, "field 'progress_large'");
        target.play_small = Utils.findRequiredViewAsType(source, R.id.play_small, "field 'play_small'", ImageView.class);
        target.play_large = Utils.findRequiredViewAsType(source, R.id.play_large, "field 'play_large'", ImageView.class);
        target.title_small = Utils.findRequiredViewAsType(source, R.id.title_small, "field 'title_small'", TextView.class);
        target.title_large = Utils.findRequiredViewAsType(source, R.id.title_large, "field 'title_large'", TextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
        target.favorite = Utils.findRequiredViewAsType(source, R.id.favorite, "field 'favorite'", ImageView.class);
        target.timer = Utils.findRequiredView(source, R.id.timer, "field 'timer'");
    }

    @Override
    public void unbind() {
        // target is cleared before the fields, so a second call finds null and throws instead of
        // clearing twice.
        FragmentPlayer target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After unbind every bound field is null, so code that runs later and touches these views
        // gets a NullPointerException.
        target.toolbar = null;
        target.pager = null;
        target.player_large = null;
        target.player_small = null;
        target.progress_small = null;
        target.progress_large = null;
        target.play_small = null;
        target.play_large = null;
        target.title_small = null;
        target.title_large = null;
        target.subtitle = null;
        target.favorite = null;
        target.timer = null;
    }
}
