/*
 * Drives a video-making screen. On start it loads the FFmpeg binary, turns the numbered images in
 * the image input folder into a silent slide video and plays it, then lets the user pick a frame
 * overlay, a song and an effect from three tabs. Each FFmpeg job starts through execFFmpegBinary
 * with a key, and that key's success branch starts the next step. The chain is: slide video, then
 * an optional audio merge, then add audio, then on save either a frame overlay job or a plain file
 * copy, ending in the preview screen. The steps share the output path fields and the
 * isAddAudioVideo, isFrameVideo and isSave flags, which decide which intermediate file the next
 * step reads.
 */
package com.pelbevex.music.video;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbevex.music.video.dialog.ConfirmDialogAds;
import com.pelbevex.music.video.dialog.IConfirm;
import com.pelbevex.music.video.download.DownloadUtil;
import com.pelbevex.music.video.download.EffectAdapter;
import com.pelbevex.music.video.download.EffectModel;
import com.pelbevex.music.video.download.IDownloadList;
import com.pelbevex.music.video.music.MediaController;
import com.pelbevex.music.video.music.SongDetail;
import com.pelbevex.music.video.player.BeePlayerController;
import com.pelbevex.music.video.ultil.BitmapUtil;
import com.pelbevex.music.video.ultil.Config;
import com.pelbevex.music.video.ultil.FFmpegCmdUtil;
import com.pelbevex.music.video.ultil.FileUtil;
import com.pelbevex.music.video.ultil.UtilLibs;
import com.pelbevex.mylibs.ConfigLibs;
import com.pelbevex.mylibs.MySharedPreferences;
import com.pelbevex.mylibs.asyntask.IDoBackGround;
import com.pelbevex.mylibs.util.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdSize;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click listener for the surface, play button, music buttons, retry text and save
 * button; onClick routes all of them by view id.
 */
public class VideoMakerActivity extends BaseAppCompat implements View.OnClickListener {
    private static final String TAG = VideoMakerActivity.class.getSimpleName();

    /**
     * Names the tool tabs. Each value equals the position of the tab added for it in initToolsView
     * (Theme, Music, Effect), and changeFunctionStateMenu compares currentState against these
     * values.
     */
    private enum StateMenu {
        FRAME(0), MUSIC(1), EFFECT(2);

        public int value;

