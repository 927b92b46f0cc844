/*
 * Application subclass that holds process-wide state: a Handler on the main looper in a static
 * volatile field for other code to post to, the application context, and the ad list that
 * activities read through getAdsList. The list starts empty; setAdsList replaces it and returns
 * this so calls can be chained.
 */
package com.pelbevex.music.video;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

import com.pelbevex.mylibs.json.AdsObject;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends MultiDexApplication {

    public static volatile Handler applicationHandler = null;
    private List<AdsObject> adsList= new ArrayList<>();

    public Context applicationContext = null;

    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
        	
        }
    };
    
    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        applicationHandler = new Handler(applicationContext.getMainLooper());
    }

    public List<AdsObject> getAdsList(){
    	return adsList;
    }
    
    public MyApplication setAdsList(List<AdsObject> adsList){
    	this.adsList= adsList;
    	return this;
    }

}
