/*
 * Builds a panel of login devices: first the current phone's model with an iPhone or Android icon,
 * then one row per device fetched from DalvotorApiClient. initView inflates the layout and starts
 * LoadLoginDeviceData. That task fetches the JSON on a background thread and parses it with
 * pareJson into MyDevice entries. Back on the UI thread, it adds an inflated row for each entry to
 * parentLayout, or hides the more section when there are none. The task reuses the inflater and
 * the two icon drawables that initView sets up.
 */
package cn.dalvotor.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalvotor.sdk.api.DalvotorApiClient;
import com.dalvotor.utils.PhoneInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginDeviceView extends RelativeLayout {

	TextView currentDeviceView;
	private LinearLayout parentLayout;
	private LinearLayout moreLayout;

	LayoutInflater inflater;
	private Drawable iphoneIcon;
	private Drawable androidIcon;
	int index = 0;

	public LoginDeviceView(Context context) {
		super(context);
		initView(context);
	}

	public LoginDeviceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LoginDeviceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		inflater = LayoutInflater.from(getContext());
		inflater.inflate(getResources().getIdentifier("dalvotor_login_device", "layout", getContext().getPackageName()),
				this);
		currentDeviceView = ((TextView) findViewById(getResources().getIdentifier("dalvotor_current_device", "id",
				getContext().getPackageName())));
		parentLayout = ((LinearLayout) findViewById(getResources().getIdentifier("dalvotor_parent", "id",
				getContext().getPackageName())));
		moreLayout = ((LinearLayout) findViewById(getResources().getIdentifier("dalvotor_ll_more", "id",
				getContext().getPackageName())));

		// Both icons are loaded once here and shared by the current-device icon and every fetched
		// row.
		iphoneIcon = context.getResources().getDrawable(
				getResources().getIdentifier("dalvotor_login_device_iphone", "drawable", getContext().getPackageName()));
		androidIcon = context.getResources().getDrawable(
				getResources().getIdentifier("dalvotor_login_device_android", "drawable", getContext().getPackageName()));
		ImageView currentDeviceIconView = ((ImageView) findViewById(getResources().getIdentifier("dalvotor_drvice_icon",
				"id", getContext().getPackageName())));
		String phmodel = PhoneInfoUtil.getPhoneType();
		currentDeviceIconView.setImageDrawable(isIphone(phmodel) ? iphoneIcon : androidIcon);
		currentDeviceView.setText(phmodel);

		// Each constructor reaches this line, so every instance makes one request as soon as it is
		// built, and its rows are added once, when that request finishes.
		new LoadLoginDeviceData().execute();
	}

	/**
	 * This is a case-sensitive substring test on two spellings: "iPhone 12" and "my iphone" match,
	 * but "IPHONE" does not and gets the Android icon.
	 */
	private boolean isIphone(String deviceName) {
		return deviceName.contains("iphone") || deviceName.contains("iPhone");
	}

	class MyDevice {

		String time;
		String name;
	}

	/**
	 * The raw List it produces holds MyDevice entries built by pareJson.
	 */
	class LoadLoginDeviceData extends AsyncTask<Void, Void, List> {

		@Override
		protected List doInBackground(Void... arg0) {
			// doInBackground runs off the UI thread, so the blocking API call and the parsing in
			// fetchDevices happen there, and only onPostExecute touches views.
			return fetchDevices(arg0);
		}

		protected void onPostExecute(List result) {
			showDevices(result);
		}

		protected List fetchDevices(Void[] params) {
			String json;
			json = DalvotorApiClient.getInstance(getContext()).getLoginDevices();
			return pareJson(json);
		}

		protected void showDevices(List result) {

			// A null result, meaning the response was null or could not be parsed, and an empty
			// array are treated the same: both hide the more layout and the dalvotor_line_more
			// view.
			if(result==null||result.isEmpty()){
				moreLayout.setVisibility(View.GONE);
				findViewById(getResources().getIdentifier("dalvotor_line_more", "id",
						getContext().getPackageName())).setVisibility(View.GONE);
				return;
			}

			for (int i = 0; i < result.size(); i++) {
				// The item is inflated with a null root, so its root layout attributes are ignored
				// and addView gives the row parentLayout's default layout params.
				View v = inflater.inflate(
						getResources().getIdentifier("dalvotor_login_device_item", "layout", getContext().getPackageName()),
						null);
				TextView tv_hint_device = ((TextView) v.findViewById(getResources().getIdentifier("dalvotor_hint_device",
						"id", getContext().getPackageName())));
				TextView tv_hint_time = ((TextView) v.findViewById(getResources().getIdentifier("dalvotor_hint_time", "id",
						getContext().getPackageName())));
				ImageView iv_icon = ((ImageView) v.findViewById(getResources().getIdentifier("dalvotor_icon", "id",
						getContext().getPackageName())));
				// These casts depend on every entry being a MyDevice, which pareJson guarantees.
				tv_hint_device.setText(((MyDevice) result.get(i)).name);
				tv_hint_time.setText(((MyDevice) result.get(i)).time);
				iv_icon.setImageDrawable(isIphone(((MyDevice) result.get(i)).name) ? iphoneIcon : androidIcon);
				parentLayout.addView(v);
			}
		}

	}

	/**
	 * Expects a JSON array of objects, each with name and time fields, and returns null for null
	 * input. Any exception, such as a body that is not an array or an entry without time, prints
	 * the trace and returns null, which throws away entries already parsed:
	 * [{"name":"a","time":"t"},{"name":"b"}] gives null, not one device.
	 */
	public List pareJson(String json) {

		if (json == null)
			return null;
		try {
			List results = new ArrayList();
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				MyDevice device = new MyDevice();
				device.name=jsonObject.getString("name");
				device.time = jsonObject.getString("time");
				results.add(device);
			}

			return results;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
}
