/*
 * Runnable that recreates the given themed activity when run; ThemeUtils posts one after a theme
 * change.
 */
package com.telnero.support.theme;

final class ActivityRecreator implements Runnable {

    private final ThemedActivity activity;

    private ActivityRecreator(ThemedActivity activity) {
        this.activity = activity;
    }

    static Runnable create(ThemedActivity activity) {
        return new ActivityRecreator(activity);
    }

    @Override
    public void run() {
        activity.recreate();
    }
}
