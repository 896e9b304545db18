/*
 * Builds the settings list and reacts to it: populatePreferences adds items in display order under
 * two headers, and each actionable item carries a string resource id as its key. onItemClicked and
 * onItemValueChanged switch on that key, so an item's setTextResId and the matching case must use
 * the same id; headers set no key and match no case. Theme and home-page choices open
 * single-choice dialogs whose chosen row index is stored, while the notification switch both
 * stores its flag and changes the push topic subscription.
 */
package com.telnero.radio.ui.fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telnero.radio.R;
import com.telnero.radio.util.IntentHelper;
import com.telnero.radio.util.SettingsManager;
import com.telnero.support.preference.PreferenceFragment;
import com.telnero.support.preference.PreferenceItem;
import com.telnero.support.theme.ThemeStyle;
import com.telnero.support.theme.ThemeUtils;

public class FragmentSettings extends PreferenceFragment {

    @Override
    public void populatePreferences() {

        addItem(new PreferenceItem.Builder()
                .setType(R.layout.preference_header)
                .setTitle(getString(R.string.pref_general))
                .build());

        // The switch starts from the stored flag, so it shows whatever onItemValueChanged last
        // saved.
        addItem(new PreferenceItem.Builder()
                .setType(R.layout.preference_switch)
                .setTextResId(R.string.pref_notification)
                .setTitle(getString(R.string.pref_notification))
                .setSubtitle(getString(R.string.pref_notification_desc))
                .setChecked(SettingsManager.getInstance().isNotificationEnabled())
                .build());

        addItem(new PreferenceItem.Builder()
                .setType(R.layout.preference_item)
                .setTextResId(R.string.pref_theme)
                .setTitle(getString(R.string.pref_theme))
                .setSubtitle(getString(R.string.pref_theme_desc))
                .build());

        addItem(new PreferenceItem.Builder()
                .setType(R.layout.preference_item)
                .setTextResId(R.string.pref_page)
                .setTitle(getString(R.string.pref_page))
                .setSubtitle(getString(R.string.pref_page_desc))
                .build());

        addItem(new PreferenceItem.Builder()
                .setType(R.layout.preference_header)
                .setTitle(getString(R.string.action_about))
                .build());

        // The subtitle is a fixed literal rather than a value read from the installed package, so
        // it only changes when this literal is edited.
        addItem(new PreferenceItem.Builder()
                .setType(R.layout.preference_item)
                .setTextResId(R.string.pref_app_version)
                .setTitle(getString(R.string.pref_app_version))
                .setSubtitle("1.0.4")
                .build());

        addItem(new PreferenceItem.Builder()
                .setType(R.layout.preference_item)
                .setTextResId(R.string.pref_software_library)
                .setTitle(getString(R.string.pref_software_library))
                .setSubtitle(getString(R.string.pref_software_library_desc))
                .build());

        // Keyed by the rate-me id rather than its title id; that key is what makes onItemClicked
        // open the store for this row.
        addItem(new PreferenceItem.Builder()
                .setType(R.layout.preference_action)
                .setTextResId(R.string.action_rate_me)
                .setTitle(getString(R.string.pref_support_development))
                .setSubtitle(getString(R.string.pref_support_development_desc))
                .build());

    }

    @Override
    public void onItemClicked(PreferenceItem item) {
        // Rows whose key matches no case, such as the version and library rows, do nothing when
        // clicked.
        switch (item.getTextResId()) {

            case R.string.action_rate_me:
                IntentHelper.openStore(getActivity());
                break;

            case R.string.pref_theme:
                // The preselected row is the current theme's index, and the chosen row is turned
                // back into a theme with fromOrdinal, so the order of array_themes has to match
                // the ThemeStyle ordinals.
                new MaterialDialog.Builder(getActivity())
                        .title(item.getTitle())
                        .items(getResources().getStringArray(R.array.array_themes))
                        .itemsCallbackSingleChoice(ThemeStyle.indexOfCurrent(getActivity()), (dialog, view, which, text) -> {
                            ThemeUtils.saveTheme(getActivity(), ThemeStyle.fromOrdinal(which));
                            // Recreating the activity rebuilds it and this fragment, so the new
                            // views are created after the theme has been saved.
                            getActivity().recreate();
                            return false;
                        })
                        .show();
                break;

            case R.string.pref_page:
                new MaterialDialog.Builder(getActivity())
                        .title(item.getTitle())
                        .items(getResources().getStringArray(R.array.array_main))
                        .itemsCallbackSingleChoice(SettingsManager.getInstance().getHomePage(), (dialog, view, which, text) -> {
                            // The stored value is the row index in array_main; picking the second
                            // row stores 1, so that array's order defines what each stored number
                            // means.
                            SettingsManager.getInstance().setHomePage(which);
                            return false;
                        })
                        .show();
                break;

        }

    }

    @Override
    public void onItemValueChanged(PreferenceItem item, Object value) {

        // Notifications toggle
        if (item.getTextResId() == R.string.pref_notification) {

            // The cast expects the switch to report a Boolean; the flag is saved before the topic
            // call, which Firebase Messaging carries out asynchronously.
            SettingsManager.getInstance().setNotificationEnabled((Boolean) value);

            // The topic name is read from Remote Config at toggle time, so if the configured name
            // changes between toggles, the unsubscribe targets the new name rather than the one
            // subscribed earlier.
            String topic = FirebaseRemoteConfig.getInstance().getString("firebase_topic");
            FirebaseMessaging messaging = FirebaseMessaging.getInstance();
            if ((Boolean) value) {
                messaging.subscribeToTopic(topic);
            } else {
                messaging.unsubscribeFromTopic(topic);
            }

        }

    }

}
