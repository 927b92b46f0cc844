/*
 * Checks that the sticker and pattern groups from ResourceUltil hold the expected item counts,
 * that every sticker's resource entry name starts with its group's name, and that two adapters
 * draw those items as SIDE-pixel squares. A GridView with StickerGridAdapter and then a
 * RecyclerView with ResourceAdapter are each set as the activity's content. Each is passed to
 * assertShowsSquares, which waits for layout and compares every drawn cell with the decoded
 * resource at the same index.
 */
package com.pelbevex.music.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.pelbevex.music.video.edit.adapter.ResourceAdapter;
import com.pelbevex.music.video.edit.adapter.StickerGridAdapter;
import com.pelbevex.music.video.edit.modern.PatternModern;
import com.pelbevex.music.video.ultil.ResourceUltil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sticker and pattern groups, shown through their adapters. */
@RunWith(RobolectricTestRunner.class)
public class ResourceTest {
    /**
     * Side length in pixels. It is passed to both adapters and expected as the width and height of
     * each cell's llForm view.
     */
    private static final int SIDE = 60;

    @Test
    public void groupsShowTheirImagesAsSquaresOfTheGivenSide() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Resources res = activity.getResources();
        List<PatternModern> stickers = ResourceUltil.listSticker();
        List<PatternModern> patterns = ResourceUltil.listPattern();
        // Exact item counts per group, in list order. The tests below use sticker group index 3
        // and pattern group index 1.
        assertEquals(Arrays.asList(80, 31, 60, 80), sizes(stickers));
        assertEquals(Arrays.asList(36, 15, 12, 15), sizes(patterns));
        for (PatternModern group : stickers) {
            for (int id : group.getItems()) {
                assertTrue(res.getResourceEntryName(id), res.getResourceEntryName(id).startsWith(group.getName()));
            }
        }

        int[] foods = stickers.get(3).getItems();
        GridView grid = new GridView(activity);
        grid.setNumColumns(4);
        grid.setAdapter(new StickerGridAdapter(activity, foods, SIDE));
        // Setting the grid as the content view attaches it to the window, so layout gives the
        // children real sizes.
        activity.setContentView(grid);
        assertShowsSquares(grid, foods, res);

        int[] hearts = patterns.get(1).getItems();
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(new ResourceAdapter(activity, hearts, SIDE));
        activity.setContentView(recycler);
        assertShowsSquares(recycler, hearts, res);
    }

    private static List<Integer> sizes(List<PatternModern> groups) {
        List<Integer> sizes = new ArrayList<>();
        for (PatternModern group : groups) {
            sizes.add(group.getItems().length);
        }
        return sizes;
    }

    /** Each shown cell is SIDE square and shows its item's image. */
    private static void assertShowsSquares(ViewGroup list, int[] items, Resources res) throws Exception {
        // Idles until a second child exists and its centre pixel is non-zero. This covers both a
        // child not yet laid out (centre returns 0 for zero width) and a child whose middle is
        // still transparent.
        TestSupport.waitFor(() -> list.getChildCount() > 1 && centre(list.getChildAt(1)) != 0);
        // Advances the paused main looper one more second, so work queued after that first draw
        // runs before every child is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i).findViewById(R.id.llForm);
            assertEquals(SIDE, cell.getWidth());
            assertEquals(SIDE, cell.getHeight());
            // Child i is matched to items[i], so the visible children must start at adapter
            // position 0. The source's top-left pixel must equal the drawn view's centre pixel
            // exactly, with no tolerance.
            Bitmap image = BitmapFactory.decodeResource(res, items[i]);
            assertEquals(image.getPixel(0, 0), centre(cell.findViewById(R.id.view_resource)));
        }
    }

    /**
     * Draws the view into an ARGB bitmap of its own size and reads the middle pixel; a 60 x 60
     * view is read at (30, 30). A zero-width view returns 0 without calling createBitmap, which
     * rejects zero sizes. A transparent centre also gives 0.
     */
    private static int centre(View view) {
        if (view.getWidth() == 0) {
            return 0;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }
}
