/*
 * Shows every image path MediaStore reports, newest first, in a grid and lets the user pick
 * pictures in order. loadImages fills allPaths once in onCreate, and taps toggle a path in
 * pickedPaths, whose order is the pick order. The adapter draws each cell from both lists, with
 * the cell's 1-based place in pickedPaths as its badge. The next button refuses an empty pick and
 * sends a copy of pickedPaths to SortAndEditActivity.
 */
package com.pelbevex.music.video;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbevex.mylibs.ConfigLibs;

import java.util.ArrayList;

/**
 * Grid of the device's images, newest first; taps pick and unpick them, next opens the sort
 * screen with the picked paths in pick order.
 */
public class GalleryActivity extends BaseAppCompat {
    /**
     * Filled once by loadImages in MediaStore's order; grid positions index straight into it.
     */
    private final ArrayList<String> allPaths = new ArrayList<>();
    /**
     * Order here is the order the pictures were tapped, so index + 1 is the number a cell shows.
     */
    private final ArrayList<String> pickedPaths = new ArrayList<>();
    private GalleryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        setUpToolbar(R.string.gallery_name);
        // Filled before the adapter is set, so the first layout already sees the whole list
        // without a refresh.
        loadImages();
        GridView gridView = (GridView) findViewById(R.id.gridGallery);
        adapter = new GalleryAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = allPaths.get(position);
                // remove returns true when the path was already picked, which unpicks it;
                // otherwise it is appended. Example: after picking A, B and C, tapping B leaves
                // [A, C], so C's badge drops from 3 to 2.
                if (!pickedPaths.remove(path)) {
                    pickedPaths.add(path);
                }
                // The whole grid is redrawn because unpicking shifts the numbers of every later
                // pick.
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickedPaths.isEmpty()) {
                    showToast(getString(R.string.pick_some_pictures));
                    return;
                }
                Intent intent = new Intent(GalleryActivity.this, SortAndEditActivity.class);
                // A copy is sent, so later taps on this screen do not change the list handed over.
                intent.putStringArrayListExtra(SortAndEditActivity.SENT_LIST_PATH, new ArrayList<>(pickedPaths));
                startActivity(intent);
            }
        });
    }

    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // With no cursor the list stays empty and the grid shows no cells.
        if (cursor == null) {
            return;
        }
        try {
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column);
                // Rows without a file path are skipped, so positions and paths stay in step.
                if (path != null) {
                    allPaths.add(path);
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if the DATA column is missing and
            // getColumnIndexOrThrow throws.
            cursor.close();
        }
    }

    private class GalleryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return allPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return allPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_gallery, parent, false);
                // Height is set only when a cell is first inflated; recycled cells keep it.
                convertView.findViewById(R.id.imgGallery).getLayoutParams().height = ConfigLibs.SCREENWIDTH / 3;
            }
            String path = allPaths.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.imgGallery);
            // Loaded on every bind because a recycled view may still show another path.
            Glide.with(GalleryActivity.this).load(path).centerCrop().into(image);
            TextView number = (TextView) convertView.findViewById(R.id.txtPickNumber);
            // indexOf gives -1 for an unpicked path, which hides the badge; index 0 shows "1".
            int pick = pickedPaths.indexOf(path);
            number.setVisibility(pick < 0 ? View.GONE : View.VISIBLE);
            number.setText(String.valueOf(pick + 1));
            return convertView;
        }
    }
}
