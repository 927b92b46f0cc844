/*
 * Lists the songs on the device and lets the user try them before confirming a choice, with
 * playback state held in the MediaController singleton. loadAllSongs registers a static completion
 * callback on PhoneMediaControl and then starts loading. On completion songList is replaced, the
 * adapter refreshed and the bottom bar matched to whatever MediaController is playing. Tapping a
 * row toggles pause for that song or starts a playlist from it, and the bottom button toggles the
 * current song. Apply returns RESULT_OK and back returns RESULT_CANCELED; leaving the screen
 * pauses audio.
 */
package com.pelbevex.music.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbevex.music.video.music.MediaController;
import com.pelbevex.music.video.music.PhoneMediaControl;
import com.pelbevex.music.video.music.PlayPauseView;
import com.pelbevex.music.video.music.SongDetail;
import com.pelbevex.music.video.ultil.Config;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;

public class MusicActivity extends  BaseAppCompat implements View.OnClickListener
{
	/**
	 * Also passed to sentEventAnalytics as the screen's event name.
	 */
	private static final String TAG= "MusicActivity";
	private ImageView img_bottom_slideone;
	private TextView txt_playesongname, txt_songartistname;
	private Button btnApply;
	private PlayPauseView playPauseView;
	private ListView recycler_songslist;

	/**
	 * Replaced as a whole when loading completes; the adapter reads this field on every call, so
	 * it sees the new list after notifyDataSetChanged.
	 */
	private ArrayList<SongDetail> songList = new ArrayList<>();

