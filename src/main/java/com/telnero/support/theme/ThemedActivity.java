/*
 * Activity base that applies the stored theme before creation and recreates itself on resume when
 * a newer theme has been saved since it was created.
 */
package com.telnero.support.theme;

import android.os.Bundle;

public abstract class ThemedActivity extends android.support.v7.app.AppCompatActivity {

    private long createdTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme first, then the subclass hook, then the platform onCreate, so all inflation sees
        // the theme.
        ThemeUtils.applyTheme(this);
        onPreCreate();
        super.onCreate(savedInstanceState);
        // Taken after creation, so a theme saved while creating still triggers a recreate on
        // resume.
        createdTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThemeUtils.recreateIfThemeChanged(this, createdTime);
    }

    protected void onPreCreate() {}

}
