/*
 * RecyclerView adapter showing each AdsObject of the list as its Glide-loaded icon above its name.
 * When each holder is created, the item width and the icon's width and height are forced to
 * itemSize pixels, whatever the layout file says. The list is kept as given, so getItemCount
 * follows its current size.
 */
package com.pelbevex.music.video.pagerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbevex.music.video.R;
import com.pelbevex.mylibs.json.AdsObject;

import java.util.List;

/**
 * Strip of promoted apps: each item is the app icon, itemSize pixels square, over its name.
 */
public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.Holder> {

    private final Context context;
    private final List<AdsObject> list;
    private final int itemSize;

    public AdsAdapter(Context context, List<AdsObject> list, int itemSize) {
        this.context = context;
        this.list = list;
        this.itemSize = itemSize;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ads, parent, false);
        // Layout params exist here because inflate was given the parent with attachToRoot false.
        // Without a parent they would be null and this line would throw.
        view.getLayoutParams().width = itemSize;
        Holder holder = new Holder(view);
        holder.ivIcon.getLayoutParams().width = itemSize;
        holder.ivIcon.getLayoutParams().height = itemSize;
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AdsObject ads = list.get(position);
        holder.tvName.setText(ads.getName());
        // Glide replaces any earlier load into the same ImageView, so a recycled holder ends up
        // showing this item's icon rather than the previous one.
        Glide.with(context).load(ads.getIcon()).into(holder.ivIcon);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;

        Holder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.ivAdsIcon);
            tvName = (TextView) itemView.findViewById(R.id.tvAdsName);
        }
    }
}
