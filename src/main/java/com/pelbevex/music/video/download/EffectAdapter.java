/*
 * Shows effect or frame thumbnails in a RecyclerView and lets the user pick one, downloading its
 * file on the first tap. Position 0 is a fixed none entry that clears the selection. Every other
 * entry loads its thumbnail from a remote base URL and is checked against the hidden local file
 * that DownloadEffect writes. Tapping a missing entry starts a DownloadEffect on the adapter's
 * single manager. Through an IDownLoadPath callback it then updates that cell, rescales the saved
 * image and hands its path to the activity.
 */
package com.pelbevex.music.video.download;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pelbevex.music.video.R;
import com.pelbevex.music.video.VideoMakerActivity;
import com.pelbevex.music.video.ultil.BitmapUtil;
import com.pelbevex.music.video.ultil.FileUtil;
import com.pelbevex.music.video.ultil.ResourceUltil;
import com.pelbevex.mylibs.ConfigLibs;
import com.pelbevex.mylibs.download.ThinDownloadManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.List;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.MyViewHolder> {
    private String TAG = EffectAdapter.class.getSimpleName();
    private List<EffectModel> objects;
    private ThinDownloadManager downloadManager;
    private VideoMakerActivity context;
    /**
     * Side length in pixels of each square cell.
     */
    private int pH = 0;
    private boolean isEffect = true;

    public EffectAdapter(VideoMakerActivity context, List<EffectModel> listFilter, int pH, boolean isEffect) {
        this.context = context;
        this.objects = listFilter;
        this.pH = pH;
        this.isEffect = isEffect;
        // Sized from the list length at construction; entries added to the list later do not
        // change it.
        downloadManager = new ThinDownloadManager(listFilter.size());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final EffectModel item = objects.get(position);
        // Mutating the existing params makes each cell a pH by pH square.
        holder.llMainFilter.getLayoutParams().height = pH;
        holder.llMainFilter.getLayoutParams().width = pH;
        // Whatever the item at index 0 holds, it is shown as the none icon.
        if (position == 0) {
            holder.ivDownCheck.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.icon_none).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imgThumbFilter);
        } else {
            String linkthumb;
            if (isEffect)
                linkthumb = ConfigLibs.thumbnail_effect + item.getThumbnail();
            else linkthumb = ResourceUltil.thumbnail_frame + item.getThumbnail();
            Glide.with(context).load(linkthumb).placeholder(R.drawable.ic_load).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imgThumbFilter);
        }


        // Must match the path DownloadEffect builds (folder plus "/." plus the name), or finished
        // downloads are never seen as present.
        final String videoPath;
        if (isEffect)
            videoPath = FileUtil.getEffectFolder() + "/." + item.getUrl_video();
        else
            videoPath = FileUtil.getImageBorder() + "/." + item.getUrl_video();

        // Checked once per bind and captured by the click listener; after a download,
        // notifyDataSetChanged rebinds the cells so the check runs again.
        final boolean isDownloaded = new File(videoPath).exists();
        if (!isDownloaded && position != 0) {
            holder.ivDownCheck.setVisibility(View.VISIBLE);
        } else
            holder.ivDownCheck.setVisibility(View.GONE);

        holder.llMainFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    context.updateSourceFilter(null);
                } else {
                    if (!isDownloaded) {
                        // Disabling clicks until a callback arrives keeps a second tap from
                        // queuing a duplicate download into the same file.
                        holder.llMainFilter.setClickable(false);
                        holder.progressBarDown.setVisibility(View.VISIBLE);
                        IDownLoadPath mIDownLoad = new IDownLoadPath() {
                            @Override
                            public void onCompleted(String path) {
                                holder.progressBarDown.setVisibility(View.GONE);
                                holder.ivDownCheck.setVisibility(View.GONE);
                                holder.llMainFilter.setClickable(true);
                                // Decodes the downloaded image, scales it to a sizeVideo square
                                // and writes it back over the same file.
                                BitmapUtil.saveBitmapNoCompression(BitmapUtil.scaleBitmap(BitmapUtil.decodePath(videoPath), context.sizeVideo, context.sizeVideo), videoPath);
                                notifyDataSetChanged();
                                context.updateSourceFilter(videoPath);
                            }

                            @Override
                            public void onCancel() {
                                // Runs both for a failed download and for a rejected file name;
                                // either way the cell goes back to its not-downloaded state.
                                context.showToastCenter(context.getString(R.string.no_connect));
                                holder.progressBarDown.setVisibility(View.GONE);
                                holder.ivDownCheck.setVisibility(View.VISIBLE);
                                holder.llMainFilter.setClickable(true);
                            }
                        };
                        // The instance is not kept; its inner listener holds the callback until
                        // the manager reports back.
                        new DownloadEffect(downloadManager, mIDownLoad, item.getUrl_video(), holder.progressBarDown, isEffect);
                    } else {
                        context.updateSourceFilter(videoPath);
                    }
                }
            }
        });

    }

    /**
     * Returns the one manager that every download from this adapter is queued on.
     */
    public ThinDownloadManager getDownloadManager() {
        return downloadManager;
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    /**
     * Holds the four views each cell binds, looked up once when the cell is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBarDown;
        private RelativeLayout llMainFilter;
        private ImageView imgThumbFilter;
        private ImageView ivDownCheck;

        public MyViewHolder(View view) {
            super(view);
            progressBarDown = (ProgressBar) view.findViewById(R.id.progressBarDown);
            llMainFilter = (RelativeLayout) view.findViewById(R.id.llMainFilter);
            imgThumbFilter = (ImageView) view.findViewById(R.id.imgThumbFilter);
            ivDownCheck = (ImageView) view.findViewById(R.id.ivDownCheck);
        }
    }
}
