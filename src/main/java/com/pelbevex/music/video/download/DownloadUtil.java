/*
 * Loads the list of effects or frames, either by fetching JSON over the network or, when offline,
 * from a copy cached in shared preferences under a key chosen by the isEffect flag. Online, a
 * background task downloads and caches the JSON and parses it. Then, on the UI thread, it either
 * delivers the result or falls back to the cache. Every successful path ends with the listener
 * receiving listData; if nothing usable is cached and the fetch fails, the listener is never
 * called.
 */
package com.pelbevex.music.video.download;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.pelbevex.music.video.ultil.ResourceUltil;
import com.pelbevex.mylibs.ConfigLibs;
import com.pelbevex.mylibs.MySharedPreferences;
import com.pelbevex.mylibs.json.GetJSONObject;
import com.pelbevex.mylibs.util.CheckNetworkConnection;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadUtil {
    private String TAG = DownloadUtil.class.getSimpleName();
    private MySharedPreferences mySharedPreferences;
    private String keyDataEffects = "data_Efffect";
    private String keyDataFrames = "data_Frames";

    /**
     * Preferences key for the cached JSON, set once in the constructor before any task starts;
     * both the fetch and the offline read depend on it.
     */
    private String keyData = "";
    private IDownloadList mIDownloadList;
    /**
     * Accumulates entries, and each delivery passes this same list, so repeated loads append
     * rather than replace.
     */
    private List<EffectModel> listData = new ArrayList<>();

    public DownloadUtil(Activity context, MySharedPreferences mySharedPreferences, IDownloadList mIDownloadList, boolean isEffect) {
        this.mySharedPreferences = mySharedPreferences;
        this.mIDownloadList = mIDownloadList;
        boolean isOnline = CheckNetworkConnection.isConnectionAvailable(context);
        if (isEffect) {
            keyData = keyDataEffects;
        } else {
            keyData = keyDataFrames;
        }
        if (isOnline) {
            if (isEffect) {
                new RequestEffectTask(context).execute(ConfigLibs.json_effect);
            } else {
                new RequestEffectTask(context).execute(ResourceUltil.json_frames);
            }
        } else {
            // Offline, the callback fires synchronously, before the constructor returns.
            addEffectLocal();
        }
    }

    private void addEffectLocal() {
        // An empty string means nothing is cached; in that case, or when parsing fails, the
        // listener is not called.
        String json = mySharedPreferences.get(keyData, "");
        if (json.length() != 0) {
            List<EffectModel> list = jsonToEffectList(json);
            if (list != null) {
                listData.addAll(list);
                mIDownloadList.onDownLoadDone(listData);
            }
        }
    }

    private List<EffectModel> jsonToEffectList(String data) {
        List<EffectModel> list = null;
        try {
            JSONObject jObject = new JSONObject(data);
            // A missing array or field throws, so a malformed cache yields null rather than a
            // partial list.
            list = EffectReader.getHome(jObject);
        } catch (JSONException ex) {
            Log.e(TAG, "JSONException jsonToEffectList");
        }
        return list;
    }

    private class RequestEffectTask extends AsyncTask<String, Void, List<EffectModel>> {
        private final WeakReference<Activity> activityWeakRef;
        Throwable error;

        public RequestEffectTask(Activity context) {
            this.activityWeakRef = new WeakReference<Activity>(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<EffectModel> doInBackground(String... params) {
            List<EffectModel> list = null;
            try {
                JSONObject jsonObject = getJsonObject(params[0]);
                if (jsonObject != null) {// connect done
                    // The raw JSON is cached before it is parsed, so even unparsable data replaces
                    // the previous cache.
                    mySharedPreferences.put(keyData, jsonObject.toString());
                    list = EffectReader.getHome(jsonObject);
                } else {
                    Log.e(TAG, "doInBackground :jsonObject = null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        public JSONObject getJsonObject(String url) {
            JSONObject jsonObject = null;
            try {
                jsonObject = GetJSONObject.getJSONObject(url);
            } catch (Exception e) {
                // Any failure becomes null, which doInBackground logs and treats as a failed
                // fetch; appending an empty string turns a null message into the text null.
                Log.e(TAG, e.getMessage() + "");
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(List<EffectModel> result) {
            super.onPostExecute(result);
            // The reference is weak so the task does not keep the activity alive; results are
            // dropped once the activity is finishing or gone.
            if (activityWeakRef.get() != null && !activityWeakRef.get().isFinishing()) {
                if (error != null && error instanceof IOException) {
                    addEffectLocal();
                } else if (error != null) {
                    addEffectLocal();
                } else {
                    if (result != null) {
                        // A non-empty list already holds earlier entries, so the fetched ones are
                        // appended after them.
                        if (listData.size() != 0) {
                            listData.addAll(result);
                            mIDownloadList.onDownLoadDone(listData);
                        } else {
                            // the fetched data was cached in doInBackground, so load it from there
                            addEffectLocal();
                        }
                    } else {
                        // A null result means the fetch or the parse failed, so this falls back to
                        // whatever the cache now holds.
                        addEffectLocal();
                    }
                }
            }
        }

    }


}
