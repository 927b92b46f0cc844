/*
 * Starts the app the way the launcher does, over a fake media store holding three pictures. It
 * grants the storage permission that the home screen requests and waits for the video folder to
 * appear. It then checks that both main buttons are visible and saves a screenshot of the window.
 * The launcher activity is found from the package's launch intent, so the test follows what the
 * manifest declares.
 */
package com.pelbevex.music.video;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;

import com.pelbevex.music.video.ultil.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * The start: the app from its launcher to the home screen, over a media store of a few pictures,
 * with storage granted when the app asks. Writes what the home screen shows to
 * target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsFromLauncherToHomeScreen() throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // Three pictures of different colours and shapes (landscape, portrait, square) and no
        // songs.
        TestSupport.mediaStore(Arrays.asList(
                TestSupport.picture(new File(pictures, "red.jpg"), Color.RED, 640, 480),
                TestSupport.picture(new File(pictures, "green.jpg"), Color.GREEN, 480, 640),
                TestSupport.picture(new File(pictures, "blue.jpg"), Color.BLUE, 500, 500)), Collections.emptyList());
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent names its class only as a string, so the class is loaded by name and
        // narrowed to Activity before Robolectric can build it.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        assertTrue(home instanceof MainActivity);

        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertNotNull("the app asks for storage", request);
        // Granting through the shadow only changes the recorded permission state; the result
        // callback on the next line is what tells the activity.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // Passes back the same request code and permissions the activity asked with, marked
        // granted, as a user's approval would.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        File videos = new File(Environment.getExternalStorageDirectory(), Config.PATH_FOLDER + Config.PATH_VIDEO);
        // The folder becoming a directory is the sign here that the work following the grant has
        // run.
        TestSupport.waitFor(videos::isDirectory);

        assertTrue(home.findViewById(R.id.btnPhotoVideo).isShown());
        assertTrue(home.findViewById(R.id.btnMyStudio).isShown());
        TestSupport.screenshot(home.getWindow().getDecorView(), new File("target/screens/main.png"));
    }
}
