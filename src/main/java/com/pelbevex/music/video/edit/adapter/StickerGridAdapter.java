/*
 * Supplies a GridView with square thumbnails of drawable resource ids, loaded through Glide with a
 * crossfade and no disk cache. The inflater is fetched once in the constructor and reused for
 * every new row. Cells are sized to pW only when first inflated, and recycled rows reuse their
 * holder from the view tag. setObjects swaps the array without notifying the grid.
 */
package com.pelbevex.music.video.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelbevex.music.video.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class StickerGridAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Side length in pixels of each square cell.
	 */
	private int pW = 0;
	private int[] objects;

	public StickerGridAdapter(Context context, int[] objects, int pW) {
		this.context = context;
		this.objects = objects;
		this.pW = pW;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return objects.length;
	}

	@Override
	public Object getItem(final int i) {
		// Returns the resource id at i, boxed as an Integer.
		return objects[i];
	}

	@Override
	public long getItemId(final int i) {
		// The position doubles as the id, so ids are not stable once the array changes.
		return i;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final int thumb = objects[position];
		ViewHolder holder;
		View rowView = convertView;
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.resource_item, null);
			holder = new ViewHolder(rowView);
			// Sizing happens only here, because a recycled row keeps the size it was given when
			// first inflated.
			holder.llForm.getLayoutParams().height = pW;
			holder.llForm.getLayoutParams().width = pW;
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		// Glide's into on an ImageView cancels any earlier request on that view, so a recycled
		// cell is not overwritten by a stale load.
		Glide.with(context).load(thumb)
				.crossFade().diskCacheStrategy(DiskCacheStrategy.NONE)
				.into(holder.imgThumb);
		return rowView;
	}

	public StickerGridAdapter setObjects(int[] objects) {
		this.objects = objects;
		return this;
	}

	class ViewHolder {
		private ImageView imgThumb;
		private LinearLayout llForm;

		public ViewHolder(View base) {
			this.llForm = (LinearLayout) base.findViewById(R.id.llForm);
			this.imgThumb = (ImageView) base.findViewById(R.id.view_resource);
		}
	}
}
