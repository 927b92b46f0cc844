/*
 * Provides helpers for the UI tests. A content provider answers media-store queries from two
 * static file lists, and there are image writers and ffmpeg and ffprobe calls run as external
 * processes. There is also a local HTTP server over a caller-owned map, and a loop that idles the
 * paused main looper until a condition holds. mediaStore() fills the static lists and registers
 * the provider, so it must run before an activity queries the store. run() fails the test on any
 * non-zero exit, so song and probe assert that the tool succeeded, while durationMs turns any
 * failure into 0.
 */
package com.pelbevex.music.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * Shared test helpers: the device's media store over files that the tests make, a local HTTP
 * server, Debian's ffmpeg and ffprobe, and waiting on the paused main looper.
 */
final class TestSupport {
    /**
     * Read by MediaStoreProvider.query on every query; mediaStore() replaces the contents of both
     * lists.
     */
    static final List<File> images = new ArrayList<>();
    static final List<File> songs = new ArrayList<>();

    private TestSupport() {
    }

    /** Media store rows (images, music) over the files in {@link #images} and {@link #songs}. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A URI whose path contains "audio" reads the songs; any other URI, including image
            // URIs, reads the images.
            boolean audio = uri.getPath().contains("audio");
            List<File> files = audio ? songs : images;
            // A null projection yields only the _id and _data columns.
            String[] columns = projection != null ? projection : new String[]{"_id", "_data"};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                String name = file.getName();
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    switch (columns[c]) {
                        // Ids are 1-based list positions, and album_id takes the same value.
                        case "_id": case "album_id": row[c] = i + 1; break;
                        case "_data": row[c] = file.getAbsolutePath(); break;
                        case "_display_name": row[c] = name; break;
                        // The name without its extension. A name with no '.' makes lastIndexOf
                        // return -1, and substring then throws.
                        case "title": row[c] = name.substring(0, name.lastIndexOf('.')); break;
                        case "artist": row[c] = "Artist " + (i + 1); break;
                        // Song durations are probed with ffprobe on every query; image rows get 0.
                        case "duration": row[c] = audio ? durationMs(file.getPath()) : 0; break;
                        // Rows always keep list order, since the sort argument is ignored. Other
                        // columns get size minus i, for example 3, 2, 1 for three files, so their
                        // values fall down the rows.
                        default: row[c] = files.size() - i;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Registers the media store with the given files, and has the MediaPlayer stand-in report
     * each file's real length.
     */
    static void mediaStore(List<File> imageFiles, List<File> songFiles) {
        images.clear();
        images.addAll(imageFiles);
        songs.clear();
        songs.addAll(songFiles);
        // Registers the provider under the media store authority, so resolver queries on
        // MediaStore URIs reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Each prepared source reports the length ffprobe finds for its file path, or 0 if probing
        // fails.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs(pathOf(source)), 0));
    }

    private static String pathOf(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return ((String) field.get(source)).replaceFirst("^file://", "");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A solid-colour picture of w x h as a JPEG (or PNG for a .png name). */
    static File picture(File file, int color, int w, int h) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return write(bitmap, file);
    }

    static File write(Bitmap bitmap, File file) throws IOException {
        // Creates the parent folders first. Compression uses quality 95, which PNG ignores.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** A tone of the given seconds, made by ffmpeg. */
    static File song(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        // ffmpeg's lavfi sine source at 440 Hz for the given seconds; -y overwrites an existing
        // file.
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, file.getPath());
        return file;
    }

    /** ffprobe's value of one entry, e.g. "format=duration" or "stream=width,height" with "-select_streams v". */
    static String probe(String path, String... args) throws Exception {
        // csv=p=0 prints only the values, comma-separated, for example "720,720" or "2.000000".
        List<String> cmd = new ArrayList<>(List.of("ffprobe", "-v", "error", "-of", "csv=p=0"));
        cmd.addAll(List.of(args));
        cmd.add(path);
        return run(cmd.toArray(new String[0])).trim();
    }

    static int durationMs(String path) {
        try {
            // Seconds to milliseconds, truncated: "2.045000" gives 2045. A non-zero exit or
            // unparsable output gives 0.
            return (int) (Double.parseDouble(probe(path, "-show_entries", "format=duration")) * 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    static String run(String... cmd) throws Exception {
        // stderr is merged into stdout so failures show the tool's messages. Output is read to the
        // end before waitFor, so the process cannot stall on a full pipe.
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The output is the assertion message when the exit code is not 0.
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    /** Runs the main looper until the condition holds, for work that other threads post back. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows two minutes of wall-clock time. Each pass runs the due main-looper tasks, then
        // checks the condition, then sleeps 20 ms so other threads can post their results.
        long end = System.currentTimeMillis() + 120_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** A local HTTP server on 127.0.0.1 serving the given paths; other paths answer 404. */
    static HttpServer server(Map<String, byte[]> files, List<String> requests) throws IOException {
        // Port 0 lets the system choose a free port; base() reads it back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Every requested path is recorded, including those that get a 404.
            requests.add(path);
            byte[] body = files.get(path);
            // For a 404, length -1 means no body; for a 200, the exact byte count is sent before
            // writing.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    static Map<String, byte[]> files() {
        // Concurrent because tests may add entries while the server thread reads them.
        return new ConcurrentHashMap<>();
    }

    static String base(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** What the view shows, drawn into a PNG file. */
    static void screenshot(View view, File png) throws IOException {
        // The view must already be laid out, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        write(bitmap, png);
    }
}