	private AllSongsListAdapter mAllSongsListAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_list_audio);
        sentEventAnalytics(TAG);
        
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            // DISPLAY_SHOW_CUSTOM replaces the default display options before the up arrow is
            // enabled.
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_chevron_left_black_50dp);
        }
        toolbar.setTitle(getResources().getString(R.string.music_activity_name));
		
		// Views must exist before loading, because the completion callback uses the adapter and
		// playPauseView.
		setupInitialViews();
		loadAllSongs();
	}
	
	private void setupInitialViews() {
		recycler_songslist = (ListView) findViewById(R.id.recycler_allSongs);
		mAllSongsListAdapter =  new AllSongsListAdapter(this);
		recycler_songslist.setAdapter(mAllSongsListAdapter);
		txt_playesongname=  (TextView) findViewById(R.id.txt_playesongname);
		txt_songartistname=  (TextView) findViewById(R.id.txt_songartistname);
		img_bottom_slideone=  (ImageView) findViewById(R.id.img_bottom_slideone);
		playPauseView = (PlayPauseView) findViewById(R.id.bottombar_play);
		playPauseView.setOnClickListener(this);
		btnApply= (Button) findViewById(R.id.btnApply);
		btnApply.setOnClickListener(this);
		
		addAdmobBanner(R.id.admobBanner, Config.ADMOB_BANNER, AdSize.SMART_BANNER);
	}

	public class AllSongsListAdapter extends BaseAdapter {
		private Context context = null;
		private LayoutInflater layoutInflater ;

		public AllSongsListAdapter(Context context) {
			this.context = context;
			this.layoutInflater = LayoutInflater.from(this.context);
		}
		@Override
		public int getCount () {
			// Zero until the song list arrives.
			return (songList != null) ? songList.size() : 0 ;
		}
		@Override
		public Object getItem (int i) {
			return null ;
		}
		@Override
		public long getItemId (int i) {
			return 0 ;
		}
		@Override
		public View getView (final int position, View view, ViewGroup viewGroup) {
			ViewHolder holder = null ;
			// Inflates and caches child views once per row view; recycled views get their holder
			// back from the tag.
			if (view == null) {
				holder = new ViewHolder();
				view = layoutInflater.inflate(R.layout.songs_item, null);
				holder.song_row = (LinearLayout)view.findViewById(R.id.inflate_allsong_row);
				holder.textViewSongName = (TextView)view.findViewById(R.id.inflate_allsong_textsongname);
				holder.textViewSongArtisNameAndDuration = (TextView)view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
				holder.imageSongThm = (ImageView)view.findViewById(R.id.inflate_allsong_imgSongThumb);
				view.setTag(holder);
			} else {
				holder = (ViewHolder)view.getTag();
			}

			SongDetail detail = songList.get(position);

			// A duration that can't be parsed leaves this empty, so the row shows the artist
			// alone; otherwise it reads "duration | artist".
			String duration = "";
			try {
				duration = PhoneMediaControl.getAudioDuration(Long.parseLong(detail.getDuration()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			holder.textViewSongArtisNameAndDuration.setText((!duration.isEmpty() ? duration+" | " : "")+detail.getArtist());
			holder.textViewSongName.setText(detail.getTitle());
			// Album art is loaded through the MediaStore URI for the song's id, falling back to
			// the default drawable when none exists.
			String albumArtPath = "content://media/external/audio/media/" + detail.getId() + "/albumart";
			Glide.with(context).load(albumArtPath).crossFade().error(R.mipmap.bg_default_album_art).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageSongThm);
			// The listener is set again on each bind so a recycled view uses the position it
			// currently shows.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SongDetail selectSong = songList.get(position);
					loadSongsDetails(selectSong);
					if (selectSong!= null) {
						
						// Pauses only when this same song is playing and not paused; otherwise the
						// whole list goes to setPlaylist with the tapped song selected.
						if (MediaController.getInstance().isPlayingAudio(selectSong) && !MediaController.getInstance().isAudioPaused()) {
							MediaController.getInstance().pauseAudio(selectSong);
							playPauseView.Pause();
						} else {
							MediaController.getInstance().setPlaylist(songList, selectSong, PhoneMediaControl.SongLoadFor.All.ordinal(), -1);
							playPauseView.Play();
						}
					}
				}
			});

			return view ;
		}
		class ViewHolder {
			LinearLayout song_row;
			TextView textViewSongName,textViewSongArtisNameAndDuration;
			ImageView imageSongThm;
		}
	}

	/**
	 * Fills the bottom bar with the song's art, title and artist.
	 */
	public void loadSongsDetails(SongDetail listsongs) {
		String albumArtPath = "content://media/external/audio/media/" + listsongs.getId() + "/albumart";
		Glide.with(this).load(albumArtPath).crossFade().error(R.mipmap.bg_default_album_art).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_bottom_slideone);
		txt_playesongname.setText(listsongs.getTitle());
		txt_songartistname.setText(listsongs.getArtist());
	}

	private void loadAllSongs() {
		PhoneMediaControl mPhoneMediaControl = PhoneMediaControl.getInstance();
		// The callback must be registered before loadMusicList so the completion reaches this
		// activity.
		PhoneMediaControl.setPhonemediacontrolinterface(new PhoneMediaControl.PhoneMediaControlInterface() {
			@Override
			public void loadSongsComplete(ArrayList<SongDetail> songs) {
				songList = songs;
				mAllSongsListAdapter.notifyDataSetChanged();
				updateTitle();
			}
		});
		mPhoneMediaControl.loadMusicList(this, -1L, PhoneMediaControl.SongLoadFor.All, "");
	}
	
	/**
	 * Acts on MediaController's current song; onClick checks that one exists first.
	 */
	private void PlayPauseEvent() {
		if (MediaController.getInstance().isAudioPaused()) {
			MediaController.getInstance().playAudio(MediaController.getInstance().getPlayingSongDetail());
			playPauseView.Play();
		} else {
			MediaController.getInstance().pauseAudio(MediaController.getInstance().getPlayingSongDetail());
			playPauseView.Pause();
		}
	}
	/**
	 * Matches the bottom bar to audio already in progress, for example playback started earlier;
	 * with no current song nothing changes.
	 */
	private void updateTitle() {
		SongDetail mSongDetail = MediaController.getInstance().getPlayingSongDetail();
		if (mSongDetail != null) {
			if (MediaController.getInstance().isAudioPaused()) {
				playPauseView.Pause();
			} else {
				playPauseView.Play();
			}
			loadSongsDetails(mSongDetail);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bottombar_play:
				if(MediaController.getInstance().getPlayingSongDetail() != null){
					PlayPauseEvent();
				}
				break;
			case R.id.btnApply:
				// The player is released only when it reports paused; the result intent carries no
				// extras.
				if(MediaController.getInstance().isAudioPaused()) MediaController.getInstance().cleanupPlayer(this, true, true);
				setResult(RESULT_OK, new Intent());
								
				finish();
				break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pauses on leaving so audio does not keep playing behind other screens.
		if (!MediaController.getInstance().isAudioPaused()) {
			MediaController.getInstance().pauseAudio(MediaController.getInstance().getPlayingSongDetail());
			playPauseView.Pause();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Same rule as apply: the player is released only if it reports paused.
		if(MediaController.getInstance().isAudioPaused()) MediaController.getInstance().cleanupPlayer(this, true, true);
	}
	
	@Override
	public void onBackPressed ()
	{
		// Back cancels without touching the player; onDestroy handles cleanup.
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id= item.getItemId();
		// The toolbar up arrow acts exactly like back.
		if(id == android.R.id.home){
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
