/*
 * Plays a saved video whose path arrives in the launching intent, offers share buttons for it, and
 * shows a banner ad plus an auto-advancing pager of promoted apps. onCreate builds the views and
 * hands the surface, play-status overlay and progress bar to a BeePlayerController, then sets up
 * the ads and the pager. The pager advances through a self-reposting runnable on a Handler, gated
 * by the stopSliding flag. Lifecycle callbacks release the player on pause, back and destroy, and
 * onDestroy also removes any pending slide.
 */
package com.pelbevex.music.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbevex.music.video.pagerview.ImageSlideAdapter;
import com.pelbevex.music.video.pagerview.LinePageIndicator;
import com.pelbevex.music.video.player.BeePlayerController;
import com.pelbevex.music.video.ultil.Config;
import com.pelbevex.mylibs.ConfigLibs;
import com.pelbevex.mylibs.json.AdsObject;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.List;

public class PreviewVideoActivity extends BaseAppCompat implements View.OnClickListener {

    private static final String TAG = PreviewVideoActivity.class.getSimpleName();
    private LinearLayout mIvStatus;
    private SurfaceView mSurfaceView;
    private BeePlayerController mPlayer;
    private String pathVideo;
    private Uri contentUri;
    private ProgressBar progressBarDuration;

    /**
     * Milliseconds between slides, also used as the delay before the first slide.
     */
    private static final long ANIM_VIEWPAGER_DELAY = 5000;