        StateMenu(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Keys passed to execFFmpegBinary so the shared response handler knows which job finished and
     * which step to run next; only their distinctness matters.
     */
    private static final int KEY_CMD_MERGE_FILE = 110;
    private static final int KEY_CMD_CREATE_SLIDE_VIDEO = 111;
    private static final int KEY_CMD_ADD_AUDIO_VIDEO = 112;
    private static final int KEY_CMD_ADD_FRAME_VIDEO = 113;
    /**
     * Request code for the music picker; onActivityResult acts only on results that carry it.
     */
    public static final int REQUEST_CODE_AUDIO = 3;

    /**
     * Height in pixels of the tools strip and tab bar, computed once in onCreate and reused in the
     * list height sums.
     */
    private int heightMain = 0;
    private FFmpeg ffmpeg;
    /**
     * Path of the slide video without audio, set by createSlideVideo. It is the base input for
     * adding audio, for adding a frame, and for playback after the music is removed.
     */
    private String outputSlideVideo = null;
    /**
     * Path of the slide video with audio; it is read only when isAddAudioVideo is true.
     */
    private String outputAudioVideo = null;
    /**
     * outputVideoMain is the final file of the frame job, mainPath the source chosen for a plain
     * copy, and audioMergePath the looped audio built by onMerge and deleted after the audio is
     * added.
     */
    private String outputVideoMain, mainPath, audioMergePath = null;
    private SurfaceView mSurfaceView;
    public BeePlayerController mPlayer;
    private LinearLayout mIvStatus;
    private ProgressBar progressBarDuration;
    private ProgressDialog progressDialog;
    private TabLayout tabsTools;
    private ImageView mIvFrame;

    /**
     * Position of the selected tool tab, compared with the StateMenu values.
     */
    private int currentState = 0;
    /**
     * Set by updateSourceFilter when a frame image is chosen. On save it selects the FFmpeg
     * overlay job, which reads frameCurrentPath, over a plain copy.
     */
    private boolean isFrameVideo = false;
    private String frameCurrentPath = "";
    /**
     * After downloadFrames runs, index 0 holds an empty EffectModel placeholder, so the list has
     * real entries only when its size is above one.
     */
    private List<EffectModel> listFrame = new ArrayList<>();
    private EffectAdapter mFramesAdapter;
    private AppBarLayout appBarFrame;

    /**
     * True only after the add-audio job succeeds and its output exists. It is cleared when a song
     * is picked or the music is deleted, and on save it chooses the audio video over the silent
     * one.
     */
    private boolean isAddAudioVideo = false;
    private LinearLayout llVideoMusic;
    private Button btnMusicChange, btnDeleteMusic;
    private ImageView img_bottom_slideone;
    private TextView txt_playesongname, txt_songartistname, tvCheckData;

    private AppBarLayout appBarEffect;
    private List<EffectModel> listEffect = new ArrayList<>();
    private EffectAdapter mEffectAdapter;
    /**
     * Length of the slide video in milliseconds, from getDurationVideo; zero until the slide job
     * succeeds. onActivityResult compares the song length against it.
     */
    private long durationSlideVideo = 0;
    /**
     * Output size passed to both slide-video commands.
     */
    public int sizeVideo = 720;
    private ConfirmDialogAds mConfirmDialogAds;
    /**
     * Set once a saved video has been produced; after that, a back press exits instead of asking
     * for a name.
     */
    private boolean isSave = false;
    private MySharedPreferences mySharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ConfigLibs is set up before anything else because its SCREENWIDTH and SCREENHEIGHT are
        // read below for layout sizes.
        ConfigLibs.init(this);
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Logger.IS_SHOW_LOG = true;
        setContentView(R.layout.activity_video_maker);
        //init action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mySharedPreferences = new MySharedPreferences(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_chevron_left_black_50dp);
        }
        toolbar.setTitle(getResources().getString(R.string.video_maker_name));
        // Splits in two what is left of the screen height after the square video area (one screen
        // width), the action bar and dp(50). For example, height 1920, width 1080, an action bar
        // of 168 and a dp(50) of 150 give (1920 − 1398) / 2 = 261.
        heightMain = (((ConfigLibs.SCREENHEIGHT - ((ConfigLibs.SCREENWIDTH + UtilLibs.getActionBarSize(this)) + dp(50)))) / 2);
        // FFmpeg is obtained before initView because initView ends in createSlideVideo, which runs
        // a command on it at once.
        initFFmpeg();
        initView();
    }

    /*init view*/
    private void initView() {
        // One non-cancelable dialog is shared by every FFmpeg job; the handlers in
        // execFFmpegBinary show it, retitle it and dismiss it.
        progressDialog = new ProgressDialog(this, R.style.AppThemeDialog);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(null);
        findViewById(R.id.viewTools).getLayoutParams().height = heightMain;
        findViewById(R.id.btnSave).setOnClickListener(this);

        appBarFrame = (AppBarLayout) findViewById(R.id.appBarFrame);

        llVideoMusic = (LinearLayout) findViewById(R.id.llVideoMusic);

        appBarEffect = (AppBarLayout) findViewById(R.id.appBarEffect);
        tvCheckData = (TextView) findViewById(R.id.tvCheckData);
        tvCheckData.setOnClickListener(this);
        // Both downloads start here, but the frame and effect list views are built only when each
        // download reports back.
        initToolsView();
        initMusicBarView();
        downloadFrames();
        downLoadEffect();
        initVideoView();
        mConfirmDialogAds = new ConfirmDialogAds(this);

        addAdmobBanner(R.id.admobBanner, Config.ADMOB_BANNER, AdSize.SMART_BANNER);
        loadAdmobFull();
    }

