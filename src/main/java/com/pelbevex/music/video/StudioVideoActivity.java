/*
 * Lists the .mp4 files of the studio folder, newest first, with a thumbnail and name, and opens a
 * tapped one in PreviewVideoActivity by its absolute path. The list is rebuilt in every onResume
 * rather than in onCreate, so it also shows videos saved or deleted on other screens. A missing or
 * empty folder shows the empty text instead. SelectMyVideoActivity reuses this screen unchanged.
 */
package com.pelbevex.music.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbevex.music.video.mystudio.ItemClickSupport;
import com.pelbevex.music.video.ultil.Config;
import com.pelbevex.music.video.ultil.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * My studio: the saved .mp4 videos, newest first; tapping one opens it in PreviewVideoActivity.
 */
public class StudioVideoActivity extends BaseAppCompat {

    /**
     * Read live by the adapter and the click handler; loadVideos replaces its contents.
     */
    private final List<File> videos = new ArrayList<>();
    private RecyclerView.Adapter<VideoHolder> adapter;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studio_video);
        setUpToolbar(R.string.studio_name);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);

        RecyclerView recycler = (RecyclerView) findViewById(R.id.recyclerStudio);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds no copy, so a notifyDataSetChanged after loadVideos is all a refresh
        // needs.
        adapter = new RecyclerView.Adapter<VideoHolder>() {
            @Override
            public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_studio_video, parent, false));
            }

            @Override
            public void onBindViewHolder(VideoHolder holder, int position) {
                File file = videos.get(position);
                holder.tvName.setText(file.getName());
                // Glide is given the video file itself as the thumbnail source.
                Glide.with(StudioVideoActivity.this).load(file).centerCrop().into(holder.ivThumb);
            }

            @Override
            public int getItemCount() {
                return videos.size();
            }
        };
        recycler.setAdapter(adapter);
        ItemClickSupport.addTo(recycler).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                Intent intent = new Intent(StudioVideoActivity.this, PreviewVideoActivity.class);
                // The position is read from videos at click time, so it matches the list as last
                // loaded.
                intent.putExtra(Config.SENT_PATH, videos.get(position).getAbsolutePath());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is the first load as well.
        loadVideos();
    }

    /** Lists the .mp4 files of the studio folder again, so new and deleted videos show. */
    private void loadVideos() {
        videos.clear();
        File[] files = new File(FileUtil.getMyVideo()).listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Directories are left out, and the name is lowercased first, so "Clip.MP4" is
                // listed too.
                return f.isFile() && f.getName().toLowerCase().endsWith(".mp4");
            }
        });
        // listFiles returns null when the folder is missing or unreadable; the list then stays
        // empty.
        if (files != null) {
            videos.addAll(Arrays.asList(files));
            Collections.sort(videos, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // b before a gives newest first: a file modified at 200 sorts ahead of one
                    // modified at 100.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
        }
        adapter.notifyDataSetChanged();
        // The empty text shows only when no video was found.
        tvEmpty.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Holds the two child views found once per inflated row, so binding does no lookups.
     */
    static class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView ivThumb;
        final TextView tvName;

        VideoHolder(View itemView) {
            super(itemView);
            ivThumb = (ImageView) itemView.findViewById(R.id.ivThumb);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }
}
