/*
 * Radio station row. Tapping the row, or choosing play in the overflow popup, starts playback of
 * the bound radio and asks the app to load an interstitial. The popup is built once in the
 * constructor from a menu resource the listener supplies. Its items add the radio to the Favorite
 * table, or remove it from Favorite or History. bind stores the radio that later clicks and menu
 * actions act on. onSelectionChanged does nothing here; list subclasses override it to toggle
 * their divider.
 */
package com.telnero.radio.ui.holder;

import android.annotation.SuppressLint;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnero.radio.App;
import com.telnero.radio.R;
import com.telnero.radio.database.RadioDatabaseProvider;
import com.telnero.radio.model.Radio;
import com.telnero.radio.player.Player;
import com.telnero.radio.ui.adapter.RadioListAdapter;
import com.telnero.support.colors.ThemeAttributes;

public class HolderRadio extends BaseHolder<Radio>
        implements PopupMenu.OnMenuItemClickListener {

    private Radio radio;
    private RadioListAdapter.RadioClickListener actions;

    @BindView(R.id.image)
    ImageView image;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.subtitle)
    TextView subtitle;

    @BindView(R.id.more)
    View more;

    public HolderRadio(View itemView, RadioListAdapter.RadioClickListener listener) {
        super(itemView);
        actions = listener;
        // The lambda calls onItemClick when the click happens, so any subclass override of
        // onItemClick is the one used.
        itemView.setOnClickListener(v -> onItemClick());
        // setupMenu needs both the more view, bound by the base constructor, and the actions
        // field, so it must run after both are set.
        setupMenu();
    }

    @SuppressLint("ResourceType")
    protected int getThumbnailRes() {
        // Reads the theme's radioThumbnail attribute as a resource id, so the placeholder follows
        // the current theme; playlist rows override this with a fixed drawable.
        return ThemeAttributes.getResourceIdAttr(itemView.getContext(), R.attr.radioThumbnail);
    }

    // Sets up the overflow popup menu anchored to the "more" button
    private void setupMenu() {
        final PopupMenu popup = new PopupMenu(itemView.getContext(), more, Gravity.END);
        // The menu layout comes from the listener, so screens can offer different items; ids not
        // matched in onMenuItemClick do nothing.
        popup.getMenuInflater().inflate(actions.getMenuRes(), popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        more.setOnClickListener(v -> popup.show());
    }

    @Override
    public void bind(Radio item, int position) {
        radio = item;
        title.setText(radio.getTitle());
        subtitle.setText(radio.getCity());
        Glide.with(itemView.getContext())
                .load(radio.getImage())
                .placeholder(getThumbnailRes())
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(image);
    }

    @Override
    public void onItemClick() {
        Player.play(radio);
        App.getInstance().loadInterstitial();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.play:
                onItemClick();
                break;
            case R.id.favorite:
                addToList("Favorite", R.string.notif_added_to_favorite);
                break;
            case R.id.favorite_remove:
                removeFromList("Favorite", R.string.notif_removed_from_favorite);
                break;
            case R.id.history_remove:
                removeFromList("History", R.string.notif_removed_from_history);
                break;
        }
        // False reports the click as not consumed, even for the items handled above.
        return false;
    }

    private void addToList(String table, int msg) {
        RadioDatabaseProvider.getInstance(itemView.getContext())
                .insertRadioWithToast(table, radio.toLocal(), msg);
        // postDelayed runs Player::notifyCallbacks on the main thread about 200 ms after the
        // insert is started, not immediately.
        itemView.postDelayed(Player::notifyCallbacks, 200);
    }

    private void removeFromList(String table, int msg) {
        RadioDatabaseProvider.getInstance(itemView.getContext())
                .deleteRadio(table, radio.getId(), msg);
        // After a removal, onRadioClick receives the adapter position rather than the radio.
        actions.onRadioClick(getAdapterPosition());
    }

    public void onSelectionChanged(int selectedItem) {
    }
}
