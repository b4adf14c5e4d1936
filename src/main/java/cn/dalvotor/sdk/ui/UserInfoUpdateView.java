/*
 * Builds an account screen where the user edits gender, occupation, birthday and province/city,
 * then posts them to the server. Starting values come from the static user record on
 * AccountActivity. Gender and job are edited through spinners, birthday through a time picker and
 * the zone through a two-level options picker. Two background tasks fetch the occupation and zone
 * lists when the view is created. The zone task fills the shared static lists and signals the
 * handler, which arms the picker and sets dataLoaded. The save button validates the fields, turns
 * gender into a code and runs the save task, guarded by the saving flag.
 */
package cn.dalvotor.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.api.DalvotorApiClient;
import cn.dalvotor.sdk.ui.picker.OptionsPickerView;
import cn.dalvotor.sdk.ui.picker.TimePickerView;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.Logger;
import cn.dalvotor.sdk.util.ToastUitl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoUpdateView extends BaseAccountView implements View.OnClickListener {
	
	
	private LinearLayout birthdayLayout;
	private LinearLayout areaLayout;
	private Button updateButton;
	private Spinner genderSpinner;
	private Spinner jobSpinner;

	
	private TextView hintText;
	
	int index = 0;
	
	String [] genderOptions = null;
	private String[] jobOptions = null;

	
	/**
	 * Current field values that the save task sends; they are filled first from the user record
	 * and then overwritten by the spinner and picker callbacks.
	 */
	String gender = null;
	String job = null;
	String birthday = null;
	String province = null;
	String city = null;
	
	/**
	 * Set before the save task starts and cleared when its result arrives, so repeated taps on the
	 * save button do not send a second request.
	 */
	private boolean saving;
	
	TextView birthdayText;
	TextView zoneText;

	public OptionsPickerView pvOptions;
	public TimePickerView pvTime;
	
	/**
	 * Shared by every instance of this view. Each successful zone load replaces their contents, so
	 * opening the view a second time lists each province once.
	 */
	static ArrayList<Zone> provinces = new ArrayList<Zone>();
	static ArrayList<ArrayList<Zone>> cities = new ArrayList<ArrayList<Zone>>();
	
	/**
	 * Picker entry holding one province or city name; the selection callback reads the name back
	 * through getPickerViewText.
	 */
	class Zone {
		String name;

		public String getPickerViewText() {
			return name;
		}
	}
	
	/**
	 * Bound to the thread that creates the view and runs after the zone task has refilled the
	 * static lists; it reacts to any message whatever its code, and only then marks the zone data
	 * as ready.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			pvOptions.setPicker(provinces, cities, true);
			// 设置各级是否循环滚动
			pvOptions.setCyclic(true, true, true);
			// 设置默认选中的三级项目
			pvOptions.setSelectOptions(0, 0, 0);
			dataLoaded = true;
		};
	};
	
	/**
	 * Stays false until the handler has handed the zone lists to the picker; onClick checks it
	 * before showing the area picker.
	 */
	boolean dataLoaded = false;

	public UserInfoUpdateView(Context context) {
		super(context);
		initView(context);
	}

	public UserInfoUpdateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public UserInfoUpdateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * Copies each non-null field of the static user record into this view's fields, and fields
	 * that are null there keep their null default. It must run before the layout is filled in so
	 * the texts and spinners show the stored values.
	 */
	private void initAccount() {
		if(AccountActivity.userInfo != null) {
			if(AccountActivity.userInfo.sex != null) {
				gender = AccountActivity.userInfo.sex;
			}
			if(AccountActivity.userInfo.occupation != null) {
				job = AccountActivity.userInfo.occupation;
			}
			if(AccountActivity.userInfo.birthday != null) {
				birthday = AccountActivity. userInfo.birthday;
			}
			if(AccountActivity.userInfo.province != null) {
				province = AccountActivity.userInfo.province;
			}
			if(AccountActivity.userInfo.city != null) {
				city = AccountActivity.userInfo.city;
			}
		}
	}

	private void initView(Context context) {
		initAccount();
		// Layout and view ids are looked up by name at run time, so a renamed resource yields id 0
		// and a null view instead of a build error.
		LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("dalvotor_userinfo_update", "layout", getContext().getPackageName()), this);
		
		updateButton = (Button) findViewById(getResources().getIdentifier("dalvotor_update", "id", getContext().getPackageName()));
		areaLayout = (LinearLayout) findViewById(getResources().getIdentifier("dalvotor_area", "id", getContext().getPackageName()));
		birthdayLayout = (LinearLayout) findViewById(getResources().getIdentifier("dalvotor_birthday", "id", getContext().getPackageName()));
		
		birthdayText = (TextView) findViewById(getResources().getIdentifier("dalvotor_tv_birthday", "id", getContext().getPackageName()));
		zoneText = (TextView) findViewById(getResources().getIdentifier("dalvotor_tv_zone", "id", getContext().getPackageName()));

		
		genderSpinner = (Spinner) findViewById(getResources().getIdentifier("dalvotor_gender", "id",getContext().getPackageName()));
		jobSpinner = (Spinner) findViewById(getResources().getIdentifier("dalvotor_job", "id", getContext().getPackageName()));
		
		updateButton.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		
		if(birthday != null) {
			birthdayText.setText(birthday);
		}
		
		// A stored province or city of "0" is treated as unset, and the zone text is a plain
		// concatenation, so province A with city B shows as AB.
		if(province != null && !province.equals("0")) {
			zoneText.setText(province);
			if(city != null && !city.equals("0")) {
				zoneText.setText(province + city);
			}
		}
		
		// Until the job list arrives, the spinner offers only the stored job so it can be shown
		// and saved unchanged; handleJobs later replaces this adapter.
		if(job != null) {
			jobOptions = new String[1];
			jobOptions[0] = job;
			setupJobSpinner(jobOptions);
		}
		setupGenderSpinner();
		
		// Both tasks deliver their results on the main thread, which is still running this method,
		// so pvOptions below is assigned before the zone handler uses it.
		new GetZone().execute();
		new GetJobs().execute();
		// 条件选择器初始化
		pvOptions = new OptionsPickerView(getContext());
		pvOptions.setTitle("选择城市");
		// 设置选择的回调
		pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int options2, int options3) {
						// The city index is read only when the chosen province has cities; a
						// province with an empty list leaves city as an empty string, so the text
						// shows the province alone.
						province = "";
						city = "";
						province = provinces.get(options1).getPickerViewText();
						if(!cities.get(options1).isEmpty() && cities.get(options1).get(options2) != null) {
							city = cities.get(options1).get(options2).getPickerViewText();
						}
						zoneText.setText(province + city);
					}
				});
		
		// 时间选择器初始化
		pvTime = new TimePickerView(getContext(), TimePickerView.Type.YEAR_MONTH_DAY);
		//时间选择控件初始化   
		pvTime.setTime(new Date());
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		//时间选择后回调   
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				// A date not strictly before the current instant is rejected with a toast and
				// leaves the previous birthday in place.
				if(isBeforeNow(date)) {
					birthday = getTime(date);
					birthdayText.setText(birthday);
				}else {
					ToastUitl.ToastMessage(getContext(), "生日不能是未来哦");
				}
				

			}
		});
	}
	
	/**
	 * Each call builds a new adapter over the given array; the listener copies the label at the
	 * selected position into job, so jobs must be the same array the adapter shows.
	 */
	private void setupJobSpinner(final String[] jobs) {
		jobAdapter = new ArrayAdapter<String>(getContext(),
				getResources().getIdentifier("dalvotor_gender_item", "layout", getContext().getPackageName()), jobs);
		jobAdapter
				.setDropDownViewResource(getResources().getIdentifier("dalvotor_spinner_dropdown_item", "layout", getContext().getPackageName()));
		jobSpinner.setAdapter(jobAdapter);
		jobSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				job = jobs[arg2];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}
	
	ArrayAdapter jobAdapter;


	/**
	 * Compares against the moment of the call, so a date equal to now counts as not before.
	 */
	private boolean isBeforeNow(Date date) {
		Date dateNow = new Date();
	    if (date.before(dateNow)) {
	        Logger.d("早于今天");
	        return true;
	    } else {
	        Logger.d("晚于今天");
	        return false;
	    }
	}

	/**
	 * A stored code of "0" or "1" puts its matching label first and omits the placeholder, so the
	 * current gender is preselected; any other or empty value gets the placeholder followed by
	 * both labels.
	 */
	private void setupGenderSpinner() {
		if(!TextUtils.isEmpty(gender)) {
			genderOptions = new String[2];
			if(gender.equals("0")) {
				genderOptions[0] = "女";
				genderOptions[1] = "男";
			}else if(gender.equals("1")) {
				genderOptions[0] = "男";
				genderOptions[1] = "女";
			}else {
				genderOptions = new String[]{"请选择","男", "女"};
			}
		}else {
			genderOptions = new String[]{"请选择","男", "女"};
		}
		ArrayAdapter adapter = new ArrayAdapter<String>(getContext(), getResources().getIdentifier("dalvotor_gender_item", "layout", getContext().getPackageName()),
				genderOptions);
		adapter.setDropDownViewResource(getResources().getIdentifier("dalvotor_spinner_dropdown_item", "layout", getContext().getPackageName()));
		genderSpinner.setAdapter(adapter);
		genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Stores the label, not the code; onClick converts it before saving.
				gender = genderOptions[arg2];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	public String getTime(Date date) {//可根据需要自行截取数据显示
		// Four-digit year, then two-digit month and day separated by dashes; this text is both
		// saved as birthday and shown in birthdayText.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	@Override
	public void onClick(View v) {
		// Checks run in order: a save already in progress, missing gender, missing job, then
		// conversion of gender to a code.
		if (v == updateButton) {
			if(saving) {
				return;
			}
			if(gender == null || gender.equals("请选择")) {
				ToastUitl.ToastMessage(getContext(), "请选择性别");
				return;
			}
			if(job == null || job.equals("请选择")) {
				ToastUitl.ToastMessage(getContext(), "请选择职业");
				return;
			}
			// gender may hold a spinner label or, if the spinner never reported a selection, the
			// raw code from the user record, so both forms are mapped to "1" or "0" and anything
			// else is refused.
			if(gender.equals("男") || gender.equals("1")) {
				gender = "1";
			} else if(gender.equals("女") ||gender.equals("0")) {
				gender = "0";
			} else {
				ToastUitl.ToastMessage(getContext(), "请选择性别");
				return;
			}
			saving = true;
			// update
			new SaveUserInfo().execute();
		} else if (v == areaLayout) {
			if(dataLoaded) {
				pvOptions.show();
			}else {
				ToastUitl.ToastMessage(getContext(), "数据正在加载");
			}
			
		} else if (v == birthdayLayout) {
			pvTime.show();
		} else if(v == hintText) {
		}
	}
	
	
	/**
	 * Sends the current zone, birthday, gender code and job, showing a progress dialog before the
	 * request and handling the reply on the main thread.
	 */
	class SaveUserInfo extends AsyncTask<Void, Integer, String> {


		@Override
		protected String doInBackground(Void... arg0) {
			return requestSave(arg0);
		}

		protected String requestSave(Void... arg0) {
			return DalvotorApiClient.getInstance(getContext()).updateInfo(
				province, city, birthday, gender, job
			);
		}

		@Override
		protected void onPostExecute(String result) {
			handleSaveResult(result);
		}

		
		/**
		 * The dialog is dismissed and saving is cleared on every outcome, so the button works
		 * again after a failure. A reply with code 0 shows the success hint, and dismissing that
		 * hint pops this view and refreshes the bottom bar. Any other code toasts the server
		 * message. A reply that is not valid JSON or lacks these fields is only logged.
		 */
		protected void handleSaveResult(String result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			saving = false;
			if (result == null) {
				showSaveUserinfoErr();
			} else {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getInt("code") == 0) {
						showSaveUserinfoOk(new HintDialogCallback() {
							
							@Override
							public void dismiss() {
								accountActivity.popView();
								accountActivity.refreshBottomBar();
							}
						});
					} else {
						ToastUitl.ToastMessage(getContext(), obj.getString("msg"));
						showSaveUserinfoErr();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = DialogHelper.showProgress(getContext(), "", false);
			dialog.show();
		}

		
	}
	
	
	
	/**
	 * Fetches the occupation list and rebuilds the job spinner once the reply, expected to be a
	 * JSON array of names, arrives.
	 */
	class GetJobs extends AsyncTask<Void, Integer, String> {


		@Override
		protected String doInBackground(Void... arg0) {
			return requestJobs(arg0);
		}

		protected String requestJobs(Void... arg0) {
			String r = DalvotorApiClient.getInstance(getContext()).getOccupations();
			return DalvotorApiClient.getInstance(getContext()).parseResponse(r);
		}

		@Override
		protected void onPostExecute(String result) {
			handleJobs(result);
		}

		
		protected void handleJobs(String result) {
			if (result == null) {
				ToastUitl.ToastMessage(getContext(), "获取职业列表出错");
			} else {
				try {
					JSONArray arr = new JSONArray(result);
					if(TextUtils.isEmpty(job)) { // job 为空串时同样视为未选择
						jobOptions = new String[arr.length() + 1];
						jobOptions[0] = "请选择";
						for(int i=0;i<arr.length();i++) {
							jobOptions[i + 1] = arr.getString(i);
						}
					}else {
						// With a stored job no placeholder is added, and the list keeps the
						// server's order apart from the swap below, which puts the stored job
						// first so the spinner starts on it.
						jobOptions = new String[arr.length()];
						for (int i = 0; i < arr.length(); i++) {
							jobOptions[i] = arr.getString(i);
						}
						
						int position = 0;
						String firstJob = null;
						// If the job appears more than once, the last match wins. For example,
						// with [A,B,C] and job C, firstJob=A and position=2, which gives [C,B,A].
						for(int i=0;i<jobOptions.length;i++) {
							if(jobOptions[i].equals(job)) {
								firstJob = jobOptions[0];
								position = i;
							}
						}
						// 仅当列表中存在当前职业时才将其换到首位
						if(firstJob != null) {
							jobOptions[0] = job;
							jobOptions[position] = firstJob;
						}
					}
					
					// An empty array in the stored-job branch gives length 0 and keeps the earlier
					// single-item adapter.
					if(jobOptions != null && jobOptions.length > 0) {
						setupJobSpinner(jobOptions);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
		}
	}
	
	/**
	 * Fetches the province list, with each province's cities, and hands it to the options picker
	 * through the handler.
	 */
	class GetZone extends AsyncTask<Void, Integer, String> {


		@Override
		protected String doInBackground(Void... arg0) {
			return requestZones(arg0);
		}

		protected String requestZones(Void... arg0) {
			String r = DalvotorApiClient.getInstance(getContext()).getZone();
			return DalvotorApiClient.getInstance(getContext()).parseResponse(r);
		}

		@Override
		protected void onPostExecute(String result) {
			handleZones(result);
		}

		
		protected void handleZones(String result) {
			if (result == null) {
				ToastUitl.ToastMessage(getContext(), "获取地区列表出错");
			} else {
				try {
					JSONArray arr = new JSONArray(result);
					// Built in locals and copied into the static lists only after the whole array
					// has parsed, so a JSON error midway leaves the previous lists intact.
					ArrayList<Zone> provinces = new ArrayList<Zone>();
					ArrayList<ArrayList<Zone>> cities = new ArrayList<ArrayList<Zone>>();
					for(int i=0;i<arr.length();i++) {
						StringBuffer logText = new StringBuffer();
						JSONObject item = arr.getJSONObject(i);
						String province = item.getString("province");
						logText.append("province:" + province);
						Zone zoneProvince = new Zone();
						zoneProvince.name = province;
						provinces.add(zoneProvince);
						// Each province adds exactly one entry to cities, empty when the item has
						// no city key, so cities.get(i) always belongs to provinces.get(i) as the
						// picker callback expects.
						if(item.has("city")) {
							ArrayList<Zone> provinceCities = new ArrayList<Zone>();
							JSONArray cityArray = item.getJSONArray("city");
							for(int j=0;j<cityArray.length();j++) {
								String cityName = cityArray.getString(j);
								Zone zoneCity = new Zone();
								zoneCity.name = cityName;
								provinceCities.add(zoneCity);
							}
							cities.add(provinceCities);
						}else {
							cities.add(new ArrayList<Zone>());
							logText.append("\t" + " sub province:" + province);
						}
					}
					UserInfoUpdateView.provinces.clear();
					UserInfoUpdateView.provinces.addAll(provinces);
					UserInfoUpdateView.cities.clear();
					UserInfoUpdateView.cities.addAll(cities);
					// The handler, not this method, finishes the picker setup and sets dataLoaded.
					handler.sendEmptyMessage(291);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
