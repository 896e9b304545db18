package com.telnero.radio.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.i;
import android.support.v7.app.c_2;

import com.afollestad.materialdialogs.f;
import com.telnero.radio.R;
import com.telnero.radio.util.IntentHelper;

public class SupportDialog extends i {

    public static void showDialog(Context context) {
        // context must be a c_2, or the cast throws ClassCastException.
        new SupportDialog().show(((c_2) context).f(), SupportDialog.class.getSimpleName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // One button opens the store listing and the other finishes the host activity. This is the
        // exit path from MainActivity's back handling.
        return new f.a_2(getActivity())
                .a(R.string.pref_support_development)
                .b(R.string.pref_support_development_desc)
                .d(R.string.action_rate_me)
                .c(R.string.action_exit)
                .c((dialog, which) -> IntentHelper.openStore(getActivity()))
                .a((dialog, which) -> getActivity().finish())
                .b();
    }
}
