/*
 * Drives the picture flow from GalleryActivity through SortAndEditActivity to VideoMakerActivity,
 * over TestSupport's media store of solid-colour pictures and real ffmpeg output. pictures()
 * registers the images, sort() opens the sort screen, and done() presses Done and returns the
 * maker intent. make() opens the maker with no network and a registered duration, then checks the
 * produced video with ffprobe. written() reads back the .N.jpg files that the sort step writes,
 * one letter per centre colour, so tests assert order and count as strings such as "GR".
 */
package com.pelbevex.music.video;

import static org.junit.Assert.*;
import static com.pelbevex.music.video.SortAndEditActivity.*;
import static com.pelbevex.music.video.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.*;
import android.media.*;
import android.net.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.pelbevex.music.video.music.SongDetail;
import com.pelbevex.music.video.ultil.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.*;

/** Gallery pictures, sorted and edited, made by ffmpeg into a slide video that plays. */
@RunWith(RobolectricTestRunner.class)
public class SlideshowTest {

    @Test
    public void picksPicturesIntoAPlayedSlideVideo() throws Exception {
        // Paths in DCIM order: red is 0, green 1, blue 2.
        List<String> paths = pictures(Color.RED, Color.GREEN, Color.BLUE).getStringArrayListExtra(SENT_LIST_PATH);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.gridGallery);
        // Picks blue, then green, then red, then taps green again to unpick it. Idling before each
        // tap lets the grid lay out its children.
        for (int i : new int[]{2, 1, 0, 1}) {
            idle();
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        idle();
        // Picks are renumbered after the unpick. Cell 2, picked first, shows 1; cell 0 moves from
        // 3 to 2; cell 1 shows nothing.
        assertEquals("[2, , 1]", shown(grid, R.id.txtPickNumber));
        gallery.findViewById(R.id.btnNext).performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        // Next sends the picked paths in pick order, blue then red.
        assertEquals(List.of(paths.get(2), paths.get(0)), next.getStringArrayListExtra(SENT_LIST_PATH));

        VideoMakerActivity maker = make(done(sort(next)), 2000);
        // Two 720 x 720 files, written blue then red.
        assertEquals("BR", written());
        View status = maker.findViewById(R.id.iv_play_status);
        // The video starts playing. Each tap on the surface toggles playback, and the status icon
        // is visible only while paused.
        for (boolean playing : new boolean[]{true, false, true}) {
            assertEquals(playing, maker.mPlayer.isPlaying());
            assertEquals(playing ? View.GONE : View.VISIBLE, status.getVisibility());
            maker.findViewById(R.id.surfaceView).performClick();
        }
    }

    @Test
    public void onePictureOfTwoSecondsMakesATwoSecondVideo() throws Exception {
        SortAndEditActivity sort = sort(pictures(Color.GREEN));
        ((Spinner) sort.findViewById(R.id.spinnerSeconds)).setSelection(1);
        Intent maker = done(sort);
        assertEquals(2f, maker.getFloatExtra(SENT_DURATION, 0), 0);
        assertEquals("G", written());
        assertTrue(make(maker, 2000).mPlayer.isPlaying());
    }

