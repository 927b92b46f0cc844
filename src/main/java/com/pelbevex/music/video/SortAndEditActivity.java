/*
 * Takes the picture paths sent by the gallery and lets the user reorder them by dragging, delete
 * some and pick 1 to 5 seconds per picture. The paths list is shared with the adapter, so drags
 * and deletions edit it in place. Done copies the list, then on a worker thread decodes each
 * picture, has BitmapUtil scale it to 720 by 720 and writes it as a numbered JPEG into the image
 * input folder. Back on the main thread it opens VideoMakerActivity with the chosen seconds.
 */
package com.pelbevex.music.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pelbevex.music.video.dragdrop.DynamicGridView;
import com.pelbevex.music.video.dragdrop.DynamicPreviewAdapter;
import com.pelbevex.music.video.ultil.BitmapUtil;
import com.pelbevex.music.video.ultil.FileUtil;
import com.pelbevex.mylibs.ConfigLibs;
import com.pelbevex.mylibs.asyntask.IDoBackGround;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Arranges the picked pictures by dragging, deletes some, chooses the seconds per picture, then
 * writes them as square JPEGs for the video maker.
 */
public class SortAndEditActivity extends BaseAppCompat {
    public static final String SENT_LIST_PATH = "SENT_LIST_PATH";
    public static final String SENT_DURATION = "SENT_DURATION";
    /**
     * Width and height in pixels passed to scaleBitmap for every written picture.
     */
    private static final int sizeVideo = 720;
    /**
     * Spinner choices; the selected position indexes this array.
     */
    private static final Integer[] SECONDS = {1, 2, 3, 4, 5};
    private ArrayList<String> paths;
    private DynamicPreviewAdapter adapter;
    private Spinner spinnerSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_edit);
        setUpToolbar(R.string.sort_name);
        paths = getIntent().getStringArrayListExtra(SENT_LIST_PATH);
        // A missing extra becomes an empty list, so done shows the pick-pictures toast instead of
        // failing.
        if (paths == null) {
            paths = new ArrayList<>();
        }
        // The base adapter moves items within paths; sharing it keeps the shown list in step.
        adapter = new DynamicPreviewAdapter(this, paths, 3, ConfigLibs.SCREENWIDTH / 3);
        adapter.setPathList(paths);
        ((DynamicGridView) findViewById(R.id.gridSort)).setAdapter(adapter);

        spinnerSeconds = (Spinner) findViewById(R.id.spinnerSeconds);
        ArrayAdapter<Integer> secondsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, SECONDS);
        secondsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSeconds.setAdapter(secondsAdapter);

        findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles delete mode on the adapter, then redraws so every cell reflects the new
                // mode.
                adapter.setIsDelete(!adapter.isDelete());
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeImages();
            }
        });
    }

    public void deleteItemImage(int position) {
        // Removing from paths is enough, since the adapter reads that same list.
        paths.remove(position);
        adapter.notifyDataSetChanged();
    }

    private void writeImages() {
        if (paths.isEmpty()) {
            showToast(getString(R.string.pick_some_pictures));
            return;
        }
        // A snapshot taken on the main thread, so the worker's loop is not affected by later edits
        // to paths.
        final ArrayList<String> ordered = new ArrayList<>(paths);
        // Position 2 gives 3; stored as a float for the SENT_DURATION extra.
        final float seconds = SECONDS[spinnerSeconds.getSelectedItemPosition()];
        showLoading(getString(R.string.generating_video));
        doBackGround(new IDoBackGround() {
            @Override
            public void onDoBackGround(boolean isCancelled) {
                String dir = FileUtil.getImageInput();
                // Cleared before any write, not after.
                FileUtil.deleteFileInDir(dir);
                int index = 0;
                for (String path : ordered) {
                    Bitmap bitmap = BitmapUtil.decodePath(path);
                    // Pictures that cannot be decoded are skipped without using up a number.
                    if (bitmap == null) {
                        continue;
                    }
                    Bitmap scaled = BitmapUtil.scaleBitmap(bitmap, sizeVideo, sizeVideo);
                    // Names run .0.jpg, .1.jpg and so on; the stream is closed by
                    // try-with-resources.
                    try (FileOutputStream out = new FileOutputStream(new File(dir, "." + index + ".jpg"))) {
                        scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        // index grows only after a successful compress, so a failed write leaves
                        // no gap: the next picture reuses that name.
                        index++;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // When scaleBitmap hands back the same object, only the recycle below runs on
                    // it.
                    if (scaled != bitmap) {
                        scaled.recycle();
                    }
                    bitmap.recycle();
                }
            }

            @Override
            public void onCompleted() {
                // Runs on the main thread after the worker loop ends, as doBackGround posts it
                // there.
                dismissLoading();
                Intent intent = new Intent(SortAndEditActivity.this, VideoMakerActivity.class);
                intent.putExtra(SENT_DURATION, seconds);
                startActivity(intent);
            }
        });
    }
}
