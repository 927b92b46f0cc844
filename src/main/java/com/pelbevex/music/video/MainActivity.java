/*
 * Home screen that sorts the application-wide ad list and offers the app's editing features behind
 * a storage-permission check. onCreate drops entries for this app's own package, then puts those
 * with isapp() into an auto-sliding top pager and the rest into a shuffled horizontal strip at the
 * bottom. Both lists must be filled before initView, because the pager and the strip read them
 * while being built. Each feature button checks write-storage permission again and asks for it
 * rather than launching. When the permission is granted, video folders are created on a background
 * thread, and back opens a confirm dialog that finishes the activity.
 */
package com.pelbevex.music.video;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbevex.music.video.dialog.ConfirmDialogAds;
import com.pelbevex.music.video.dialog.IConfirm;
import com.pelbevex.music.video.mystudio.ItemClickSupport;
import com.pelbevex.music.video.pagerview.AdsAdapter;
import com.pelbevex.music.video.pagerview.ImageSlideAdapter;
import com.pelbevex.music.video.pagerview.LinePageIndicator;
import com.pelbevex.music.video.ultil.Config;
import com.pelbevex.music.video.ultil.FileUtil;
import com.pelbevex.mylibs.ConfigLibs;
import com.pelbevex.mylibs.json.AdsObject;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends BaseAppCompat implements View.OnClickListener
{
	private static final String TAG= MainActivity.class.getSimpleName();
	/**
	 * Request code used by both request paths and matched in onRequestPermissionsResult.
	 */
	private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 222;
	
	private ViewPager mViewPager;
	/**
	 * Non-app ad entries for the bottom strip; the click handler indexes this same list, so its
	 * order must stay the one the adapter was given.
	 */
	private List<AdsObject>  adsList= new ArrayList<>();
	/**
	 * Ad entries flagged isapp(), shown one per page in the top pager.
	 */
	private List<AdsObject>  adsListBanner= new ArrayList<>();
	private Handler  handler;
	private Runnable animateViewPager;
	/**
	 * Checked on every slide tick; when it is true the tick neither moves the pager nor reposts
	 * itself.
	 */
	boolean stopSliding = false; 
	private final static long ANIM_VIEWPAGER_DELAY= 5000;
	/**
	 * Created once in initView and reused by each back press, with only its callback replaced.
	 */
	private ConfirmDialogAds mConfirmDialogAds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView; Android throws if a window feature is requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		// setStatusBarColor exists only from API 21.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar));
		}
		
		List<AdsObject> listbanner= ((MyApplication) getApplicationContext()).getAdsList();
		
		// With an empty source both lists stay empty, so the pager is hidden and the strip shows
		// nothing.
		if (listbanner.size() > 0)
		{
			for (AdsObject adsObject : listbanner)
			{
				// Own-package entries are skipped so the app never lists itself.
				if(!adsObject.getPackagename().equals(getPackageName())){
					if(adsObject.isapp()) adsListBanner.add(adsObject);
					else adsList.add(adsObject);
				}
			}
		}
		
		// Runs before the views are built; with the permission already held, folder creation
		// starts at once.
		checkStoragePermission();
		
		initView();
	}
	
	private void initView()
	{
		RelativeLayout llTop = (RelativeLayout) findViewById(R.id.llTop);
		// Multiplies before dividing to keep integer precision, e.g. width 1080 gives 540000/1024
		// = 527 px.
		int WIDTH_TOP= ConfigLibs.SCREENWIDTH* 500/1024;
		llTop.getLayoutParams().height= WIDTH_TOP;
				
		LinearLayout btnPhotoVideo= (LinearLayout) findViewById(R.id.btnPhotoVideo);
		// These buttons are null-checked, but btnMore and btnRate below are used directly, so the
		// layout must contain them.
		if (btnPhotoVideo != null)
		{
			btnPhotoVideo.setOnClickListener(this);
		}
		
		LinearLayout btnMyStudio= (LinearLayout) findViewById(R.id.btnMyStudio);
		if (btnMyStudio != null)
		{
			btnMyStudio.setOnClickListener(this);
		}
		
		LinearLayout llBottom = (LinearLayout) findViewById(R.id.llBottom);
		llBottom.getLayoutParams().height= WIDTH_TOP;
		
		RelativeLayout btnMore= (RelativeLayout) findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);
		LinearLayout btnRate= (LinearLayout) findViewById(R.id.btnRate);
		btnRate.setOnClickListener(this);
		
		
		LinearLayout btnVideoMerge= (LinearLayout) findViewById(R.id.btnVideoMerge);
		if (btnVideoMerge != null)
		{
			btnVideoMerge.setOnClickListener(this);
		}
		RelativeLayout btnVideoCutter= (RelativeLayout) findViewById(R.id.btnVideoCutter);
		if (btnVideoCutter != null)
		{
			btnVideoCutter.setOnClickListener(this);
		}
		
		mConfirmDialogAds = new ConfirmDialogAds(this);
		mConfirmDialogAds.isExit(true);
		
		initPagerTop();
		
		initTabsBottom();
	}
	
	private void initPagerTop(){
		mViewPager= (ViewPager) findViewById(R.id.viewpagerImage);
		LinePageIndicator indicator = (LinePageIndicator) findViewById(R.id.indicator);
		indicator.setVisibility(View.VISIBLE);
		// One entry hides the indicator because there is nothing to page through; no entries hides
		// the whole top block, and the handler is then never created.
		if(adsListBanner.size()> 0){
			if(adsListBanner.size() == 1){
				indicator.setVisibility(View.GONE);
			}
			
			ImageSlideAdapter imageAdapter = new ImageSlideAdapter(this, adsListBanner);
			mViewPager.setAdapter(imageAdapter);
			indicator.setViewPager(mViewPager);
			// Must come before postDelayed, since it creates both the handler and the runnable
			// being posted.
			runnable(adsListBanner.size());
			// Start auto-sliding
			handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
		}
		else{
			indicator.setVisibility(View.GONE);
			mViewPager.setVisibility(View.GONE);
			findViewById(R.id.includeMain).setVisibility(View.GONE);
		}
	}
	
	private void initTabsBottom(){
		RelativeLayout llBottomBanner = (RelativeLayout) findViewById(R.id.llBanerApp);
		// One fifth of the screen width for the item plus the text size converted to pixels, e.g.
		// width 1080 gives 216 px plus the text height.
		int HEIGHT_BANNER= ConfigLibs.SCREENWIDTH/5+ SpToPixels(getResources().getDimension(R.dimen.txtMallSize), this);
		llBottomBanner.getLayoutParams().height= HEIGHT_BANNER;
		
		RecyclerView recyclerAds = (RecyclerView) findViewById(R.id.recycler_ads);
		LinearLayoutManager layoutManger= new LinearLayoutManager(this);
		layoutManger.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerAds.setLayoutManager(layoutManger);
		recyclerAds.setItemAnimator(new DefaultItemAnimator());
		// Shuffled in place before the adapter receives the list, so the order differs on each
		// creation while click positions still match.
		Collections.shuffle(adsList);
		// Item size matches the width/5 base of the banner height.
		AdsAdapter adapter = new AdsAdapter(this, adsList, ConfigLibs.SCREENWIDTH/5);
		recyclerAds.setAdapter(adapter);
		
		ItemClickSupport.addTo(recyclerAds).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
			@Override
			public void onItemClicked(RecyclerView recyclerView, int position, View v) {
				showDetailApp(adsList.get(position).getPackagename());
			}
		});
		
	}
	
	/**
	 * Advances the pager one page every ANIM_VIEWPAGER_DELAY ms and wraps to 0 after the last page
	 * (size - 1). Each run reposts itself; once stopSliding is true, or onDestroy removes it, the
	 * chain ends and needs a new post to restart. Must be called on a thread with a Looper, since
	 * it creates the Handler.
	 */
	public void runnable(final int size) {
		handler= new Handler();
		animateViewPager = new Runnable() {
			public void run() {
				if (!stopSliding) {
					// Wraps after the last page, e.g. size 3 goes 0, 1, 2, 0.
					if (mViewPager.getCurrentItem() == size - 1) {
						mViewPager.setCurrentItem(0);
					} else {
						mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
					}
					handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
				}
			}
		};
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btnMore: showMoreApps(); break;
			case R.id.btnRate: showDetailApp(getPackageName()); break;
			// Merge and cutter open the same screen and differ only in the Config.ISMERGE extra.
			case R.id.btnVideoMerge: 
				openSelectVideoActivity(true);
				break;
			case R.id.btnVideoCutter:
				openSelectVideoActivity(false);
				break;
			case R.id.btnPhotoVideo:
				openGalleryActivity();
				break;
			case R.id.btnMyStudio:
				openStudioActivity();
				break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		
		switch (id){
			// Menu items reuse the same helpers as the on-screen buttons, then fall through to the
			// superclass return.
			case R.id.action_rate: showDetailApp(getPackageName()); break;
			case R.id.action_more: showMoreApps(); break;
			case R.id.action_share: shareApp(getString(R.string.app_name), getPackageName()); break;
			case R.id.action_face: followFacebook(); break;
			case R.id.action_insta: followInstagram(); break;

		}
		return super.onOptionsItemSelected(item);
	}
	
	public void checkStoragePermission()
	{
		// Below API 23 the permission is granted at install, so this goes straight to folder
		// creation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			requestStoragePermission();
		}
		else
		{
			// Permission has already been granted
			createFolderLoadData();
		}
	}
	public void requestStoragePermission(){
		// True when the user denied the permission earlier without blocking further asks; the
		// dialog re-requests only on OK, and cancel just dismisses it.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
		{
			
			// Explain why the permission is needed before asking again.
			
			new MaterialStyledDialog.Builder(this)
					.setTitle(R.string.storage)
					.setDescription(R.string.request_permission_storage)
					.setHeaderColor(R.color.colorAccent)
					.withDarkerOverlay(true)
					.withIconAnimation(true)
					.setIcon(R.drawable.image)
					.setPositiveText(R.string.ok)
					.setNegativeText(R.string.cancel)
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							ActivityCompat.requestPermissions(MainActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_WRITE_EXTERNAL_STORAGE);
						}
					})
					.onNegative(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							dialog.dismiss();
						}
					}).show();
		}
		else
		{
			// No explanation needed, we can request the permission.
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_WRITE_EXTERNAL_STORAGE);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case REQUEST_WRITE_EXTERNAL_STORAGE:
			{
				// Exactly one permission was requested; an empty result array, as from an
				// interrupted request, takes the warning branch.
				if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					createFolderLoadData();
				}
				else
				{
					showDialogWarn(R.string.request_permission_storage);
				}
				return;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	private void createFolderLoadData()
	{
		// Folder creation runs off the main thread and reports nothing back to the activity.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				FileUtil.createVideoFolders();
			}
		}).start();
	}
	
	private void openGalleryActivity()
	{
		// The check is repeated because the permission can be denied or revoked after onCreate;
		// when it is missing the screen is not opened, and the user has to tap again after
		// granting.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			requestStoragePermission();
		}
		else
		{
			startActivity(new Intent(this, GalleryActivity.class));
		}
	}
	
	private void openSelectVideoActivity(boolean isMerge)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			requestStoragePermission();
		}
		else
		{
			Intent videoEditorIntent = new Intent(this, SelectMyVideoActivity.class);
			videoEditorIntent.putExtra(Config.ISMERGE, isMerge);
			startActivity(videoEditorIntent);
		}
	}
	
	private void openStudioActivity()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			requestStoragePermission();
		}
		else
		{
			startActivity(new Intent(this, StudioVideoActivity.class));
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// onDone closes the activity; onFinish does nothing.
		IConfirm mIconfirm = new IConfirm() {
			@Override
			public void onDone() {
				finish();
			}
			@Override
			public void onFinish() {

			}
		};
		mConfirmDialogAds.setmIConfirm(mIconfirm);
		mConfirmDialogAds.show();
	}
	
	@Override
	protected void onDestroy()
	{
		// Removes the pending slide tick so it cannot run after destruction; handler is null when
		// the pager never started.
		if (handler != null) handler.removeCallbacks(animateViewPager);
		super.onDestroy();
	}
	
}
