/*
 * Starts the app the way the platform would, from the package's launch intent, and renders its
 * first screen without a device. The activity's window and any dialog still showing after the main
 * looper has run are drawn by hand onto one fixed 480 by 800 bitmap. The dialog goes over a dimmed
 * copy of the screen. The picture is named after the launcher class's simple name.
 */
package com.dorvelor.astrologyapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Robolectric is the host that loads this app. It creates the application from the
 * manifest, starts the manifest's launcher activity and saves a picture of the screen to
 * target/screens/. Run it with {@code mvn -q test -Dtest=AppLauncher}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent's component names the launcher activity, and the class is loaded by
        // that name, so nothing here names a specific activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through create, start and resume; the idle below then runs
        // work posted to the main looper during start, such as a dialog.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Views draw nothing useful until measured and laid out; EXACTLY forces the decor view to
        // the bitmap's 480 by 800 size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // a dialog the start shows is drawn over the screen, centred
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // The dialog gets a fixed width of 400 and, through AT_MOST, only as much height as
            // its content needs, up to the screen's 800.
            window.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            window.layout(0, 0, 400, window.getMeasuredHeight());
            // A semi-transparent black over the drawn screen dims it behind the dialog.
            canvas.drawColor(0x99000000);
            // The x offset 40 is (480 - 400) / 2; for a dialog 300 high the y offset is (800 -
            // 300) / 2 = 250, which centres it.
            canvas.translate(40, (800 - window.getMeasuredHeight()) / 2f);
            window.draw(canvas);
        }
        File screens = new File("target/screens");
        // The folder must exist before FileOutputStream opens a file inside it.
        screens.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(screens, launcher.getSimpleName() + ".png"))) {
            // PNG is lossless, so the picture keeps every pixel of the bitmap.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
