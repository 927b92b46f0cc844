/*
 * Gives a reorderable grid its item count, items, position-based ids and column count from a list
 * held by reference. reorderItems moves one element in that list and refreshes, so the caller's
 * list matches the grid order. Subclasses supply getView and may narrow canReorder.
 */
package com.pelbevex.music.video.dragdrop;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter base of a reorderable grid. It keeps a reference to the list it is given, so moves
 * made by reorderItems show in that list.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {
    private final Context context;
    private final List<Object> items;
    private final int columnCount;

    @SuppressWarnings("unchecked")
    public BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        // The unchecked cast lets reorderItems put back an element taken from the same list.
        this.items = (List<Object>) items;
        this.columnCount = columnCount;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so after a move an id names the slot, not the item.
        return position;
    }

    @Override
    public boolean canReorder(int position) {
        // Every cell can move unless a subclass overrides this.
        return true;
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        // newPosition is the index in the final list. Example: [A, B, C, D] with (0, 2) removes A
        // to get [B, C, D], then inserts it to give [B, C, A, D].
        items.add(newPosition, items.remove(originalPosition));
        notifyDataSetChanged();
    }

    @Override
    public int getColumnCount() {
        // Read by DynamicGridView.setAdapter to set its number of columns.
        return columnCount;
    }
}
