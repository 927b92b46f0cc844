/*
 * Tests VideoMakerActivity's save flow end to end. A local HTTP server serves the frame list,
 * ffmpeg reads back the saved video, and Robolectric shadows observe dialogs, toasts, the media
 * scanner and started activities. maker() points the static ResourceUltil and ConfigLibs URLs at
 * the server, writes two blue input pictures, registers a duration for the temporary slide video
 * and waits for the player. save() then fills the name dialog and returns the path carried by the
 * preview intent. tearDown first waits until no FFmpeg command is running, and only then stops the
 * server.
 */
package com.pelbevex.music.video;

import static com.pelbevex.music.video.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.*;

import com.afollestad.materialdialogs.*;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.pelbevex.music.video.ultil.*;
import com.pelbevex.mylibs.ConfigLibs;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

/** Saving the made slide video (with or without a frame), the preview it opens, and the studio. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    /**
     * Paths served by the test's server. The server looks paths up on each request, so entries
     * added before maker() is called are served.
     */
    private final Map<String, byte[]> files = files();
    private HttpServer server;
    /**
     * Set by maker(). save() reads its started activities.
     */
    private VideoMakerActivity a;

    @After
    public void tearDown() throws Exception {
        // Keeps idling the looper while an ffmpeg command still runs, so a test's encode does not
        // carry on past its own end.
        waitFor(() -> !FFmpeg.getInstance(null).isFFmpegCommandRunning());
        // The studio test never calls maker(), so no server exists to stop.
        if (server != null) server.stop(0);
    }

    @Test
    public void savesWithFrameDrawnAndOpensPreview() throws Exception {
        // A 90 x 90 red frame with a fully transparent 50 x 50 hole (x and y from 20 to 69). On
        // the saved video, red should stay at the edge and the blue pictures should show through
        // the middle.
        Bitmap png = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        png.eraseColor(Color.RED);
        for (int x = 20; x < 70; x++) for (int y = 20; y < 70; y++) png.setPixel(x, y, 0);
        File f = write(png, File.createTempFile("frame", ".png"));
        // One frame entry whose url_video names the PNG served at /f.png below.
        files.put("/frames.json", "{\"data\":[{\"id\":1,\"thumbnail\":\"t.png\",\"url_video\":\"f.png\"}]}".getBytes());
        files.put("/f.png", Files.readAllBytes(f.toPath()));
        maker();
        RecyclerView list = a.findViewById(R.id.recycler_frame_video);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Clicks the entry at adapter position 1. The border view then gets a BitmapDrawable once
        // the PNG has been fetched.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llMainFilter).performClick();
        ImageView overlay = a.findViewById(R.id.iv_video_border);
        waitFor(() -> overlay.getDrawable() instanceof BitmapDrawable);

        a.findViewById(R.id.btnSave).performClick();
        String path = save("my clip");
        // The typed spaces are dropped: "my clip" is saved as myclip.mp4 in the my-video folder.
        assertEquals(FileUtil.getMyVideo() + "/myclip.mp4", path);
        // Extracts the first video frame to a PNG next to the temp file, for pixel checks.
        run("ffmpeg", "-v", "error", "-i", path, "-frames:v", "1", f + ".png");
        Bitmap frame = BitmapFactory.decodeFile(f + ".png");
        // (40, 40) lies in the frame's red border and (360, 360) in its hole over the blue
        // pictures. The loose thresholds allow for lossy encoding.
        int border = frame.getPixel(40, 40), middle = frame.getPixel(360, 360);
        assertTrue(Color.red(border) > 200 && Color.blue(border) < 60 && Color.blue(middle) > 200 && Color.red(middle) < 60);

        // Builds the preview from the intent the maker started. The saved path must also have been
        // passed to the media scanner.
        PreviewVideoActivity p = preview(shadowOf(a).getNextStartedActivity());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        p.findViewById(R.id.btnShareMore).performClick();
        // Share-more starts a wrapping intent. Its EXTRA_INTENT is an ACTION_SEND carrying the
        // file URI, and text ending in the store link plus the package name.
        Intent sent = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(Uri.fromFile(new File(path)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(ConfigLibs.linkPlay + p.getPackageName()));
    }

    @Test
    public void backOffersSaveThenEmptyNameCopiesVideoUnderAppNameAndTime() throws Exception {
        maker();
        // Back before any save shows the not_saved_title dialog. Its positive button opens the
        // name dialog that save() fills.
        a.onBackPressed();
        assertEquals(a.getString(R.string.not_saved_title), dialog().getTitleView().getText().toString());
        click(DialogAction.POSITIVE);
        String path = save("");
        // An empty name yields the app name followed by thirteen digits and .mp4.
        assertTrue(path, new File(path).getName().matches(a.getString(R.string.app_name) + "\\d{13}\\.mp4"));
        // The saved file is byte-for-byte the temporary slide video, so saving copies it rather
        // than encoding again.
        assertArrayEquals(Files.readAllBytes(new File(FileUtil.getSlideVideo(), ".slide_video_tmp.mp4").toPath()), Files.readAllBytes(new File(path).toPath()));
        // Once saved, back shows the exit dialog instead, and its positive button finishes the
        // activity.
        a.onBackPressed();
        assertEquals(a.getString(R.string.exit_title), dialog().getTitleView().getText().toString());
        click(DialogAction.POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void takenNameAsksAgainAndBackCancelCloses() throws Exception {
        maker();
        // A one-byte file that the typed name "tak en" maps to once the space is removed.
        File taken = touch("taken.mp4");
        a.findViewById(R.id.btnSave).performClick();
        MaterialDialog first = dialog();
        first.getInputEditText().setText("tak en");
        click(DialogAction.POSITIVE);
        // A taken name gives a type_name_exited toast and a new name dialog in place of the first.
        assertEquals(a.getString(R.string.type_name_exited), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog() != first && dialog().isShowing());
        // Cancel the name dialog, then choose negative on the not-saved dialog. The activity
        // finishes, no preview is started and the existing file keeps its one byte.
        click(DialogAction.NEGATIVE);
        a.onBackPressed();
        click(DialogAction.NEGATIVE);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(1, taken.length());
    }

    @Test
    public void studioListsSavedVideosAndOpensPreview() throws Exception {
        // The studio lists files from the my-video folder, which touch() writes into.
        File video = touch("one.mp4");
        StudioVideoActivity s = Robolectric.buildActivity(StudioVideoActivity.class).setup().get();
        RecyclerView list = s.findViewById(R.id.recyclerStudio);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("one.mp4", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(s).getNextStartedActivity();
        assertEquals(video.getPath(), intent.getStringExtra(Config.SENT_PATH));
        ((MyApplication) s.getApplication()).setAdsList(new ArrayList<>(List.of(MainActivityTest.ad("a", true), MainActivityTest.ad("b", true))));
        var preview = Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup();
        ViewPager pager = preview.get().findViewById(R.id.viewpagerImage);
        // After pause, stop and destroy, five seconds of looper time run. The pager must still be
        // on item 0, so nothing still posted may move it.
        preview.pause().stop().destroy();
        ShadowLooper.shadowMainLooper().idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(0, pager.getCurrentItem());
    }

    /** The video maker over two small pictures, its frame list served here; once it plays. */
    private void maker() throws Exception {
        // Requests are recorded into a list that no test reads.
        server = server(files, new ArrayList<>());
        String base = base(server) + "/";
        ResourceUltil.thumbnail_frame = ResourceUltil.video_frame = base;
        ResourceUltil.json_frames = base + "frames.json";
        ConfigLibs.json_effect = base + "effects.json";
        // Two 64 x 64 blue pictures named .0.jpg and .1.jpg in the image input folder; these are
        // the slide video's inputs.
        for (int i = 0; i < 2; i++) picture(new File(FileUtil.getImageInput(), "." + i + ".jpg"), Color.BLUE, 64, 64);
        // The metadata retriever shadow does not read the file, so the temporary video's 2000 ms
        // duration is registered for its URI.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(new File(FileUtil.getSlideVideo() + "/.slide_video_tmp.mp4"))), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        a = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
        // Idles the looper until the activity has created its player.
        waitFor(() -> a.mPlayer != null);
    }

    /** Names the video in the name dialog; the path of the preview that opens. */
    private String save(String name) throws Exception {
        dialog().getInputEditText().setText(name);
        click(DialogAction.POSITIVE);
        // Uses peek rather than get, so the intent stays queued for a later getNextStartedActivity
        // in the calling test.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = shadowOf(a).peekNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), intent.getComponent().getClassName());
        String path = intent.getStringExtra(Config.SENT_PATH);
        // Over 1000 bytes, so an actual video was written, not an empty or one-byte file.
        assertTrue(path, new File(path).length() > 1000);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));
        return path;
    }

    private static File touch(String name) throws Exception {
        // Writes exactly one byte, so a length of 1 later shows the file was not overwritten.
        return Files.write(new File(FileUtil.getMyVideo(), name).toPath(), new byte[]{1}).toFile();
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(DialogAction which) {
        dialog().getActionButton(which).performClick();
    }

    private static PreviewVideoActivity preview(Intent intent) {
        // Sets a 360 x 640 dp screen before creating the preview, so the one-line checks on the
        // share buttons apply at that width.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp");
        PreviewVideoActivity p = Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup().get();
        String shown = ((TextView) p.findViewById(R.id.tvPath)).getText().toString();
        // The shown path text must contain ": " followed by the folder constants joined.
        assertTrue(shown, shown.contains(": " + Config.PATH_FOLDER + Config.PATH_VIDEO));
        for (int id : new int[]{R.id.btnShareFace, R.id.btnShareInsta, R.id.btnShareYoutube, R.id.btnShareMore})
            assertEquals(1, ((TextView) p.findViewById(id)).getLineCount());
        return p;
    }
}
