/*
 * Callback that receives a newly chosen color as one int.
 */
package com.pelbevex.music.video.edit.color;

public interface OnColorChangedListener {
  void onColorChanged(int color);
}
