/*
 * Runs the app's real launcher under Robolectric to get a screenshot. The launch activity is taken
 * from the manifest rather than named directly. Its first picture request is answered with a file
 * Uri, and the background work is given time to finish. The decor view is then drawn into a bitmap
 * and written to target/screen.png.
 */
package com.galdera.photomaker;

import static com.galdera.photomaker.TestSupport.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone does, answers its picture request with the file named by the
 * "picture" property, and writes what the screen shows to a PNG:
 * mvn test -Dtest=StartApp -Dpicture=photo.jpg
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolved by name so the launcher declared in the manifest is used, whatever its class.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume, as a real launch would.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // The launcher is expected to ask for a picture at once, since no "picture" extra is
        // given.
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        File picture = new File(System.getProperty("picture"));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Lets the picture load in the background and show before the screen is drawn.
        settle();

        View screen = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view, so the image is the whole window.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File out = new File("target", "screen.png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen: " + out);
    }
}
