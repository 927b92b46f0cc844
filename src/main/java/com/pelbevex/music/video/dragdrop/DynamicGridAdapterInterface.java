/*
 * Lets a drag grid ask which positions may move, move them, and read its column count.
 */
package com.pelbevex.music.video.dragdrop;

public interface DynamicGridAdapterInterface {
    boolean canReorder( int position );
    void reorderItems( int originalPosition, int newPosition );
    int getColumnCount();
}
