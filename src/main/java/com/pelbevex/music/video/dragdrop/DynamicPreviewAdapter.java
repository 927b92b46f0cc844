/*
 * Fills a reorderable grid with square image cells from file paths, each with a 1-based position
 * label and an optional delete badge. It keeps its own copy of the paths, and getView reads only
 * that copy, so setPathList changes what is drawn. The delete flag set by setIsDelete decides
 * badge visibility on every bind. Tapping a badge clears the flag and hands the position to the
 * activity's deleteItemImage. Images load through Glide as bitmaps with no disk cache.
 */
package com.pelbevex.music.video.dragdrop;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbevex.music.video.R;
import com.pelbevex.music.video.SortAndEditActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

public class DynamicPreviewAdapter extends BaseDynamicGridAdapter {
    private SortAndEditActivity context;
    private boolean isDelete = false;
    /**
     * The paths getView draws from, indexed by grid position.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    /**
     * Side length of each square cell, fixed at construction.
     */
    private int pW;

    public DynamicPreviewAdapter(SortAndEditActivity context, List<String> pathList, int columnCount, int pW) {
        super(context, pathList, columnCount);
        // The elements are copied, so later changes to the caller's list do not reach this one.
        this.pathList.addAll(pathList);
        this.context = context;
        this.pW=pW;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        CheeseViewHolder holder;
        View rowView = convertView;
        if (null == rowView) {
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_drag, null);
            holder = new CheeseViewHolder(rowView);
            // The size is applied only when a row is first inflated, because recycled rows keep
            // their layout params.
            holder.rlMain.getLayoutParams().width=pW;
            holder.rlMain.getLayoutParams().height=pW;
            rowView.setTag(holder);
        } else {
            holder = (CheeseViewHolder) rowView.getTag();
        }
        final CheeseViewHolder finalHolder = holder;
        // A recycled row's earlier load is cancelled, so it can't fill the row after this one.
        if (holder.target != null) Glide.clear(holder.target);
        // The target is kept in the holder so the clear above can cancel it when this row is
        // reused. The 200 by 200 target size sets the decode size regardless of pW.
        holder.target = Glide.with(context).load(pathList.get(position)).asBitmap().dontAnimate()
                .placeholder(R.color.colorTranparent)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Bitmap>(200, 200) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        // Blanks the cell while the new bitmap loads, so a reused row does not
                        // briefly show the previous path's image.
                        finalHolder.image.setImageResource(android.R.color.transparent);
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        finalHolder.image.setImageBitmap(bitmap);
                    }
                });

        // Positions are shown from one, so position 0 reads "1".
        holder.posImage.setText(String.valueOf(position + 1));
        if (isDelete) {
            holder.imgDel.setVisibility(View.VISIBLE);
        } else {
            holder.imgDel.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind because it captures position, and a reused row
        // must report its new position.
        holder.imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before the callback, so the next bind of any row hides its
                // badge.
                isDelete = false;
                context.deleteItemImage(position);

            }
        });
        return rowView;
    }

    /**
     * The given list is stored by reference, not copied, so the caller and the adapter share it
     * afterwards.
     */
    public DynamicPreviewAdapter setPathList(ArrayList<String> pathList) {
        this.pathList = pathList;
        return this;
    }

    public ArrayList<String> getPathList() {
        return pathList;
    }

    /**
     * Returns this for chaining. Rows pick up the new value only when they are next bound.
     */
    public DynamicPreviewAdapter setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
        return this;
    }

    public boolean isDelete() {
        return isDelete;
    }

    private class CheeseViewHolder {
        private ImageView image, imgDel;
        private TextView posImage;
        private RelativeLayout rlMain;
        /**
         * The most recent load started for this row, or null before the first bind.
         */
        private SimpleTarget<Bitmap> target;

        private CheeseViewHolder(View base) {
            this.image = (ImageView) base.findViewById(R.id.item_img);
            this.imgDel = (ImageView) base.findViewById(R.id.imgeDelDrop);
            this.posImage = (TextView) base.findViewById(R.id.posImage);
            this.rlMain = (RelativeLayout) base.findViewById(R.id.rMainPhoto);
        }
    }
}