    /*init view play video*/
    private void initVideoView() {
        // The video area is made square, as tall as the screen is wide, which is the space the
        // heightMain sum reserves.
        findViewById(R.id.rlVideoView).getLayoutParams().height = ConfigLibs.SCREENWIDTH;
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        mSurfaceView.setOnClickListener(this);
        mIvStatus = (LinearLayout) findViewById(R.id.iv_play_status);
        mIvStatus.setOnClickListener(this);
        progressBarDuration = (ProgressBar) findViewById(R.id.progressBarDuration);
        mIvFrame = (ImageView) findViewById(R.id.iv_video_border);

        // Starts the first FFmpeg job; the player is created only when that job succeeds.
        createSlideVideo();
    }

    /*init view menu tools*/
    private void initToolsView() {
        tabsTools = (TabLayout) findViewById(R.id.tabsToolsMenu);
        tabsTools.getLayoutParams().height = heightMain;
        if (tabsTools != null) {
            tabsTools.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary), ContextCompat.getColor(this, R.color.textColorPrimary));
            tabsTools.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorAccent));

            // Tabs are added in StateMenu order so that tab positions match its values.
            tabsTools.addTab(tabsTools.newTab().setText("Theme").setIcon(R.mipmap.ic_frame_video_white));
            tabsTools.addTab(tabsTools.newTab().setText("Music").setIcon(R.mipmap.ic_music_white));
            tabsTools.addTab(tabsTools.newTab().setText("Effect").setIcon(R.mipmap.ic_filter_white));
        }
        tabsTools.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentState = tab.getPosition();
                changeFunctionStateMenu();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab reruns the same branch, which brings its panel to the front
                // again.
                changeFunctionStateMenu();
            }
        });
    }

    /*change function menu*/
    private void changeFunctionStateMenu() {
        // Each branch resets its tab icon and brings the matching panel forward; a position
        // outside the three values does nothing.
        if (currentState == StateMenu.FRAME.getValue()) {
            tabsTools.getTabAt(currentState).setIcon(R.mipmap.ic_frame_video_white);
            showFrame();
        } else if (currentState == StateMenu.MUSIC.getValue()) {
            tabsTools.getTabAt(currentState).setIcon(R.mipmap.ic_music_white);
            showMusic();
        } else if (currentState == StateMenu.EFFECT.getValue()) {
            tabsTools.getTabAt(currentState).setIcon(R.mipmap.ic_filter_white);
            showEffect();
        }
    }

    /*down load list frames video*/
    private void downloadFrames() {
        // The list is rebuilt from scratch on each call, starting with the empty placeholder at
        // index 0, so a retry does not duplicate entries.
        listFrame.clear();
        listFrame.add(new EffectModel());
        IDownloadList mIDownloadList = new IDownloadList() {
            @Override
            public void onDownLoadDone(List<EffectModel> arrayList) {
                listFrame.addAll(arrayList);
                initFramesView();
            }
        };

        // The DownloadUtil is not kept. Results arrive only through the callback, which appends
        // them and builds the list view. The last argument is false here and true for effects.
        new DownloadUtil(this, mySharedPreferences, mIDownloadList, false);
    }

    /*init view list frame*/
    private void initFramesView() {
        // Nothing is built while only the placeholder is present; in that case showFrame shows the
        // retry text instead.
        if (listFrame.size() > 1) {
            tvCheckData.setVisibility(View.GONE);
            // Only the downloaded entries after index 0 are shuffled, so the empty entry stays
            // first.
            Collections.shuffle(listFrame.subList(1, listFrame.size()));
            // Row height is what remains below the video and the tools strip after dp(50) and
            // dp(60). With height 1920, width 1080, heightMain 261, dp(50)=150 and dp(60)=180, it
            // is 1920 − 1671 = 249.
            int heightItem = ConfigLibs.SCREENHEIGHT - (dp(50) + dp(60) + heightMain + ConfigLibs.SCREENWIDTH);
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_frame_video);
            recyclerView.getLayoutParams().height = heightItem;
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mFramesAdapter = new EffectAdapter(this, listFrame, heightItem, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mFramesAdapter);
        }
    }

    /*init music bar*/
    private void initMusicBarView() {
        findViewById(R.id.rlAddMusic).setOnClickListener(this);
        btnMusicChange = (Button) findViewById(R.id.btnMusicChange);
        btnDeleteMusic = (Button) findViewById(R.id.btnDeleteMusic);
        btnDeleteMusic.setOnClickListener(this);
        if (!isAddAudioVideo) {
            btnDeleteMusic.setVisibility(View.GONE);
        }
        btnMusicChange.setOnClickListener(this);
        txt_playesongname = (TextView) findViewById(R.id.txt_playesongname);
        txt_songartistname = (TextView) findViewById(R.id.txt_songartistname);
        img_bottom_slideone = (ImageView) findViewById(R.id.img_bottom_slideone);
    }

    /* Load songs details */
    public void loadSongsDetails(SongDetail songDetailsItem) {
        if (songDetailsItem != null) {
            // Builds the media store album-art URI from the song id; Glide falls back to the
            // default art image if that URI cannot be loaded.
            final String Album_Art = "content://media/external/audio/media/" + songDetailsItem.getId() + "/albumart";
            Glide.with(this)
                    .load(Album_Art)
                    .crossFade()
                    .error(R.mipmap.bg_default_album_art)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(img_bottom_slideone);
            txt_playesongname.setText(songDetailsItem.getTitle());
            txt_songartistname.setText(songDetailsItem.getArtist());
            // With a song chosen, the delete button is offered in place of the change button.
            btnDeleteMusic.setVisibility(View.VISIBLE);
            btnMusicChange.setVisibility(View.GONE);
            // Cleared when a song is picked; only the add-audio success sets it, once the video
            // with this song exists.
            isAddAudioVideo = false;
        } else {
            // A null song only clears the texts; the delete branch in onClick sets the buttons.
            txt_playesongname.setText("");
            txt_songartistname.setText("");
        }
    }

    /*down load list filter*/
    private void downLoadEffect() {
        // Same rebuild-with-placeholder pattern as downloadFrames, applied to the effect list.
        listEffect.clear();
        listEffect.add(new EffectModel());
        IDownloadList mIDownloadList = new IDownloadList() {
            @Override
            public void onDownLoadDone(List<EffectModel> arrayList) {
                listEffect.addAll(arrayList);
                initFilterView();
            }
        };
        new DownloadUtil(this, mySharedPreferences, mIDownloadList, true);
    }

    /*update source frame video*/
    public void updateSourceFilter(String path) {
        // A null path removes the overlay and turns off the frame step, so saving falls back to a
        // plain copy.
        if (path == null) {
            mIvFrame.setImageResource(android.R.color.transparent);
            isFrameVideo = false;
            return;
        }
        isFrameVideo = true;
        frameCurrentPath = path;
        // The decoded bitmap is used only for the on-screen preview; the FFmpeg job later reads
        // the file at frameCurrentPath.
        Bitmap bitmap = BitmapUtil.decodePath(path);
        mIvFrame.setImageBitmap(bitmap);
    }

    /*init list filter view*/
    private void initFilterView() {
        // There is no size check here. The list view is built whatever the download returned, and
        // showEffect decides visibility by the list size.
        int heightItem = ConfigLibs.SCREENHEIGHT - (dp(50) + dp(60) + heightMain + ConfigLibs.SCREENWIDTH);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_filter_video);
        recyclerView.getLayoutParams().height = heightItem;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(VideoMakerActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mEffectAdapter = new EffectAdapter(this, listEffect, heightItem, true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mEffectAdapter);
    }

    /*show frame*/
    private void showFrame() {
        // More than one entry means at least one frame was downloaded. Otherwise the retry text is
        // shown, and tapping it downloads both lists again.
        if (listFrame.size() > 1) {
            tvCheckData.setVisibility(View.GONE);
            appBarFrame.setVisibility(View.VISIBLE);
            appBarFrame.bringToFront();
        } else {
            tvCheckData.setVisibility(View.VISIBLE);
            tvCheckData.bringToFront();
        }
    }

    /*show music*/
    private void showMusic() {
        // The music panel has no data check; it is always shown.
        llVideoMusic.setVisibility(View.VISIBLE);
        llVideoMusic.bringToFront();
    }

    /*show effect*/
    private void showEffect() {
        if (listEffect.size() > 1) {
            tvCheckData.setVisibility(View.GONE);
            appBarEffect.setVisibility(View.VISIBLE);
            appBarEffect.bringToFront();
        } else {
            tvCheckData.setVisibility(View.VISIBLE);
            tvCheckData.bringToFront();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the music picker is handled. The picked song is read from
        // MediaController rather than from the intent.
        if (data != null && resultCode == RESULT_OK && requestCode == REQUEST_CODE_AUDIO) {
            final SongDetail songDetail = MediaController.getInstance().getPlayingSongDetail();
            if (songDetail != null) {
                loadSongsDetails(songDetail);
                // getDurationLong returns text, which is parsed here so it can be compared with
                // durationSlideVideo.
                long duration = Long.parseLong(songDetail.getDurationLong());
                // audio shorter than the video: loop it enough times to cover the whole video
                if (duration < durationSlideVideo) {
                    // The loop adds num plus one copies because integer division rounds down. For
                    // a song of 40000 and a video of 100000, num is 2 and the loop adds 3 copies,
                    // 120000 in all. For 30000 against 90000, num is 3 and it adds 4 copies.
                    int num = (int) (durationSlideVideo / duration);
                    ArrayList<String> files = new ArrayList<>();
                    for (int i = 0; i <= num; i++) {
                        files.add(songDetail.getPath());
                    }
                    // The display name is passed only so that onMerge can take its file extension.
                    onMerge(files, songDetail.getDisplay_name());
                } else {
                    // A song at least as long as the video is added directly to the silent slide
                    // video.
                    createAudioVideo(outputSlideVideo, songDetail.getPath());
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*create slide video by list image*/
    private void createSlideVideo() {
        // Clearing the slide folder first removes earlier temporary outputs, so the existence
        // checks after each job see only this run's files.
        FileUtil.deleteFileInDir(FileUtil.getSlideVideo());
        File[] numberListImg = new File(FileUtil.getImageInput()).listFiles();
        Logger.e(TAG, "Size input frame: " + numberListImg.length);
        // Seconds per image from the previous screen; 1 if the extra is missing.
        float second = getIntent().getFloatExtra(SortAndEditActivity.SENT_DURATION, 1);
        outputSlideVideo = FileUtil.getSlideVideo() + "/.slide_video_tmp.mp4";

        // The input folder is expected to hold images named .0.jpg, .1.jpg and so on. One image
        // uses the fixed first name; several images use the numbered pattern.
        if (numberListImg.length == 1) {
            //one image
            execFFmpegBinary(FFmpegCmdUtil.cmdCreateVideoWith1Image(FileUtil.getImageInput() + "/.0.jpg", outputSlideVideo, second, sizeVideo), KEY_CMD_CREATE_SLIDE_VIDEO);
        } else {
            //two image or more
            execFFmpegBinary(FFmpegCmdUtil.cmdCreateVideo(second, FileUtil.getImageInput() + "/.%d.jpg", outputSlideVideo, sizeVideo), KEY_CMD_CREATE_SLIDE_VIDEO);
        }
    }

    /* create video with slide video and a Audio file */
    public void createAudioVideo(String path, String audioPath) {
        // Output goes to a fixed temporary name in the slide folder, and the success branch checks
        // that this file exists.
        outputAudioVideo = FileUtil.getSlideVideo() + "/.audio_video_tmp.mp4";
        String[] cmd = FFmpegCmdUtil.cmdAddAudiotoVideo(path, audioPath, outputAudioVideo);
        execFFmpegBinary(cmd, KEY_CMD_ADD_AUDIO_VIDEO);
    }

    /* add frames to sildevideo to create complete video */
    public void createFrameToVideo(String path, String name) {
        // The final file is named after the user's input in the saved-video folder;
        // showDialogRenameFile has already checked that no such file exists.
        outputVideoMain = FileUtil.getMyVideo() + "/" + name + ".mp4";
        Logger.e(TAG, "frameCurrentPath create = " + frameCurrentPath);
        String[] cmd = FFmpegCmdUtil.cmdAddBorderToVideo(path, frameCurrentPath, outputVideoMain);
        execFFmpegBinary(cmd, KEY_CMD_ADD_FRAME_VIDEO);
    }

    /*merge list of audio files into one looped audio; path gives the extension*/
    private void onMerge(ArrayList<String> arrayList, String path) {
        // Any old list file is removed before it is written again. The list has one line per copy,
        // in the form file '<path>', with each quote in the path written as '\''.
        FileUtil.deleteFile(FileUtil.getSlideVideo() + "/" + Config.NAME_FILE_LOOP);
        PrintWriter out = null;
        try {
            // A failure to open the list file is only printed; the merge command below still runs.
            out = new PrintWriter(FileUtil.getSlideVideo() + "/" + Config.NAME_FILE_LOOP);
            for (int i = 0; i < arrayList.size(); i++) {
                out.write("file '" + arrayList.get(i).replace("'", "'\\''") + "'");
                out.println();
            }
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                out.close();
            }
        }
        // The merged audio keeps the song's extension and goes into the saved-video folder with a
        // leading dot; it is deleted once the add-audio job succeeds.
        audioMergePath = FileUtil.getMyVideo() + "/" + ".mergefile" + "." + FileUtil.getExtension(path);
        String[] cmd = FFmpegCmdUtil.cmdCreateLoopAudio(FileUtil.getSlideVideo() + "/" + Config.NAME_FILE_LOOP, audioMergePath);
        execFFmpegBinary(cmd, KEY_CMD_MERGE_FILE);
    }

    /*init thu vien xu li video*/
    private void initFFmpeg() {
        // The binary loads asynchronously. If loading fails or the device is unsupported, a dialog
        // is shown that closes the activity.
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        loadFFMpegBinary();
    }

    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    showUnsupportedExceptionDialog();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    /*xu li lenh*/
    private void execFFmpegBinary(String[] cmd, final int key) {
        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    switch (key) {
                        // A merge failure must dismiss the dialog itself, because onFinish keeps
                        // the dialog open for merges.
                        case KEY_CMD_MERGE_FILE:
                            progressDialog.dismiss();
                            showToast("Merge video fail");
                            break;
                        case KEY_CMD_CREATE_SLIDE_VIDEO:
                            showToastCenter("Create slide video failure");
                            Logger.e(TAG, "Loi: " + s);
                            break;
                        case KEY_CMD_ADD_AUDIO_VIDEO:
                            showToast("Add audio to video failure");
                            break;
                        case KEY_CMD_ADD_FRAME_VIDEO:
                            showToast("Add Frame to video failure");
                            break;
                    }
                }

                @Override
                public void onSuccess(String s) {
                    switch (key) {
                        case KEY_CMD_MERGE_FILE:
                            // A successful merge continues the chain, using the looped audio as
                            // the song.
                            createAudioVideo(outputSlideVideo, audioMergePath);
                            break;
                        case KEY_CMD_CREATE_SLIDE_VIDEO:
                            Logger.e(TAG, "onSuccess: " + s);
                            // The player and the duration are set only if the output file exists,
                            // so mPlayer stays null when the job produced nothing.
                            if (new File(outputSlideVideo).exists()) {
                                setupPlayer(Uri.parse(outputSlideVideo));
                                durationSlideVideo = getDurationVideo(outputSlideVideo);
                            }
                            break;
                        case KEY_CMD_ADD_AUDIO_VIDEO:
                            if (new File(outputAudioVideo).exists()) {
                                // The looped audio is removed once it is mixed into the video, and
                                // the running player switches to the new file.
                                FileUtil.deleteFile(audioMergePath);
                                mPlayer.updatePlayer(Uri.parse(outputAudioVideo));
                                isAddAudioVideo = true;
                            }
                            break;
                        case KEY_CMD_ADD_FRAME_VIDEO:
                            // A frame job completes the save, so isSave is set and the preview
                            // opens. No full-screen ad is shown on this path, unlike the copy
                            // path.
                            isSave = true;
                            openPreviewActivity(outputVideoMain);
                            break;
                    }
                }

                @Override
                public void onProgress(String s) {
                    // Progress output only sets the dialog message; the merge job leaves the
                    // message unchanged.
                    switch (key) {
                        case KEY_CMD_CREATE_SLIDE_VIDEO:
                            progressDialog.setMessage(getString(R.string.generating_video));
                            break;
                        case KEY_CMD_ADD_AUDIO_VIDEO:
                            progressDialog.setMessage(getString(R.string.generating_audio));
                            break;
                        case KEY_CMD_ADD_FRAME_VIDEO:
                            progressDialog.setMessage(getString(R.string.generating_video));
                            break;
                    }
                }

                @Override
                public void onStart() {
                    // The dialog is shown only if it is hidden, so chained jobs reuse one dialog
                    // instead of stacking new ones.
                    if (!progressDialog.isShowing()) {
                        progressDialog.setTitle("Processing");
                        progressDialog.show();
                    }
                }

                @Override
                public void onFinish() {
                    // a merge that succeeds is followed by the add-audio command, keep the dialog shown
                    if (key != KEY_CMD_MERGE_FILE) {
                        progressDialog.dismiss();
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            Logger.e(TAG, "FFmpegCommandAlreadyRunningException: " + e.getMessage());
        }
    }

    /*setup player khoi tao thu vien play video*/
    private void setupPlayer(Uri uri) {
        // A new player is built each time a slide video is ready; onPause, the back-press exit and
        // onDestroy release it.
        mPlayer = new BeePlayerController(this, uri, mSurfaceView, mIvStatus, progressBarDuration);
        mPlayer.preparePlayer();
    }

    /*device not supported, press ok to exit*/
    private void showUnsupportedExceptionDialog() {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.device_not_supported))
                .content(getString(R.string.device_not_supported_message))
                .cancelable(false)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The activity cannot work without FFmpeg, so confirming this dialog
                        // closes it.
                        VideoMakerActivity.this.finish();
                    }
                })
                .show();
    }

    /*xu li su kien click tren view*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.surfaceView:
                // mPlayer is null until the slide job succeeds, hence the null checks.
                if (mPlayer != null) mPlayer.pauseResumeVideo();
                break;
            case R.id.iv_play_status:
                if (mPlayer != null) mPlayer.pauseResumeVideo();
                break;
            case R.id.btnDeleteMusic:
                // Removing the music switches playback back to the silent slide video and clears
                // the flag, so saving uses the silent video too. The audio video file itself is
                // left in place.
                btnDeleteMusic.setVisibility(View.GONE);
                btnMusicChange.setVisibility(View.VISIBLE);
                loadSongsDetails(null);
                if (mPlayer != null) mPlayer.updatePlayer(Uri.parse(outputSlideVideo));
                isAddAudioVideo = false;
                break;
            case R.id.btnMusicChange:
                gotoPickMusic();
                break;
            case R.id.rlAddMusic:
                gotoPickMusic();
                break;
            case R.id.tvCheckData:
                // Retries both downloads; each one rebuilds its list from the placeholder.
                downLoadEffect();
                downloadFrames();
                break;
            case R.id.btnSave:
                showDialogRenameFile();
                break;
        }
    }

    /*go to pick music on phone*/
    private void gotoPickMusic() {
        // The result comes back to onActivityResult under REQUEST_CODE_AUDIO.
        Intent intent = new Intent(this, MusicActivity.class);
        startActivityForResult(intent, REQUEST_CODE_AUDIO);
    }

    /*up back*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow goes through the same confirm dialog as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPlayer != null) {
            mPlayer.setOnResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is released on every pause. onResume then calls setOnResume to bring it back.
        if (mPlayer != null) {
            mPlayer.releasePlayer();
        }
    }

    /*check path save file video main*/
    private void checkPathVideoMain(final String name) {
        // With a frame chosen, the overlay job reads the audio video if music was added, otherwise
        // the silent one, and the job's success opens the preview.
        if (isFrameVideo) {
            if (isAddAudioVideo) {
                createFrameToVideo(outputAudioVideo, name);
            } else {
                createFrameToVideo(outputSlideVideo, name);
            }
        } else {
            // Without a frame no encoding is needed: the chosen temporary video is copied under
            // the user's name on a background thread.
            showLoading(getString(R.string.str_create_complete));
            doBackGround(new IDoBackGround() {
                @Override
                public void onDoBackGround(boolean b) {
                    if (isAddAudioVideo) {
                        mainPath = outputAudioVideo;
                    } else {
                        mainPath = outputSlideVideo;
                    }
                    FileUtil.copyFile(mainPath, FileUtil.getMyVideo() + "/" + name + ".mp4");
                }

                @Override
                public void onCompleted() {
                    isSave = true;
                    // The full-screen ad is shown before the preview, which opens when the ad
                    // closes or fails to show.
                    showAdmobFullWithListener(new AdLoadListener() {
                        @Override
                        public void onAdFailOrClose() {
                            dismissLoading();
                            openPreviewActivity(FileUtil.getMyVideo() + "/" + name + ".mp4");
                        }
                    });
                }
            });
        }
    }

    /*open view preview video after create done*/
    private void openPreviewActivity(String path) {
        Intent intent = new Intent(this, PreviewVideoActivity.class);
        intent.putExtra(Config.SENT_PATH, path);
        startActivity(intent);
    }

    /* get duaration video */
    public long getDurationVideo(String path) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(this, Uri.fromFile(new File(path)));
        // METADATA_KEY_DURATION is returned as text in milliseconds and is parsed to a long here.
        long duration = Long.parseLong(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            retr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return duration;
    }

    /*show dialog to name the video before saving*/
    private void showDialogRenameFile() {
        new MaterialDialog.Builder(this)
                .content(R.string.type_name_video)
                .inputRangeRes(0, 30, R.color.colorAccent)
                .negativeText(R.string.cancel)
                .input(getString(R.string.app_name), null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String name;
                        // Empty input gets the app name plus the current time in milliseconds.
                        // Otherwise spaces are removed, so "my video" becomes "myvideo".
                        if (input.length() == 0) {
                            name = getString(R.string.app_name) + System.currentTimeMillis();
                        } else {
                            name = input.toString().replace(" ", "");
                        }
                        // An existing name shows a toast and reopens this dialog, which repeats
                        // until a free name is typed or the user cancels.
                        if (new File(FileUtil.getMyVideo() + "/" + name + ".mp4").exists()) {
                            showToastCenter(getString(R.string.type_name_exited));
                            showDialogRenameFile();
                        } else {
                            checkPathVideoMain(name);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /*press back exit app*/
    @Override
    public void onBackPressed() {
        // The confirm dialog calls onDone or onFinish, and isExit below tells it whether a video
        // has been saved.
        IConfirm mIConfirm = new IConfirm() {
            @Override
            public void onDone() {
                if (isSave) {//already saved, exit
                    if (mPlayer != null) {
                        mPlayer.releasePlayer();
                    }
                    finish();
                } else {//not saved yet, ask for a name
                    showDialogRenameFile();
                }
            }

            @Override
            public void onFinish() {
                // onFinish leaves without saving; before that it cancels pending frame and effect
                // downloads and releases the player.
                if (mEffectAdapter != null) {
                    if (mEffectAdapter.getDownloadManager() != null) {
                        mEffectAdapter.getDownloadManager().cancelAll();
                    }
                }
                if (mFramesAdapter != null) {
                    if (mFramesAdapter.getDownloadManager() != null) {
                        mFramesAdapter.getDownloadManager().cancelAll();
                    }
                }
                if (mPlayer != null) {
                    mPlayer.releasePlayer();
                }
                finish();
            }
        };
        if (isSave) {
            mConfirmDialogAds.isExit(true);
        } else {
            mConfirmDialogAds.isExit(false);
        }
        mConfirmDialogAds.setmIConfirm(mIConfirm);
        mConfirmDialogAds.show();
    }

    @Override
    protected void onDestroy() {
        // The same cleanup as the back-press exit, run here for any other way the activity ends.
        if (mEffectAdapter != null) {
            if (mEffectAdapter.getDownloadManager() != null) {
                mEffectAdapter.getDownloadManager().cancelAll();
            }
        }
        if (mFramesAdapter != null) {
            if (mFramesAdapter.getDownloadManager() != null) {
                mFramesAdapter.getDownloadManager().cancelAll();
            }
        }
        if (mPlayer != null) {
            mPlayer.releasePlayer();
        }
        super.onDestroy();
    }
}
