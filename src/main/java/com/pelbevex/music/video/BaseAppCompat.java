package com.pelbevex.music.video;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.pelbevex.mylibs.ConfigLibs;
import com.pelbevex.mylibs.asyntask.IDoBackGround;
import com.pelbevex.mylibs.util.Logger;

import java.io.File;
import java.util.Random;

/**
 * Base of every screen: sets up ConfigLibs, and offers toasts, dialogs, background work, store
 * and share intents, the media scanner and the ad slots.
 */
public class BaseAppCompat extends AppCompatActivity {

    private static final String TAG = "BaseAppCompat";
    private static final String MORE_APPS = "https://play.google.com/store/apps/developer?id=Pelbevex";
    private static final String FACEBOOK_PAGE = "https://www.facebook.com/pelbevex";
    private static final String INSTAGRAM_PAGE = "https://www.instagram.com/pelbevex";
    /** Google's public test unit for interstitials: the app has no unit of its own for them. */
    private static final String ADMOB_FULL = "ca-app-pub-3940256099942544/1033173712";

    private MaterialDialog loadingDialog;
    private InterstitialAd interstitialAd;

    /** Called once the full-screen ad is closed or could not be shown. */
    public interface AdLoadListener {
        void onAdFailOrClose();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screen size and store link must be known before subclasses read them.
        ConfigLibs.init(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the screen's toolbar (id toolbar) as its action bar, with the title and an up arrow
     * that closes the screen.
     */
    protected void setUpToolbar(int title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /** Scales an sp value to pixels. */
    public int SpToPixels(float sp, Context context) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastCenter(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** Shows a non-cancelable progress dialog. */
    public void showLoading(String msg) {
        loadingDialog = new MaterialDialog.Builder(this)
                .content(msg)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /** Runs onDoBackGround on a worker thread, then onCompleted on the main thread. */
    public void doBackGround(final IDoBackGround task) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                task.onDoBackGround(false);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onCompleted();
                    }
                });
            }
        }).start();
    }

    public void showDialogWarn(int stringRes) {
        new MaterialDialog.Builder(this)
                .content(stringRes)
                .positiveText(R.string.ok)
                .show();
    }

    private void openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "no activity for " + url);
        }
    }

    /** Opens the store page of the given package. */
    public void showDetailApp(String pkg) {
        openUrl(ConfigLibs.linkPlay + pkg);
    }

    public void showMoreApps() {
        openUrl(MORE_APPS);
    }

    public void followFacebook() {
        openUrl(FACEBOOK_PAGE);
    }

    public void followInstagram() {
        openUrl(INSTAGRAM_PAGE);
    }

    public void shareApp(String title, String pkg) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + ConfigLibs.linkPlay + pkg);
        startActivity(Intent.createChooser(intent, getString(R.string.share_with)));
    }

    private Intent videoShareIntent(String path, String title, String link) {
        // The shared file:// Uri would trip the file-exposure check on API 24+ (no FileProvider
        // is declared), so the default, check-free policy is put back.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + link);
        return intent;
    }

    /** Shares the video to one app; when that app is missing its store page opens instead. */
    public void sentVideoShare(String path, String title, String link, String targetPackage) {
        Intent intent = videoShareIntent(path, title, link);
        intent.setPackage(targetPackage);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            showDetailApp(targetPackage);
        }
    }

    public void shareImageAndText(String path, String title, String link) {
        startActivity(Intent.createChooser(videoShareIntent(path, title, link), getString(R.string.share_with)));
    }

    /** Lets the media scanner index the file so galleries list it. */
    public void updateMedia(String path) {
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
    }

    /** Shows the rate dialog with probability 1 / (n + 1); rating opens this app's store page. */
    public void showDialogRateRandom(int n) {
        if (new Random().nextInt(n + 1) != 0) {
            return;
        }
        new MaterialDialog.Builder(this)
                .title(R.string.rate_title)
                .content(R.string.rate_message)
                .positiveText(R.string.rate)
                .negativeText(R.string.later)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        showDetailApp(getPackageName());
                    }
                })
                .show();
    }

    /** Analytics is not part of this build: the event is only logged. */
    public void sentEventAnalytics(String event) {
        Logger.e(TAG, "event " + event);
    }

    public void addAdmobBanner(int containerId, String unit, AdSize size) {
        ViewGroup container = (ViewGroup) findViewById(containerId);
        AdView adView = new AdView(this);
        adView.setAdSize(size);
        adView.setAdUnitId(unit);
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void loadAdmobFull() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(ADMOB_FULL);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the full-screen ad when one is loaded. The ad stand-in reports no close event, so the
     * listener is called right away.
     */
    public void showAdmobFullWithListener(AdLoadListener listener) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        listener.onAdFailOrClose();
    }
}