    @Test
    public void dragReordersAndDeleteRemovesBeforeDone() throws Exception {
        SortAndEditActivity sort = sort(pictures(Color.RED, Color.GREEN, Color.BLUE));
        // A stale white .2.jpg in the input folder. written() returning exactly "GR" shows Done
        // leaves only the two current pictures there, since a leftover white file would add a 'B'.
        picture(new File(FileUtil.getImageInput(), ".2.jpg"), Color.WHITE, 8, 8);
        GridView grid = sort.findViewById(R.id.gridSort);
        View last = grid.getChildAt(2);
        // The long press on the first cell must be consumed, which starts its drag.
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0));
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Moves, then releases, 9 px inside the third cell's top-left corner. This drops red
            // into last place, giving green, blue, red.
            grid.onTouchEvent(MotionEvent.obtain(0, 0, action, last.getX() + 9, last.getY() + 9, 0));
            idle();
        }
        sort.findViewById(R.id.btnDelete).performClick();
        idle();
        // In delete mode all three cells show their delete image.
        assertEquals("[1, 1, 1]", shown(grid, R.id.imgeDelDrop));
        // Deletes the middle, blue picture, leaving two cells whose delete images are hidden.
        grid.getChildAt(1).findViewById(R.id.imgeDelDrop).performClick();
        idle();
        assertEquals("[, ]", shown(grid, R.id.imgeDelDrop));
        done(sort);
        assertEquals("GR", written());
    }

    @Test
    public void nextWithNothingPickedSaysSoAndStays() throws Exception {
        pictures(Color.RED);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        gallery.findViewById(R.id.btnNext).performClick();
        assertEquals(gallery.getString(R.string.pick_some_pictures), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void brokenPictureFailsTheVideoAndTapsDoNothing() throws Exception {
        // With no network and an empty .0.jpg as the only input, slide creation fails with a
        // toast.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        new FileOutputStream(FileUtil.getImageInput() + "/.0.jpg").close();
        VideoMakerActivity maker = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
        waitFor(() -> "Create slide video failure".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, neither loading a song nor tapping the surface, play status or
        // delete-music views may create a player.
        maker.loadSongsDetails(new SongDetail(1, 1, "A", "Song", "s.mp3", "/s.mp3", "9"));
        for (int id : new int[]{R.id.surfaceView, R.id.iv_play_status, R.id.btnDeleteMusic}) maker.findViewById(id).performClick();
        assertNull(maker.mPlayer);
    }

    /** The media store over pictures of these colours; an intent sending their paths. */
    private static Intent pictures(int... colors) throws Exception {
        List<File> files = new ArrayList<>();
        for (int color : colors) {
            // Files are named 0.jpg, 1.jpg and so on by the list's current size, 400 x 300 each,
            // under DCIM.
            files.add(picture(new File(Environment.getExternalStorageDirectory(), "DCIM/" + files.size() + ".jpg"), color, 400, 300));
        }
        mediaStore(files, List.of());
        return new Intent().putStringArrayListExtra(SENT_LIST_PATH, new ArrayList<>(files.stream().map(File::getPath).toList()));
    }

    private static SortAndEditActivity sort(Intent intent) {
        SortAndEditActivity sort = Robolectric.buildActivity(SortAndEditActivity.class, intent).setup().get();
        // Idles so the grid's first layout and any posted work run before callers query its
        // children.
        idle();
        return sort;
    }

    /** Done, then the video maker's intent that it starts. */
    private static Intent done(SortAndEditActivity sort) throws Exception {
        sort.findViewById(R.id.btnDone).performClick();
        waitFor(() -> shadowOf(sort).peekNextStartedActivity() != null);
        // get rather than peek consumes the intent, so later checks see only newer starts.
        Intent intent = shadowOf(sort).getNextStartedActivity();
        assertEquals(VideoMakerActivity.class, shadowOf(intent).getIntentClass());
        return intent;
    }

    /** The video maker (offline) once its slide video (checked by ffprobe) plays. */
    private static VideoMakerActivity make(Intent intent, int ms) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        String video = FileUtil.getSlideVideo() + "/.slide_video_tmp.mp4";
        // The metadata shadow is told the duration because it does not read the file; the real
        // file is probed with ffprobe below.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, Uri.fromFile(new File(video))),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        VideoMakerActivity maker = Robolectric.buildActivity(VideoMakerActivity.class, intent).setup().get();
        waitFor(() -> maker.mPlayer != null);
        // ffprobe's csv output for the video stream's width and height.
        assertEquals("720,720", probe(video, "-select_streams", "v", "-show_entries", "stream=width,height"));
        // The real length must be within 100 ms; for 2000 that is 1900 to 2100.
        assertEquals(ms, durationMs(video), 100);
        return maker;
    }

    /** The colours of the written 720 x 720 .N.jpg files, in order. */
    private static String written() {
        String colors = "";
        String dir = FileUtil.getImageInput();
        // Files are decoded by index up to the folder's entry count, so the folder must hold only
        // .0.jpg to .(n-1).jpg.
        for (int i = 0; i < new File(dir).list().length; i++) {
            Bitmap bitmap = BitmapFactory.decodeFile(dir + "/." + i + ".jpg");
            assertEquals("720x720", bitmap.getWidth() + "x" + bitmap.getHeight());
            int c = bitmap.getPixel(360, 360);
            // Blue is tested first, then green, else red; a white centre would read as 'B'.
            colors += Color.blue(c) > 128 ? 'B' : Color.green(c) > 128 ? 'G' : 'R';
        }
        return colors;
    }

    /** Per cell, the view's text ("" hidden, "1" a shown image). */
    private static String shown(GridView grid, int id) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View view = grid.getChildAt(i).findViewById(id);
            // A hidden view gives "", a shown TextView gives its text, and any other shown view
            // gives "1".
            shown.add(!view.isShown() ? "" : view instanceof TextView t ? t.getText().toString() : "1");
        }
        return shown.toString();
    }

    private static void idle() {
        // Runs tasks already due on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
