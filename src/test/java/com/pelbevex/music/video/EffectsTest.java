/*
 * Runs VideoMakerActivity against a local HTTP server after pointing the frame and effect list,
 * thumbnail and download URLs at it. Each test fills the shared path-to-bytes map with the list
 * JSON and files it needs, and the server records every request path in a shared list. start()
 * then builds the screen and waits for its fetches, and tap() clicks an item and waits for its
 * download. The tests check item counts, the overlay bitmap, the progress bar, the files saved and
 * which paths were requested.
 */
package com.pelbevex.music.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.*;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.pelbevex.music.video.ultil.*;
import com.pelbevex.mylibs.ConfigLibs;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

/** VideoMakerActivity's Theme and Effect lists from a local server, their downloads, the overlay. */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
    /**
     * Each list shows one leading item beyond its JSON entries, so eight frames and one effect
     * read as counts(9, 2).
     */
    static final int FRAMES = R.id.recycler_frame_video, EFFECTS = R.id.recycler_filter_video;
    final Map<String, byte[]> files = TestSupport.files();
    /**
     * Copy-on-write because the server adds paths from its own threads while the test thread reads
     * and clears the list.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    HttpServer server;
    VideoMakerActivity a;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server(files, requests);
        String b = TestSupport.base(server);
        ResourceUltil.json_frames = b + "/frames.json";
        ResourceUltil.thumbnail_frame = b + "/tf/";
        ResourceUltil.video_frame = b + "/f/";
        ConfigLibs.json_effect = b + "/effects.json";
        ConfigLibs.thumbnail_effect = b + "/te/";
        ConfigLibs.video_effect = b + "/e/";
        TestSupport.picture(new File(FileUtil.getImageInput(), ".0.jpg"), 0xff0000ff, 64, 64);
        TestSupport.mediaStore(List.of(), List.of());
        // Robolectric's retriever answers only with metadata registered for a data source, so the
        // temporary slide video gets an entry before the screen reads it.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(new File(FileUtil.getSlideVideo(), ".slide_video_tmp.mp4"))), 9, "1000");
    }

    @After
    public void tearDown() { server.stop(0); }

    /**
     * Builds {"data":[...]} with one entry per name, where id is the index, thumbnail is
     * "t<i>.png" and url_video is the name. For example, json("x.png") gives
     * {"data":[{"id":0,"thumbnail":"t0.png","url_video":"x.png"}]}.
     */
    static byte[] json(String... names) {
        StringJoiner s = new StringJoiner(",", "{\"data\":[", "]}");
        for (int i = 0; i < names.length; i++)
            s.add("{\"id\":" + i + ",\"thumbnail\":\"t" + i + ".png\",\"url_video\":\"" + names[i] + "\"}");
        return s.toString().getBytes();
    }

    /**
     * Always serves a one-entry effect list, so only the frame list differs between tests; lists()
     * with no names serves an empty frame list.
     */
    void lists(String... frames) {
        files.put("/frames.json", json(frames));
        files.put("/effects.json", json("x.png"));
    }

    static byte[] png() throws IOException { // half-transparent
        // Written to the cache folder as a 90×90 image, then read back so the server can serve it
        // as bytes.
        return Files.readAllBytes(TestSupport.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "o.png"), 0x80ff0000, 90, 90).toPath());
    }

    /** Starts the screen; waits for its slide video and both list fetches. */
    void start() throws Exception {
        a = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
        TestSupport.waitFor(() -> !FFmpeg.getInstance(a).isFFmpegCommandRunning());
        fetched();
    }

    void fetched() throws Exception { // the fetches are AsyncTasks on one serial executor
        CountDownLatch done = new CountDownLatch(1);
        // Queued behind the fetch tasks on the serial executor, the countdown runs only after they
        // have finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        TestSupport.waitFor(() -> done.getCount() == 0);
        TestSupport.waitFor(() -> true);
    }

    /** Item counts of both lists ("none" only without adapter). */
    void counts(int... expected) {
        // Both start at 1, so a list with no adapter reads the same as a list holding only its
        // leading item.
        int[] n = {1, 1};
        for (int i = 0; i < 2; i++) {
            RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(i == 0 ? FRAMES : EFFECTS)).getAdapter();
            if (ad != null) n[i] = ad.getItemCount();
        }
        assertArrayEquals(expected, n);
    }

    View item(int list, int pos, int id) {
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    /** Taps an item, waits for its download (if any); returns its progress bar. */
    ProgressBar tap(int list, int pos) throws Exception {
        // The bar is looked up before the click; because the wait is for GONE, an item that needs
        // no download returns at once.
        ProgressBar bar = (ProgressBar) item(list, pos, R.id.progressBarDown);
        item(list, pos, R.id.llMainFilter).performClick();
        TestSupport.waitFor(() -> bar.getVisibility() == View.GONE);
        return bar;
    }

    Bitmap overlay() {
        Object d = ((ImageView) a.findViewById(R.id.iv_video_border)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    View front(int tab) {
        ((TabLayout) a.findViewById(R.id.tabsToolsMenu)).getTabAt(tab).select();
        ViewGroup tools = a.findViewById(R.id.viewTools);
        // The selected tab's panel is expected as the last child of viewTools.
        return tools.getChildAt(tools.getChildCount() - 1);
    }

    void failsWithNoConnect() {
        // Failure shows the no-connect toast, leaves the item's download mark visible so it can be
        // tapped again, writes nothing to the effect folder and sets no overlay.
        assertEquals(a.getString(R.string.no_connect), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, item(EFFECTS, 1, R.id.ivDownCheck).getVisibility());
        assertArrayEquals(new String[0], new File(FileUtil.getEffectFolder()).list());
        assertNull(overlay());
    }

    @Test
    public void themeListDownloadsTappedFrameAndShowsIt() throws Exception {
        String[] names = {"a", "b", "c", "d", "e", "f", "g", "h"};
        lists(names);
        for (String n : names) files.put("/f/" + n, png());
        start();
        // Tab 2 brings the effect bar forward and tab 0 the frame bar.
        assertSame(a.findViewById(R.id.appBarEffect), front(2));
        assertSame(a.findViewById(R.id.appBarFrame), front(0));
        counts(9, 2);
        // Nine thumbnails are expected: eight under /tf/ for the frames and one under /te/ for the
        // effect.
        TestSupport.waitFor(() -> requests.stream().filter(r -> r.startsWith("/t")).count() >= 9);
        assertTrue(requests.containsAll(List.of("/tf/t0.png", "/tf/t7.png", "/te/t0.png")));
        for (int i = 1; i <= 8; i++) {
            assertEquals(100, tap(FRAMES, i).getProgress());
            // The overlay is scaled to 720 px wide; its centre pixel's alpha must stay within 8 of
            // 0x80.
            assertEquals(720, overlay().getWidth());
            assertEquals(0x80, overlay().getPixel(360, 360) >>> 24, 8); // still half-transparent
        }
        assertEquals(8, new File(FileUtil.getImageBorder()).list().length); // none lost to "none"
        Bitmap last = overlay();
        tap(FRAMES, 1); // downloaded: shown at once, no new fetch
        assertNotSame(last, overlay());
        // Eight /f/ requests for eight frames shows that the second tap on item 1 fetched nothing.
        assertEquals(8, requests.stream().filter(r -> r.startsWith("/f/")).count());
        // Position 0 is the leading item, and tapping it clears the overlay.
        tap(FRAMES, 0);
        assertNull(overlay());
    }

    @Test
    public void cachedListsServeWhenOfflineOrWhenFetchFails() throws Exception {
        lists("a", "b");
        start();
        // The server now has nothing, yet the second start still shows 3 and 2 items, served from
        // what the first start kept.
        files.clear();
        requests.clear();
        start();
        assertTrue(requests.contains("/frames.json"));
        counts(3, 2);
        // With no active network, the third start requests neither list and still shows the kept
        // lists.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        requests.clear();
        start();
        assertFalse(requests.contains("/frames.json") || requests.contains("/effects.json"));
        counts(3, 2);
    }

    @Test
    public void withNothingCachedTapOnCheckDataLoadsBothLists() throws Exception {
        start();
        View check = a.findViewById(R.id.tvCheckData);
        // With nothing served and nothing kept, the check-data view is the panel in front for tab
        // 2.
        assertSame(check, front(2));
        assertTrue(check.isShown());
        counts(1, 1);
        lists("a", "b");
        // The lists are served only now, so one click must load both of them.
        check.performClick();
        fetched();
        counts(3, 2);
        assertFalse(check.isShown());
    }

    @Test
    public void nameClimbingOutOfItsFolderIsRefusedBeforeAnyRequest() throws Exception {
        files.put("/effects.json", json("./x.png")); // written as "/../x.png"
        start();
        tap(EFFECTS, 1);
        failsWithNoConnect();
        assertTrue(requests.stream().noneMatch(r -> r.endsWith("x.png")));
        assertFalse(new File(new File(FileUtil.getEffectFolder()).getParentFile(), "x.png").exists());
    }

    @Test
    public void failedDownloadShowsNoConnectAndStaysDownloadable() throws Exception {
        lists();
        server.createContext("/e/", x -> { // a body cut short leaves a partial file
            requests.add(x.getRequestURI().getPath());
            // Declares 90000 bytes but sends 30000 and closes, so the client's read ends short.
            x.sendResponseHeaders(200, 90000);
            x.getResponseBody().write(new byte[30000]);
            x.close();
        });
        start();
        tap(EFFECTS, 1);
        failsWithNoConnect();
        assertEquals(4, requests.stream().filter("/e/x.png"::equals).count()); // 3 retries
        // Once this context is removed, the map-backed handler answers /e/ again, now with a full
        // PNG.
        server.removeContext("/e/");
        files.put("/e/x.png", png());
        tap(EFFECTS, 1);
        assertNotNull(overlay());
        // The downloaded file is stored under the name with a leading dot.
        assertTrue(new File(FileUtil.getEffectFolder(), ".x.png").exists());
    }
}
