/*
 * Follows the cold start path under Robolectric: the launcher intent builds LauncherActivity, two
 * consent dialogs are accepted in turn, and the intent that activity then starts is used to build
 * MainActivity. Every wait goes through TestSupport.waitFor so answers from the rule's server can
 * arrive between checks, and the loaded main screen is written out as a PNG image.
 */
package com.telnero.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telnero.radio.ui.activity.LauncherActivity;
import com.telnero.radio.ui.activity.MainActivity;
import com.telnero.radio.util.SettingsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The start: App, then LauncherActivity as the launcher opens it, on to MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Rule
    public final TestSupport.Server server = new TestSupport.Server("Germany");

    @Test
    public void startsThroughConsentToMainActivity() throws Exception {
        Intent launch = App.getInstance().getPackageManager()
                .getLaunchIntentForPackage(App.getInstance().getPackageName());
        ActivityController<LauncherActivity> launcher =
                Robolectric.buildActivity(LauncherActivity.class, launch).setup();

        // The first MaterialDialog is accepted, then the test waits for a different dialog to
        // become the latest one and accepts that too; the launcher finishing marks the end of the
        // consent steps.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog cookies = (MaterialDialog) ShadowDialog.getLatestDialog();
        cookies.getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != cookies);
        ((MaterialDialog) ShadowDialog.getLatestDialog())
                .getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.waitFor(() -> launcher.get().isFinishing());

        // The intent the launcher started is reused to build MainActivity, and the stored country
        // must match the one the server was started for.
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Germany", SettingsManager.getInstance().getCurrentCountry());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The list counts as loaded once its adapter holds at least one item.
        TestSupport.waitFor(() -> {
            RecyclerView list = main.findViewById(R.id.recycler);
            return list != null && list.getAdapter().getItemCount() > 0;
        });
        saveScreen(main, new File("target/screen-main.png"));
    }

    static void saveScreen(AppCompatActivity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the decor view at exactly 480 by 800 before drawing it into a
        // bitmap of that size, so the picture does not depend on the window's own size; the PNG is
        // written to the given file, whose directory must already exist or FileOutputStream
        // throws.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNotNull(bitmap);
    }
}
