/*
 * Builds a two-button MaterialDialog whose wording depends on the exit flag and forwards the
 * pressed button to an IConfirm. Callers set the flag with isExit and the listener with
 * setmIConfirm, then call show. Both are read only when show builds the dialog, so setting them
 * afterwards has no effect on the dialog already shown.
 */
package com.pelbevex.music.video.dialog;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbevex.music.video.R;

/**
 * Confirm dialog shown on back: asks to exit, or (isExit(false)) says the video is not saved and
 * offers to save it. Positive calls IConfirm.onDone, negative IConfirm.onFinish.
 */
public class ConfirmDialogAds {

    private final Activity activity;
    /**
     * Starts true, so the exit wording is used unless isExit(false) is called before show.
     */
    private boolean exit = true;
    private IConfirm mIConfirm;

    public ConfirmDialogAds(Activity activity) {
        this.activity = activity;
    }

    public void isExit(boolean exit) {
        this.exit = exit;
    }

    public void setmIConfirm(IConfirm mIConfirm) {
        this.mIConfirm = mIConfirm;
    }

    public void show() {
        // A new dialog is built on every call from the current flag.
        new MaterialDialog.Builder(activity)
                .title(exit ? R.string.exit_title : R.string.not_saved_title)
                .content(exit ? R.string.exit_message : R.string.not_saved_message)
                .positiveText(exit ? R.string.ok : R.string.save)
                .negativeText(exit ? R.string.cancel : R.string.exit_title)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // With no listener set, pressing a button calls nothing.
                        if (mIConfirm != null) mIConfirm.onDone();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (mIConfirm != null) mIConfirm.onFinish();
                    }
                })
                .show();
    }
}
