/*
 * Adds drag reordering to GridView: a long press on a reorderable cell records its position, and
 * while that is set the view handles every touch event itself. Each move over another reorderable
 * cell asks the adapter to move the item there, and the drag follows it to its new slot; lifting
 * or cancelling ends it. The adapter must implement DynamicGridAdapterInterface, which also
 * supplies the column count.
 */
package com.pelbevex.music.video.dragdrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView whose cells are moved by dragging: a long press picks a cell up, moving the finger
 * over another cell moves it there through the adapter, lifting the finger drops it.
 */
public class DynamicGridView extends GridView {
    /**
     * INVALID_POSITION means no drag; otherwise the current slot of the dragged item.
     */
    private int dragPosition = INVALID_POSITION;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!getInterface().canReorder(position)) {
                    return false;
                }
                dragPosition = position;
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Columns come from the adapter only when it implements the interface.
        if (adapter instanceof DynamicGridAdapterInterface) {
            setNumColumns(((DynamicGridAdapterInterface) adapter).getColumnCount());
        }
    }

    private boolean isDragging() {
        return dragPosition != INVALID_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While dragging, touch events are kept from the cells so the moves reach onTouchEvent.
        return isDragging() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                DynamicGridAdapterInterface adapter = getInterface();
                // Gaps between cells, the item's own slot and non-reorderable targets cause no
                // move.
                if (to != INVALID_POSITION && to != dragPosition && adapter.canReorder(to)) {
                    adapter.reorderItems(dragPosition, to);
                    // The drag follows the item: dragging from 0 over 1 calls reorderItems(0, 1),
                    // then over 2 calls reorderItems(1, 2).
                    dragPosition = to;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The drag ends first, then GridView gets the event to close its own gesture.
                dragPosition = INVALID_POSITION;
                return super.onTouchEvent(ev);
            default:
                return true;
        }
    }

    private DynamicGridAdapterInterface getInterface() {
        // The cast fails for an adapter that does not implement DynamicGridAdapterInterface.
        return (DynamicGridAdapterInterface) getAdapter();
    }
}
