/*
 * Turns server or cached JSON into EffectModel objects.
 */
package com.pelbevex.music.video.download;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EffectReader {
    /**
     * Reads every element of the data array in order; an empty array gives an empty list, while
     * any missing or mistyped field throws and no list is returned.
     */
    public static List<EffectModel> getHome(JSONObject json) throws JSONException {
        List<EffectModel> list = new ArrayList<>();
        JSONArray jarray = json.getJSONArray(EffectModel.KEY_DATA);
        for (int i = 0; i < jarray.length(); i++) {
            EffectModel effect = new EffectModel();
            JSONObject jsonObj = jarray.getJSONObject(i);
            effect.setId(jsonObj.getInt(EffectModel.KEY_ID));
            effect.setThumbnail(jsonObj.getString(EffectModel.KEY_THUMB));
            effect.setUrl_video(jsonObj.getString(EffectModel.KEY_VIDEOURL));
            list.add(effect);
        }
        return list;
    }
}
