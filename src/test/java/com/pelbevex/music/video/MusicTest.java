/*
 * Builds VideoMakerActivity offline over three 1-second pictures and a 3-second slide video. It
 * opens MusicActivity through the screen's buttons as a real activity-for-result, and hands the
 * picker's result back by hand. Two fake songs, of 5 s and 2 s, sit in a folder whose name holds
 * an apostrophe. The tests check what the video player is given, the audio length of the merged
 * video, the files left behind and the shared MediaController's pause state. open() and close()
 * must be called in pairs, since close() reads the picker and the request that open() stored.
 */
package com.pelbevex.music.video;

import static com.pelbevex.music.video.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbevex.music.video.music.MediaController;
import com.pelbevex.music.video.music.PlayPauseView;
import com.pelbevex.music.video.ultil.Config;
import com.pelbevex.music.video.ultil.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/** A song picked in MusicActivity goes under the slide video (3 pictures, 1 s each). */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * A shared instance, so setUp cleans up its player to keep one test's playback out of the
     * next.
     */
    private final MediaController mc = MediaController.getInstance();
    private ActivityController<VideoMakerActivity> maker;
    private ActivityController<MusicActivity> picker;
    private VideoMakerActivity vm;
    private Intent request;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        mc.cleanupPlayer(app, true, true);
        // Every test runs with no active network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        File dir = new File(new File(FileUtil.getMyVideo()).getParentFile(), "it's");
        // short.mp3 lasts 2 s and long.mp3 lasts 5 s, as the picker's "0:02" row confirms.
        mediaStore(List.of(), List.of(song(new File(dir, "long.mp3"), 5), song(new File(dir, "short.mp3"), 2)));
        for (int i = 0; i < 3; i++) {
            picture(new File(FileUtil.getImageInput(), "." + i + ".jpg"), Color.rgb(80 * i, 90, 200), 64, 64);
        }
        Uri slide = Uri.fromFile(new File(FileUtil.getSlideVideo() + "/.slide_video_tmp.mp4"));
        // 3000 ms matches three pictures at the 1-second duration passed below.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, slide), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        maker = Robolectric.buildActivity(VideoMakerActivity.class,
                new Intent(app, VideoMakerActivity.class).putExtra(SortAndEditActivity.SENT_DURATION, 1f)).setup();
        vm = maker.get();
        // The player is created after setup returns, so the tests wait for it before reading its
        // source.
        waitFor(() -> vm.mPlayer != null);
    }

    @Test
    public void shortSongIsRepeatedUnderTheWholeVideo() throws Exception {
        View panel = vm.findViewById(R.id.llVideoMusic);
        ((TabLayout) vm.findViewById(R.id.tabsToolsMenu)).getTabAt(1).select();
        ViewGroup tools = (ViewGroup) panel.getParent();
        // Tab 1 must bring the music panel forward as the last child of its parent.
        assertSame(panel, tools.getChildAt(tools.getChildCount() - 1));

        MusicActivity music = open(R.id.rlAddMusic);
        View row = row(music, 1);
        assertEquals("short", text(row.findViewById(R.id.inflate_allsong_textsongname)));
        assertEquals("0:02 | Artist 2", text(row.findViewById(R.id.inflate_allsong_textsongArtisName_duration)));
        row.performClick();
        assertFalse(mc.isAudioPaused());
        assertEquals("short", text(music.findViewById(R.id.txt_playesongname)));
        music.findViewById(R.id.btnApply).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        close();
        // Returning to the maker is what pauses the song that the picker started.
        assertTrue("leaving pauses", mc.isAudioPaused());

        // The 2-second song is repeated to fill the 3-second video; the loop file is left and the
        // merge file is not.
        assertEquals(3.0, audioSeconds(), 0.15);
        assertTrue(new File(FileUtil.getSlideVideo(), Config.NAME_FILE_LOOP).exists());
        assertFalse(new File(FileUtil.getMyVideo(), ".mergefile.mp3").exists());
        assertEquals("short", text(vm.findViewById(R.id.txt_playesongname)));
    }

    @Test
    public void longSongIsAddedAsItIsAndDeleteGoesBackToSilentVideo() throws Exception {
        MusicActivity music = open(R.id.rlAddMusic);
        row(music, 0).performClick();
        music.findViewById(R.id.btnApply).performClick();
        close();

        // The 5-second song is cut to the 3-second video, so no loop file is made.
        assertEquals(3.0, audioSeconds(), 0.15);
        assertFalse(new File(FileUtil.getSlideVideo(), Config.NAME_FILE_LOOP).exists());
        vm.findViewById(R.id.btnDeleteMusic).performClick();
        // Deleting the music returns the player to the silent slide video.
        assertTrue(source().endsWith("/.slide_video_tmp.mp4"));
        assertEquals(View.VISIBLE, vm.findViewById(R.id.btnMusicChange).getVisibility());
        assertEquals("", text(vm.findViewById(R.id.txt_playesongname)));
    }

    @Test
    public void cancelKeepsTheSilentVideo() throws Exception {
        MusicActivity music = open(R.id.btnMusicChange);
        PlayPauseView bar = music.findViewById(R.id.bottombar_play);
        View row = row(music, 0);
        row.performClick();
        // A tap on the playing row pauses it, and the bottom bar toggles the same player, so both
        // views and the controller stay in step.
        assertTrue(!mc.isAudioPaused() && bar.isPlaying());
        row.performClick();
        assertTrue(mc.isAudioPaused() && !bar.isPlaying());
        bar.performClick();
        assertTrue(!mc.isAudioPaused() && bar.isPlaying());
        bar.performClick();
        assertTrue(mc.isAudioPaused() && !bar.isPlaying());
        music.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(music).getResultCode());
        close();

        assertEquals(vm.getString(R.string.add_music), text(vm.findViewById(R.id.txt_playesongname)));
        assertEquals(View.GONE, vm.findViewById(R.id.btnDeleteMusic).getVisibility());
        assertTrue(source().endsWith("/.slide_video_tmp.mp4"));
    }

    @Test
    public void missingSongFailsAndSaveCopiesTheSilentVideo() throws Exception {
        MusicActivity music = open(R.id.rlAddMusic);
        row(music, 1).performClick();
        // Deleting the chosen song before Apply is what makes the merge fail.
        songs.get(1).delete();
        music.findViewById(R.id.btnApply).performClick();
        close();
        waitFor(() -> "Merge video fail".equals(ShadowToast.getTextOfLatestToast()));
        vm.findViewById(R.id.btnSave).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText("quiet");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> shadowOf(vm).peekNextStartedActivity() != null);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));
        // Saving after the failed merge copies the silent video, so both files are the same
        // length.
        assertEquals(new File(FileUtil.getSlideVideo(), ".slide_video_tmp.mp4").length(), new File(FileUtil.getMyVideo(), "quiet.mp4").length());
    }

    private MusicActivity open(int button) {
        vm.findViewById(button).performClick();
        request = shadowOf(vm).getNextStartedActivityForResult().intent;
        assertEquals(MusicActivity.class.getName(), request.getComponent().getClassName());
        // The maker is paused while the picker is in front, as it would be when another activity
        // opens.
        maker.pause();
        return (picker = Robolectric.buildActivity(MusicActivity.class, request).setup()).get();
    }

    private void close() {
        MusicActivity music = picker.get();
        // The picker runs its full teardown before the maker gets the result and resumes.
        picker.pause().stop().destroy();
        shadowOf(vm).receiveResult(request, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        maker.resume();
    }

    private static View row(MusicActivity music, int i) throws InterruptedException {
        ListView list = music.findViewById(R.id.recycler_allSongs);
        // Rows appear only once the song list has loaded, so the test waits until row i exists.
        waitFor(() -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Waits for the player to get the video with sound; its audio's seconds. */
    private double audioSeconds() throws Exception {
        String out = FileUtil.getSlideVideo() + "/.audio_video_tmp.mp4";
        waitFor(() -> source().equals(out));
        // The probe's output for the audio stream's duration is parsed as seconds.
        return Double.parseDouble(probe(out, "-select_streams", "a", "-show_entries", "stream=duration"));
    }

    /** What the video player was last given. */
    private String source() {
        // Reads the player's private field "uri" to see what it was last given.
        return ReflectionHelpers.getField(vm.mPlayer, "uri").toString();
    }
}
