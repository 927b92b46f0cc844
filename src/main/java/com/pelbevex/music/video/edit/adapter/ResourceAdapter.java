/*
 * Binds an array of drawable resource ids to RecyclerView rows, each shown as a square thumbnail
 * with side pH. Glide loads it with a crossfade and no disk cache. setObjects swaps the array, and
 * the list only reflects the change after the RecyclerView is told to refresh.
 */
package com.pelbevex.music.video.edit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelbevex.music.video.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.MyViewHolder> {
    private Context context;
    /**
     * Side length in pixels of each square thumbnail container.
     */
    private int pH = 0;
    private int[] objects;

    public ResourceAdapter(Context context, int[] objects, int pH) {
        this.context = context;
        this.objects = objects;
        this.pH = pH;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.resource_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        int thumb = objects[position];
        // The size is set on every bind, so reused holders always match pH.
        holder.llForm.getLayoutParams().height = pH;
        holder.llForm.getLayoutParams().width = pH;
        // Each int is loaded as a resource id. Loading into the same ImageView cancels that view's
        // earlier request.
        Glide.with(context).load(thumb).crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.imgThumb);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the array, so a null array throws here.
        return objects.length;
    }

    /**
     * Returns this so a caller can chain a refresh call.
     */
    public ResourceAdapter setObjects(int[] objects) {
        this.objects = objects;
        return this;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgThumb;
        private LinearLayout llForm;

        MyViewHolder(View view) {
            super(view);
            llForm = (LinearLayout) view.findViewById(R.id.llForm);
            imgThumb = (ImageView) view.findViewById(R.id.view_resource);
        }
    }

}
