/*
 * Offers a rate-the-app action and an exit action in one dialog fragment; MainActivity shows it
 * when back is pressed on its first page.
 */
package com.telnero.radio.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telnero.radio.R;
import com.telnero.radio.util.IntentHelper;

public class SupportDialog extends DialogFragment {

    public static void showDialog(Context context) {
        // context must be an AppCompatActivity, or the cast throws ClassCastException.
        new SupportDialog().show(((AppCompatActivity) context).getSupportFragmentManager(), SupportDialog.class.getSimpleName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Rate me opens the store listing through IntentHelper. Exit finishes the hosting
        // activity, not just the dialog. Closing the dialog any other way leaves the activity
        // open.
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.pref_support_development)
                .content(R.string.pref_support_development_desc)
                .neutralText(R.string.action_rate_me)
                .positiveText(R.string.action_exit)
                .onNeutral((dialog, which) -> IntentHelper.openStore(getActivity()))
                .onPositive((dialog, which) -> getActivity().finish())
                .build();
    }
}
