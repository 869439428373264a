/*
 * Turns a JSON array of news entries into NewsInfo objects. Any absent key gets an empty string or
 * zero.
 */
package com.fentatro.driveawake.parser;

import com.fentatro.driveawake.data.NewsInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriveAwakeParser {

	/**
	 * On a JSON error it returns the entries parsed so far; input that is not an array yields an
	 * empty list.
	 */
	public static ArrayList<NewsInfo> getNewsParser(String response) {
		ArrayList<NewsInfo> result = new ArrayList<NewsInfo>();

		try {
			JSONArray jArr = new JSONArray(response);
			for (int i = 0; i < jArr.length(); i++) {
				String fileName = "";
				int fileSize = 0;
				String url = "";
				long updateTime = 0;

				JSONObject jObj = jArr.getJSONObject(i);

				if (jObj.has("file_name"))
					fileName = jObj.getString("file_name");

				// A value of the wrong type, such as a non-numeric file_size, throws here and
				// stops parsing at this entry.
				if (jObj.has("file_size"))
					fileSize = jObj.getInt("file_size");

				if (jObj.has("url"))
					url = jObj.getString("url");

				if (jObj.has("update_time"))
					updateTime = jObj.getLong("update_time");

				NewsInfo info = new NewsInfo(fileName, fileSize, url, updateTime);
				result.add(info);
			}
			return result;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}
