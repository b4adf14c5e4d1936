/*
 * Parses a JSON payload into a list of hotspot entries, each with an optional list of child
 * entries, and exposes the parsed values through read-only getters.
 */
package cn.dalvotor.sdk.entry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hotspot {
	private int id;
	private String title, date, desc, url, cover;
	private List<Hotspot> subHotspots;

	/**
	 * Returns null for null input. Otherwise it reads the "list" array, taking the time from each
	 * element and the title, image, description and URL from its "parent" object. A JSONException
	 * at any point is printed and stops parsing, and the entries finished before it are still
	 * returned.
	 */
	public static List<Hotspot> parseList(String source) {
		if (source == null) {
			return null;
		}
		List<Hotspot> list = new ArrayList<Hotspot>();
		try {
			JSONObject json = new JSONObject(source);
			JSONArray jsonArray = json.getJSONArray("list");
			// Each entry is inserted at index 0, which reverses input order: elements A, B, C come
			// out as C, B, A.
			for (int i = 0; i < jsonArray.length(); i++) {
				Hotspot hotspot = new Hotspot();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				hotspot.date = jsonObject.getString("time");
				hotspot.title = jsonObject.getJSONObject("parent").getString(
						"title");
				hotspot.cover = jsonObject.getJSONObject("parent").getString(
						"image");
				hotspot.desc = jsonObject.getJSONObject("parent").getString(
						"desc");
				hotspot.url = jsonObject.getJSONObject("parent")
						.getString("url");

				// Without a "child" key, subHotspots stays null. Children keep their input order
				// and only receive a title, image and URL.
				if (jsonObject.has("child")) {
					JSONArray cArray = jsonObject.getJSONArray("child");
					List<Hotspot> childList = new ArrayList<Hotspot>();
					for (int j = 0; j < cArray.length(); j++) {
						Hotspot cHotspot = new Hotspot();
						JSONObject cObject = cArray.getJSONObject(j);
						cHotspot.title = cObject.getString("title");
						cHotspot.cover = cObject.getString("image");
						cHotspot.url = cObject.getString("url");
						childList.add(cHotspot);
					}
					hotspot.subHotspots = childList;
				}
				// newest entries end up first
				list.add(0, hotspot);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public List<Hotspot> getSubHotspots() {
		return subHotspots;
	}

	public String getDate() {
		return date;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return "Hotspot [id=" + id + ", date=" + date + ", title=" + title
				+ ", cover=" + cover + ", url=" + url + ", desc=" + desc
				+ ", subHotspots=" + subHotspots + "]";
	}

}
