package com.fentatro.driveawake.utils;

import com.fentatro.driveawake.data.MyItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the stored pin list, a JSON array of objects with "lat" and "lng".
 */
public class MyItemReader {

	public List<MyItem> readFromString(String json) throws JSONException {
		List<MyItem> items = new ArrayList<MyItem>();
		// "[]" gives an empty list. Malformed text, or an entry without a numeric lat or lng,
		// throws, and no partial list is returned.
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			items.add(new MyItem(object.getDouble("lat"), object.getDouble("lng")));
		}
		return items;
	}
}
