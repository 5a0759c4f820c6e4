/*
 * Turns a feed response shaped as data.items[].video into Video objects collected in one list.
 * parse walks the items array and hands each video object to parseVideo. parseVideo fills the
 * title, thumbnail URL and player URL independently, and adds the Video even when some fields are
 * missing.
 */
package com.syvorix.mof.nzbudget.util;

import android.util.Log;

import com.syvorix.mof.nzbudget.model.Video;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VideoJsonParser {

    private static final String TAG = VideoJsonParser.class.getSimpleName();
    /**
     * Filled by parseVideo and returned by parse. It is never cleared, so a second parse call on
     * the same instance appends to the first result.
     */
    private ArrayList<Video> mVideos;

    public VideoJsonParser() {
        mVideos = new ArrayList<Video>();
    }


    public ArrayList<Video> parse(String json) {
        // Start by parsing our items: Items is an array of video objects
        JSONArray items = null;
        try {
            // Returns null if data, data.items or an item's video object is missing; videos added
            // before the failure stay in mVideos.
            items = ((JSONObject) new JSONTokener(json).nextValue())
                    .getJSONObject(Json.Names.DATA).getJSONArray(Json.Names.ITEMS);

            // Now iterate over each video object
            for (int index = 0; index < items.length(); index++) {
                parseVideo(items.getJSONObject(index)
                        .getJSONObject(Json.Names.VIDEO));
            }
            return mVideos;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Returns "" instead of throwing when the key is absent.
     */
    private String getValue(JSONObject jsonObject, String key) {
        String value = "";

        try {
            value = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }

    public void parseVideo(JSONObject videoJson) {
        Video video = new Video();
        try {
            video.title = videoJson.getString(Json.Names.TITLE);
        } catch (JSONException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }

        // Each field has its own try, so a missing thumbnail object leaves thumb unset but still
        // lets the player URL be read.
        try {
            JSONObject thumbnailJson = videoJson.getJSONObject(Json.Names.THUMBNAIL);
            video.thumb = getValue(thumbnailJson, Json.Names.SQ_DEFAULT);
        } catch (JSONException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }

        try {
            JSONObject playerJson = videoJson.getJSONObject(Json.Names.PLAYER);
            video.url = getValue(playerJson, Json.Names.DEFAULT);
        } catch (JSONException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }

        mVideos.add(video);
    }
}
