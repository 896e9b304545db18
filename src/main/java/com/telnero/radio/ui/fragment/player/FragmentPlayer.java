/*
 * Drives the player panel: a small bar and a large view showing the current radio's title, genre,
 * play state and favorite state, a pager that alternates its two pages on Remote Config timers,
 * and a playlist bottom sheet toggled from the toolbar. onViewCreated sets up the toolbar, pager
 * and controls, then after 200 ms pulls the current radio and state from Player; from
 * onActivityCreated on, Player pushes changes through the listener methods. The play icons and
 * sheetBehavior are created in setupControls and used by those listener methods, so setup has to
 * run before them.
 */
package com.telnero.radio.ui.fragment.player;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telnero.radio.R;
import com.telnero.radio.database.RadioDatabaseProvider;
import com.telnero.radio.model.Radio;
import com.telnero.radio.player.PlaybackState;
import com.telnero.radio.player.Player;
import com.telnero.radio.ui.adapter.PlayerPagerAdapter;
import com.telnero.radio.ui.dialog.SleepTimerDialog;
import com.telnero.radio.ui.base.BaseActivityPlayer;
import com.telnero.radio.ui.base.BaseFragment;
import com.telnero.support.widget.PlayPauseDrawable;
import com.telnero.support.theme.ThemeUtils;

