/*
 * Activity base that hosts the player fragment in a bottom sheet and a rotating banner ad in
 * adFrame. onCreate binds the fragment, which loads the first banner, then wires the sheet
 * behaviour, registers with Player and connects it. Sheet state drives ad visibility: the banner
 * hides while the sheet is expanded and shows when collapsed only once an ad has loaded, as
 * tracked in adLoaded. Ad unit ids come from a comma-separated remote-config string read once;
 * adIndex moves through them each time an ad takes the user out of the app.
 */
package com.telnero.radio.ui.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telnero.radio.R;
import com.telnero.radio.model.Radio;
import com.telnero.radio.player.Player;
import com.telnero.radio.player.PlaybackState;
import com.telnero.radio.ui.fragment.player.FragmentPlayer;

public abstract class BaseActivityPlayer extends BaseActivity
    implements Player.PlayerListener {
  @BindView(R.id.frame_ad) ViewGroup adFrame;
  private FragmentPlayer playerFragment;
  private BottomSheetBehavior<View> sheetBehavior;
  /**
   * Collapsed sheet height in pixels, applied only while a radio is current.
   */
  private int peekHeight;
  /**
   * Index into adUnitIds for the next banner, kept within 0..length-1 by the wrap in
   * onAdLeftApplication.
   */
  private int adIndex = 0;
  /**
   * Reset whenever a new banner is requested, so a collapsing sheet never reveals a banner that
   * has not loaded.
   */
  private boolean adLoaded;
  private String[] adUnitIds;
  private AdView adView;

  private final AdListener adListener = new AdListener() {
    @Override public void onAdLoaded() {
      adLoaded = true;
      // An expanded sheet covers the banner area, so a banner that loads then stays hidden until
      // the sheet collapses.
      adView.setVisibility(sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED
          ? View.GONE : View.VISIBLE);
    }

    @Override public void onAdFailedToLoad(int errorCode) {
      adLoaded = false;
      adView.setVisibility(View.GONE);
    }

    @Override public void onAdLeftApplication() {
      // Rotate to the next configured ad unit and load a new banner
      if (adIndex == adUnitIds.length - 1) {
        adIndex = 0;
      } else {
        adIndex++;
      }
      adLoaded = false;
      loadBanner();
    }
  };

  private final BottomSheetBehavior.BottomSheetCallback sheetCallback =
      new BottomSheetBehavior.BottomSheetCallback() {
        @Override public void onSlide(View bottomSheet, float slideOffset) {}

        @Override public void onStateChanged(View bottomSheet, int newState) {
          // The activity adjusts ad visibility first, then the fragment is told; the second
          // argument is passed as 0 here.
          BaseActivityPlayer.this.onSheetStateChanged(newState);
          playerFragment.onSheetStateChanged(newState, 0);
        }
      };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Order matters: adFrame is bound by super.onCreate before the banner loads, and sheetBehavior
    // is set before registering with Player, since onRadioChanged dereferences it.
    bindPlayerFragment(savedInstanceState, getSupportFragmentManager());

    setupBottomSheet();

    Player.addListener(this);
    Player.connect(getApplicationContext());
  }

  /**
   * The first banner loads here, so an override that skips super gets no banner until a rotation;
   * playerFragment must be non-null before the sheet changes state, as sheetCallback calls it
   * directly.
   */
  protected void bindPlayerFragment(Bundle savedInstanceState, FragmentManager fm) {
    playerFragment = (FragmentPlayer) fm.findFragmentById(R.id.player);
    loadBanner();
  }

  @SuppressLint("PrivateResource") protected void setupBottomSheet() {
    peekHeight = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
    sheetBehavior = BottomSheetBehavior.from(findViewById(R.id.sheet));
    sheetBehavior.setBottomSheetCallback(sheetCallback);
    // Applies the peek height for the radio already current, or 0 when there is none.
    onRadioChanged(Player.getCurrentRadio());
  }

  private void loadBanner() {
    // Read once per activity; "a,b" yields two ad units.
    if (adUnitIds == null) {
      adUnitIds = FirebaseRemoteConfig.getInstance().getString("admob_id_banners").split(",");
    }
    // The frame holds at most one banner: the old one comes out, destroyed, before the new one
    // goes in.
    adFrame.removeView(adView);
    if (adView != null) {
      adView.destroy();
    }
    adView = new AdView(this);
    // Starts hidden; onAdLoaded decides whether it shows.
    adView.setVisibility(View.GONE);
    adView.setAdSize(AdSize.SMART_BANNER);
    adView.setAdUnitId(adUnitIds[adIndex]);
    adView.setAdListener(adListener);
    adView.loadAd(new AdRequest.Builder().build());
    adFrame.addView(adView);
  }

  public void expandSheet() {
    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
  }

  public void collapseSheet() {
    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
  }

  /**
   * Expanded always hides the banner and collapsed shows it only once loaded; dragging and
   * settling leave visibility unchanged.
   */
  public void onSheetStateChanged(@BottomSheetBehavior.State int newState) {
    if (adView != null) {
      if (newState == BottomSheetBehavior.STATE_EXPANDED) {
        adView.setVisibility(View.GONE);
      } else if (newState == BottomSheetBehavior.STATE_COLLAPSED && adLoaded) {
        adView.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override public void onStateChanged(PlaybackState state) {

  }

  @Override public void onRadioChanged(Radio currentRadio) {
    // With no radio the peek height is 0, so nothing of the collapsed sheet shows.
    sheetBehavior.setPeekHeight(currentRadio != null ? peekHeight : 0);
  }

  /**
   * An expanded sheet takes the back press by collapsing; otherwise the subclass gets
   * isBackHandled before the default handling.
   */
  @Override public void onBackPressed() {
    if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
      sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    } else if (!isBackHandled()) {
      super.onBackPressed();
    }
  }

  /**
   * Return true when the subclass has consumed the back press itself.
   */
  protected boolean isBackHandled() {
    return false;
  }

  @Override public void onOrientationChanged(boolean isLandscape) {
    // Each rotation requests a fresh banner for the current unit; adLoaded is reset first so a
    // collapse can't show it before it loads.
    adLoaded = false;
    loadBanner();
  }

  @Override protected void onPause() {
    super.onPause();
    if (adView != null) {
      // The banner follows the activity lifecycle: paused here, resumed in onResume, destroyed in
      // onDestroy.
      adView.pause();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    if (adView != null) {
      adView.resume();
    }
  }

  @Override protected void onDestroy() {
    // Unregisters before super.onDestroy so Player callbacks stop reaching this activity.
    Player.removeListener(this);
    super.onDestroy();
    if (adView != null) {
      adView.destroy();
    }
  }
}
