/*
 * Converts a JSON payload into news items, each carrying a title, read count, time and URL as
 * public strings.
 */
package cn.dalvotor.sdk.entry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsItem {
	
	public String title;
	public String readCount;
	public String time;
	public String url;

	/**
	 * Returns null for null input or on any parse error, so one malformed element or missing field
	 * discards the whole list. A payload without a "list" key yields an empty list, and items keep
	 * their input order.
	 */
	public static List<NewsItem> parseList(String source) {
		if (source == null) {
			return null;
		}
		List<NewsItem> list = null;
		try {
			JSONObject json = new JSONObject(source);
			list = new ArrayList<NewsItem>();

			if(json.has("list")){
				JSONArray jsonArray = json.getJSONArray("list");
				JSONObject jsonObject = null;
				NewsItem item = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					item = new NewsItem();
					item.title =jsonObject.getString("title");
					item.time =jsonObject.getString("time");
					item.readCount =jsonObject.getString("read_count");
					item.url =jsonObject.getString("url");
					list.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	@Override
	public String toString() {
		return "GongLue [title=" + title + ", readNum=" + readCount
				+ ", datetime=" + time + ", url=" + url + "]";
	}

}