@SuppressLint("PrivateResource")
public class FragmentPlayer extends BaseFragment implements Player.PlayerListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.player_large)
    LinearLayout player_large;
    @BindView(R.id.player_small)
    View player_small;
    @BindView(R.id.progress_small)
    View progress_small;
    @BindView(R.id.progress_large)
    View progress_large;
    @BindView(R.id.play_small)
    ImageView play_small;
    @BindView(R.id.play_large)
    ImageView play_large;
    @BindView(R.id.title_small)
    TextView title_small;
    @BindView(R.id.title_large)
    TextView title_large;
    @BindView(R.id.subtitle)
    TextView subtitle;
    @BindView(R.id.favorite)
    ImageView favorite;
    @BindView(R.id.timer)
    View timer;

    /**
     * Read again on each pager switch, so a changed duration takes effect at the next switch.
     */
    private FirebaseRemoteConfig remoteConfig;
    private PlayPauseDrawable smallPlayIcon;
    private PlayPauseDrawable largePlayIcon;
    /**
     * Controls the nested playlist sheet inside this panel, while the panel as a whole is expanded
     * and collapsed through the activity.
     */
    private BottomSheetBehavior<View> sheetBehavior;

    private final BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        // Only the two resting states change the title; dragging and settling leave it as it was.
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            switch (newState) {
                case BottomSheetBehavior.STATE_EXPANDED:
                    toolbar.setTitle(R.string.action_playlist);
                    break;
                case BottomSheetBehavior.STATE_COLLAPSED:
                    toolbar.setTitle("");
                    break;
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_player_item_rectangle;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        remoteConfig = FirebaseRemoteConfig.getInstance();

        setupToolbar();
        setupPager();
        setupControls();

        // Consume clicks so they don't reach the views underneath
        view.setOnClickListener(v -> {
        });

        // Pulls the radio and state Player already holds, since the listener only hears about
        // later changes.
        view.postDelayed(() -> {
            // Player state
            onRadioChanged(Player.getCurrentRadio());
            onStateChanged(Player.getState());
        }, 200);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Player.addListener(this);

        // Initial config
        int orientation = getResources().getConfiguration().orientation;
        // Sets the large player's orientation once from the current configuration.
        onOrientationChanged(orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    //region Setups

    private void setupToolbar() {
        // The cast requires the host activity to be a BaseActivityPlayer; the close button and the
        // small bar collapse and expand the whole panel through it.
        BaseActivityPlayer activity = (BaseActivityPlayer) getActivity();

        // Setup Toolbar
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.abc_primary_text_material_dark));
        toolbar.inflateMenu(R.menu.menu_player);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationOnClickListener(v -> {
            activity.collapseSheet();
        });

        player_small.setOnClickListener(v -> {
            activity.expandSheet();
        });

        // Display Playlist button
        toolbar.setOnMenuItemClickListener(item -> {
            // Any state other than collapsed, including dragging, leads to collapsed; returning
            // false reports the menu click as not handled.
            sheetBehavior.setState(sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
            return false;
        });

    }

    private void setupPager() {

        // Setup ViewPager
        pager.setAdapter(new PlayerPagerAdapter(getChildFragmentManager()));
        // Each page turns around a vertical axis at its inner edge: a page left of center
        // (position < 0) pivots on its right edge, the others on their left. At position -0.5 the
        // page is turned -45 degrees, and at 0 it is flat.
        pager.setPageTransformer(false, (page, position) -> {
            page.setPivotX(position < 0 ? page.getWidth() : 0);
            page.setPivotY(page.getHeight() * 0.5f);
            page.setRotationY(90 * position);
        });

        // The first wait uses player_ad_duration while page 0 is showing; postDelayed treats the
        // value as milliseconds.
        scheduleAdSwitch(remoteConfig.getLong("player_ad_duration"));

    }

    /**
     * Each run flips the page and schedules the next run: after moving to page 1 it waits
     * player_ad_duration, after moving to page 0 it waits player_image_duration. With 10000 and
     * 5000, page 1 stays 10 s and page 0 stays 5 s, apart from the first 10 s on page 0.
     */
    private void scheduleAdSwitch(long period) {
        pager.postDelayed(() -> {
            // Ends the loop once the fragment is detached or its view is gone.
            if (getActivity() == null || getView() == null)
                return;

            if (pager.getCurrentItem() == 0) {
                pager.setCurrentItem(1);
                scheduleAdSwitch(remoteConfig.getLong("player_ad_duration"));
            } else {
                pager.setCurrentItem(0);
                scheduleAdSwitch(remoteConfig.getLong("player_image_duration"));
            }

        }, period);
    }

    private void setupControls() {

        // BottomSheetBehavior.from throws unless the playlist_sheet view's layout params carry a
        // BottomSheetBehavior.
        sheetBehavior = BottomSheetBehavior.from(getView().findViewById(R.id.playlist_sheet));
        sheetBehavior.setBottomSheetCallback(sheetCallback);

        // The drawables are kept in fields so onStateChanged can animate both of them.
        play_small.setImageDrawable(smallPlayIcon = new PlayPauseDrawable(getActivity()));
        play_large.setImageDrawable(largePlayIcon = new PlayPauseDrawable(getActivity()));

        // The small button uses the light text color, while the large one uses the theme's primary
        // color.
        play_small.setColorFilter(ContextCompat.getColor(getActivity(), R.color.abc_primary_text_material_dark));
        play_large.setColorFilter(ThemeUtils.getPrimaryColor(getActivity()));

        // Both buttons call Player.pause(), which toggles playback in the service.
        play_small.setOnClickListener(v -> Player.pause());
        play_large.setOnClickListener(v -> Player.pause());
        timer.setOnClickListener(v -> SleepTimerDialog.showTimerDialog(getActivity()));

        favorite.setOnClickListener(v -> {
            // Clicks with no current radio are ignored.
            if (Player.getCurrentRadio() != null) {
                // toggleRadio returns the new favorite state, which drives the icon. Player
                // callbacks are notified 200 ms later.
                boolean isFavorite = RadioDatabaseProvider.getInstance(getActivity())
                        .toggleRadio("Favorite", Player.getCurrentRadio(), R.string.notif_added_to_favorite, R.string.notif_removed_from_favorite);
                updateFavoriteIcon(isFavorite);
                favorite.postDelayed(Player::notifyCallbacks, 200);
            }
        });

    }

    private void updateFavoriteIcon(boolean isFavorite) {
        favorite.setImageResource(isFavorite ? R.drawable.ic_favorite_on : R.drawable.ic_favorite);
    }

    //endregion Setups

    //region Player.PlayerListener

    @Override
    public void onRadioChanged(Radio radio) {
        // A null radio leaves the previous title, genre and favorite icon in place.
        if (radio == null)
            return;

        // Favorite button
        updateFavoriteIcon(RadioDatabaseProvider.getInstance(getActivity()).hasRadio("Favorite", radio.getId()));

        // A new radio closes the playlist sheet.
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        title_small.setText(radio.getTitle());
        title_large.setText(radio.getTitle());
        subtitle.setText(radio.getGenre());
    }

    @Override
    public void onStateChanged(PlaybackState state) {

        // BUFFERING only shows the spinners and keeps the icon as it was; every state other than
        // PLAYING and BUFFERING shows the paused icon and hides the spinners.
        switch (state) {
            case PLAYING:
                smallPlayIcon.animateToPlaying(true);
                largePlayIcon.animateToPlaying(true);
                progress_small.setVisibility(View.INVISIBLE);
                progress_large.setVisibility(View.INVISIBLE);
                break;
            case BUFFERING:
                progress_small.setVisibility(View.VISIBLE);
                progress_large.setVisibility(View.VISIBLE);
                break;
            default:
                smallPlayIcon.animateToPaused(true);
                largePlayIcon.animateToPaused(true);
                progress_small.setVisibility(View.INVISIBLE);
                progress_large.setVisibility(View.INVISIBLE);
                break;
        }

    }

    /**
     * Follows the outer panel's state: the toolbar shows while the panel is expanded and hides
     * when it is collapsed, and in both cases the inner playlist sheet is set to collapsed; other
     * states change nothing.
     */
    public void onSheetStateChanged(int state, float slideOffset) {
        switch (state) {
            case BottomSheetBehavior.STATE_EXPANDED:
                toolbar.setVisibility(View.VISIBLE);
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            case BottomSheetBehavior.STATE_COLLAPSED:
                toolbar.setVisibility(View.GONE);
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
        }
    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
        // Landscape places the large player's children side by side, while portrait stacks them.
        player_large.setOrientation(isLandscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }

    //endregion Player.PlayerListener

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Player.removeListener(this);
        // The listener is removed before the icons are nulled, since onStateChanged dereferences
        // them.
        smallPlayIcon = largePlayIcon = null;
    }

}