    private ViewPager mViewPager;
    private Runnable animateViewPager;
    private Handler handler;
    /**
     * Read by the slide runnable on each tick; once true, the next tick neither advances nor
     * reposts, so the loop ends.
     */
    boolean stopSliding = false;
    /**
     * Filled in initPagerTop with promoted entries that are not apps; only adsListBanner feeds the
     * pager.
     */
    private List<AdsObject> adsList = new ArrayList<>();
    private List<AdsObject> adsListBanner = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before anything below reads ConfigLibs.SCREENWIDTH for sizing.
        ConfigLibs.init(this);
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two calls stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_preview_video);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_chevron_left_black_50dp);
        }
        toolbar.setTitle(getResources().getString(R.string.preview_activity_name));

        RelativeLayout rlVideo = (RelativeLayout) findViewById(R.id.rlPlayerVideo);
        // Integer math divides first, so a 1000 px screen gives 333 * 2 = 666 px, not 666.67;
        // width and height match, giving a square player area.
        rlVideo.getLayoutParams().height = ConfigLibs.SCREENWIDTH / 3 * 2;
        rlVideo.getLayoutParams().width = ConfigLibs.SCREENWIDTH / 3 * 2;

        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        mSurfaceView.setOnClickListener(this);
        mIvStatus = (LinearLayout) findViewById(R.id.iv_play_status);
        mIvStatus.setOnClickListener(this);

        progressBarDuration = (ProgressBar) findViewById(R.id.progressBarDuration);

        TextView tvPath = (TextView) findViewById(R.id.tvPath);
        Intent fromExtras = getIntent();
        if (fromExtras != null) {
            // The same path string drives both the player Uri and the share actions; setupPlayer
            // must follow the Uri assignment because the controller takes contentUri when it is
            // constructed.
            pathVideo = fromExtras.getStringExtra(Config.SENT_PATH);
            contentUri = Uri.parse(pathVideo);
            setupPlayer();
            tvPath.setText(getString(R.string.video_save_des) + Config.PATH_FOLDER + Config.PATH_VIDEO + "/");
            updateMedia(pathVideo);
        }

        findViewById(R.id.btnShareFace).setOnClickListener(this);
        findViewById(R.id.btnShareInsta).setOnClickListener(this);
        findViewById(R.id.btnShareYoutube).setOnClickListener(this);
        findViewById(R.id.btnShareMore).setOnClickListener(this);

        initBannerAds();
        showDialogRateRandom(1);
    }

    /**
     * When the intent is absent this never runs and mPlayer stays null, which is why the lifecycle
     * methods check it.
     */
    private void setupPlayer() {

        mPlayer = new BeePlayerController(this, contentUri, mSurfaceView, mIvStatus, progressBarDuration);
        mPlayer.preparePlayer();

    }

    @Override
    public void onClick(View v) {
        // Tapping the video surface and tapping the status overlay both toggle pause and resume;
        // share buttons do nothing while pathVideo is null.
        switch (v.getId()) {
            case R.id.iv_play_status:
                mPlayer.pauseResumeVideo();
                break;
            case R.id.surfaceView:
                mPlayer.pauseResumeVideo();
                break;
            case R.id.btnShareFace:
                if (pathVideo != null)
                    sentVideoShare(pathVideo, getString(R.string.app_name), ConfigLibs.linkPlay+getPackageName(), Config.FACE);
                break;
            case R.id.btnShareYoutube:
                if (pathVideo != null)
                    sentVideoShare(pathVideo, getString(R.string.app_name), ConfigLibs.linkPlay+getPackageName(), Config.YOUTU);
                break;
            case R.id.btnShareInsta:
                if (pathVideo != null)
                    sentVideoShare(pathVideo, getString(R.string.app_name), ConfigLibs.linkPlay+getPackageName(), Config.INSTA);
                break;
            case R.id.btnShareMore:
                if (pathVideo != null)
                    shareImageAndText(pathVideo, getString(R.string.app_name), ConfigLibs.linkPlay+getPackageName());
                break;
            default:
                break;
        }
    }

    private void initBannerAds() {
        // Load AdmobBanner
        addAdmobBanner(R.id.admobBanner, Config.ADMOB_BANNER, AdSize.SMART_BANNER);
        initPagerTop();
    }

    private void initPagerTop() {
        // Multiplies before dividing to keep precision, for example 1080 * 500 / 1024 = 527 px.
        findViewById(R.id.llTop).getLayoutParams().height = ConfigLibs.SCREENWIDTH * 500 / 1024;

        List<AdsObject> listApp = ((MyApplication) getApplicationContext()).getAdsList();

        if (listApp.size() > 0) {
            for (AdsObject modelNew : listApp) {
                // Entries promoting this same package are skipped; app entries go to the pager
                // list, the rest to adsList.
                if (!modelNew.getPackagename().equals(getPackageName())) {
                    if (modelNew.isapp()) {
                        adsListBanner.add(modelNew);
                    } else {
                        adsList.add(modelNew);
                    }
                }
            }
        }

        mViewPager = (ViewPager) findViewById(R.id.viewpagerImage);
        LinePageIndicator linePageIndicator = (LinePageIndicator) findViewById(R.id.indicator);
        linePageIndicator.setVisibility(View.VISIBLE);

        if (adsListBanner.size() > 0) {
            // With a single banner there is nothing to page between, so the indicator is hidden.
            if (adsListBanner.size() == 1) {
                linePageIndicator.setVisibility(View.GONE);
            }
            ImageSlideAdapter mAdapter = new ImageSlideAdapter(this, adsListBanner);
            mViewPager.setAdapter(mAdapter);
            linePageIndicator.setViewPager(mViewPager);
            // Must run before postDelayed, because it creates both handler and animateViewPager;
            // posting first would hit a null handler.
            runnable(adsListBanner.size());
            handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
        } else {
            // No handler is created on this branch, so handler stays null and onDestroy guards for
            // that.
            linePageIndicator.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            findViewById(R.id.includeMain).setVisibility(View.GONE);
        }
    }

    /**
     * Wraps from the last index back to zero; with size 3 the pages go 0, 1, 2, 0. Each call
     * replaces the previous handler and runnable.
     */
    public void runnable(final int size) {
        handler = new Handler();
        animateViewPager = new Runnable() {
            public void run() {
                if (!stopSliding) {
                    if (mViewPager.getCurrentItem() == size - 1) {
                        mViewPager.setCurrentItem(0);
                    } else {
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                    }
                    // The runnable posts itself again, so the slide loop keeps going until
                    // stopSliding is true or onDestroy removes the pending callback.
                    handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                }
            }
        };
    }

    @Override protected void onResume() {
        super.onResume();

        if(mPlayer!=null)
        mPlayer.setOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is released on every pause, and setOnResume is expected to restore playback
        // when the activity comes back.
        if(mPlayer!=null)
        mPlayer.releasePlayer();
    }

    @Override
    protected void onDestroy() {
        if(mPlayer!=null) mPlayer.releasePlayer();
        // Removing the pending callback stops the self-reposting loop from touching the pager
        // after destruction.
        if (handler != null) handler.removeCallbacks(animateViewPager);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // onPause and onDestroy also release the player, so releasePlayer can run more than once
        // as the activity closes.
        if(mPlayer!=null) mPlayer.releasePlayer();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar back arrow goes through onBackPressed so it takes the same release path
            // before the super call still runs.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
