package com.pelbevex.music.video.dialog;

/**
 * Answer of a ConfirmDialogAds: onDone for the positive button, onFinish for the negative one.
 */
public interface IConfirm {
    void onDone();

    void onFinish();
}
