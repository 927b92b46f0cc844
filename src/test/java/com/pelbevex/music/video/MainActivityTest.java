/*
 * Tests the home screen with ad lists given through MyApplication.setAdsList before each build.
 * The tests check ad pages and the strip, the indicator's drawn lines and what every button and
 * menu item starts. They also cover the exit dialog and the storage permission flow when it is
 * denied. Started intents are reduced by next() to a class name, a URL or a shared text, and
 * dialogs by shown() to their four texts.
 */
package com.pelbevex.music.video;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.afollestad.materialdialogs.DialogAction.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.*;
import com.pelbevex.music.video.ultil.Config;
import com.pelbevex.mylibs.ConfigLibs;
import com.pelbevex.mylibs.json.AdsObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.time.Duration;
import java.util.*;

/** The home screen: ad pager and strip, storage permission, buttons, menu, exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Store page prefix that ad clicks and rate actions are compared against, with a package name
     * appended.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=";
    final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    final String own = app.getPackageName();
    org.robolectric.android.controller.ActivityController<MainActivity> started;
    final File videos = new File(Environment.getExternalStorageDirectory(), Config.PATH_FOLDER + Config.PATH_VIDEO);

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void homeScreenDoesAllItOffers() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        ConfigLibs.SCREENWIDTH = 0;
        // The own package is listed but dropped: the first pager page leads to a.one, not to the
        // app itself.
        MainActivity home = start(ad(own, true), ad("a.one", true), ad("b.two", true), ad("c.three", false));
        TestSupport.waitFor(videos::isDirectory);
        // At 360dp xxhdpi the width is 1080 px; 1080 × 500 / 1024 with integer division gives 527
        // px.
        assertEquals(1080 * 500 / 1024, home.findViewById(R.id.llTop).getHeight());

        // a.one and b.two make two pages; each 5 s of looper time moves the indicator from page
        // one to page two and back again.
        for (String drawn : new String[]{"|-", "-|", "|-"}) {
            assertEquals(drawn, lines(home.findViewById(R.id.indicator)));
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(5));
        }
        ViewPager pager = home.findViewById(R.id.viewpagerImage);
        pager.getChildAt(0).performClick();
        assertEquals(STORE + "a.one", next(home));

        View item = ((RecyclerView) home.findViewById(R.id.recycler_ads)).getChildAt(0);
        // Each strip item is a fifth of the 1080 px width, 216 px.
        assertEquals(1080 / 5, item.getWidth());
        item.performClick();
        assertEquals(STORE + ((TextView) item.findViewById(R.id.tvAdsName)).getText(), next(home));

        String more = "https://play.google.com/store/apps/developer?id=Pelbevex";
        int[] ids = {R.id.btnPhotoVideo, R.id.btnMyStudio, R.id.btnMore, R.id.btnRate,
                R.id.action_rate, R.id.action_more, R.id.action_share, R.id.action_face, R.id.action_insta};
        String[] want = {GalleryActivity.class.getName(), StudioVideoActivity.class.getName(), more, STORE + own, STORE + own,
                more, Intent.ACTION_SEND + " Music Video Maker\n" + STORE + own, "https://www.facebook.com/pelbevex", "https://www.instagram.com/pelbevex"};
        // The first four ids are buttons and are clicked; the rest are menu items; each is matched
        // to want[i] at the same index.
        for (int i = 0; i < ids.length; i++) {
            if (i < 4) home.findViewById(ids[i]).performClick();
            else shadowOf(home).clickMenuItem(ids[i]);
            assertEquals(want[i], next(home));
        }

        // Back opens the exit dialog: Cancel leaves the activity running and OK finishes it.
        for (DialogAction button : new DialogAction[]{NEGATIVE, POSITIVE}) {
            assertFalse(home.isFinishing());
            home.onBackPressed();
            shown("Exit|Do you want to exit?|OK|Cancel").getActionButton(button).performClick();
        }
        assertTrue(home.isFinishing());
        int page = pager.getCurrentItem();
        // After destroy, 5 s of looper time must leave the page unchanged, so paging stops with
        // the activity.
        started.destroy();
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(5));
        assertEquals(page, pager.getCurrentItem());
    }

    @Test
    public void ownAppDroppedOnePageNoIndicatorNoAdsNoPager() {
        MainActivity home = start(ad(own, true), ad("a.one", true), ad("b.two", false));
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpagerImage)).getAdapter().getCount());
        assertEquals(View.GONE, home.findViewById(R.id.indicator).getVisibility());
        // Only b.two, with isapp false, reaches the strip, and a single page shows no indicator.
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.recycler_ads)).getAdapter().getItemCount());

        // With an empty list, the pager, the indicator and includeMain are all hidden.
        home = start();
        for (int id : new int[]{R.id.viewpagerImage, R.id.indicator, R.id.includeMain}) {
            assertEquals(View.GONE, home.findViewById(id).getVisibility());
        }
    }

    @Test
    public void deniedStorageWarnsAndAsksAgain() {
        MainActivity home = start(ad("a.one", true));
        ShadowActivity shadow = shadowOf(home);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // -1 is PackageManager.PERMISSION_DENIED; the warning dialog that follows has no title and
        // no Cancel.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        String why = home.getString(R.string.request_permission_storage);
        shown("|" + why + "|OK|");
        for (int id : new int[]{R.id.btnPhotoVideo, R.id.btnMyStudio}) {
            home.findViewById(id).performClick();
            // Each click must produce a new request object, which shows the app asked again.
            assertNotSame(asked, asked = shadow.getLastRequestedPermission());
        }

        // With a rationale due, a click shows the Storage dialog first, and no new request is made
        // while it is open.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        for (DialogAction button : new DialogAction[]{NEGATIVE, POSITIVE}) {
            home.findViewById(R.id.btnPhotoVideo).performClick();
            MaterialDialog rationale = shown("Storage|" + why + "|OK|Cancel");
            assertSame(asked, shadow.getLastRequestedPermission());
            rationale.getActionButton(button).performClick();
            assertFalse(rationale.isShowing());
        }
        // Only the OK press that ended the loop made a new request.
        assertNotSame(asked, shadow.getLastRequestedPermission());
        // Any activity started must have no component, so neither the gallery nor the studio was
        // opened without the grant.
        for (Intent i; (i = shadow.getNextStartedActivity()) != null; ) assertNull(i.getComponent());
        assertFalse(videos.getParentFile().exists());
    }

    MainActivity start(AdsObject... ads) {
        app.setAdsList(new ArrayList<>(Arrays.asList(ads)));
        // The controller is kept so a test can destroy the activity later.
        return (started = Robolectric.buildActivity(MainActivity.class).setup()).get();
    }

    static AdsObject ad(String pkg, boolean isApp) {
        return new AdsObject(pkg, pkg, "", "", isApp);
    }

    /** The latest dialog, its title|text|OK|Cancel checked. */
    static MaterialDialog shown(String texts) {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(texts, d.getTitleView().getText() + "|" + d.getContentView().getText() + "|"
                + d.getActionButton(POSITIVE).getText() + "|" + d.getActionButton(NEGATIVE).getText());
        return d;
    }

    /** The started intent: activity, page or shared text. */
    static String next(MainActivity home) {
        Intent i = shadowOf(home).getNextStartedActivity();
        // The share action is wrapped in a chooser, so the inner intent is compared instead.
        if (Intent.ACTION_CHOOSER.equals(i.getAction())) i = i.getParcelableExtra(Intent.EXTRA_INTENT);
        return i.getComponent() != null ? i.getComponent().getClassName()
                : i.getData() != null ? i.getDataString() : i.getAction() + " " + i.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The indicator's lines as drawn: '|' the current page, '-' another. */
    static String lines(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        String s = "";
        // x runs one past the width so a line touching the right edge is still closed. Each run of
        // non-transparent pixels on the middle row is one line, judged by its middle pixel: fully
        // opaque gives '|', otherwise '-'.
        for (int x = 0, y = b.getHeight() / 2, start = -1; x <= b.getWidth(); x++) {
            if (x < b.getWidth() && Color.alpha(b.getPixel(x, y)) > 0) {
                if (start < 0) start = x;
            } else if (start >= 0) {
                s += Color.alpha(b.getPixel((start + x) / 2, y)) == 255 ? "|" : "-";
                start = -1;
            }
        }
        return s;
    }
}
