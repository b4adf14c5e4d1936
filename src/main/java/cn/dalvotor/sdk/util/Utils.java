/*
 * Static helpers for an Android game SDK: device and package queries, manifest meta-data and
 * channel-id lookup, input validation, StateListDrawable builders, random account generation, and
 * reading and writing small encoded files on external storage. A device id is resolved by getIMSI
 * from three sources in order of priority: a file on the SD card, then the "dq" SharedPreferences,
 * then the telephony subscriber id. Whichever value wins is written back to both stores through
 * saveIdToPrefs and writeEncodedFile. writeAccount2SDcard and getAccountFromSDcard pair up: one
 * stores "account||password" encoded with StrUtil.encode, and the other decodes it and splits it
 * on "||". Installing an APK bundled in assets goes through installPackageByAssertFile, which
 * hands the copy to background tasks run by ThreadManager.
 */
package cn.dalvotor.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import cn.dalvotor.sdk.api.ApiClient;
import cn.dalvotor.sdk.download.ThreadManager;
import cn.kkk.sdk.util.StrUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.SecureRandom;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
	
	// 26个小写字母
	public static final String chars = "abcdefghijklmnopqrstuvwxyz";

	static {
		// Runs once, when the class is first loaded. If external storage is mounted it creates the
		// cache directory under the storage root, including any missing parents. If storage is not
		// mounted, nothing is created.
		String state = Environment.getExternalStorageState();
		StringBuilder path = null;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// 如果sd卡已经挂载
			path = new StringBuilder();
			path.append("/Android/data/DalvoTor/cache"); // 指定文件
			File file = new File(Environment.getExternalStorageDirectory(), path.toString());
			if (!file.exists()) {
				// 如果该文件不存在
				file.mkdirs();
			}
		}
	}
	
	
	/**
	 * 根据版本包名获取版本号
	 * */
	public static int AppCode(Context context, String packageName) {
		// 检查安装包是否安装成功
		int Lcode = -1;
		// Looks up the package's versionCode. GET_UNINSTALLED_PACKAGES also finds packages that
		// were uninstalled but kept their data. Any package the PackageManager cannot find yields
		// -1.
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			Lcode = packageInfo.versionCode;

		} catch (NameNotFoundException e) {
			Lcode = -1;
			e.printStackTrace();
		}
		return Lcode;
	}
	
	
	/**
	 * 将输入的特殊空格符转换到正常状态
	 * */
	public static String ToDBC(String input) {
	    // Converts in place on a char array. Example: full-width 'Ａ' (65313) becomes 65313 - 65248
	    // = 65, which is 'A'. Every char outside the handled ranges is copied unchanged.
	    char[] c = input.toCharArray();
	    for (int i = 0; i < c.length; i++) {
	        // 12288 is the ideographic (full-width) space. It maps to an ASCII space and skips the
	        // range check below.
	        if (c[i] == 12288) {
	        	// 特殊空格
	            c[i] = (char) 32;
	            continue;
	        }
	        // 全角字符（unicode编码从65281~65374）（英文，数字）
	        if (c[i] > 65280 && c[i] < 65375)
	           c[i] = (char) (c[i] - 65248);
	    }
	    return new String(c);
	}
	
	
	/**
	 * 游戏助手密码字符生成
	 * @param i 生成的字符总数
	 */
	private static String generateRandomString(int i) {
		try {
			String str = "";
			// For each of the i positions, a coin flip picks either a lowercase letter (97 +
			// 0..25, so 'a'..'z') or a digit 0..9. With i = 3 the result could be "a7q". An i of 0
			// or less returns "".
			Random random = new SecureRandom();
			for (int j = 0; j < i; j++) {
				String kind = "";
				if (0 == random.nextInt(2) % 2) {
					kind = "char";
				} else {
					kind = "num";
				}
				if ("char".equalsIgnoreCase(kind)) {
					str = str + (char) (97 + random.nextInt(26));
				} else if ("num".equalsIgnoreCase(kind)) {
					str = str + String.valueOf(random.nextInt(10));
				}
			}
			return str;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * 在指定目录下创建目标文件，并交给后台任务处理
	 * */
	private static void copyFileToAppFileDir(Activity context,File dir,String fileName){
		// The FileOpenHandler and the AssetCopyTask are given the same target file and activity.
		// The task runs on ThreadManager's executor, so this method returns before any copying
		// happens.
		File targetFile = new File(dir,fileName);
		FileOpenHandler fileOpenHandler = new FileOpenHandler(context, targetFile);
		ThreadManager.getInstance().execute(new AssetCopyTask(targetFile,context,fileOpenHandler));
	}
	
	
	/**
	 * 将文件存储到sd卡的 /DalvoTor/charge 目录下
	 * */
	private static void storeFileToSdcard(Activity context,String id){
		StringBuilder dirPath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/DalvoTor/charge");
		File dirFile = new File(dirPath.toString());
		// Stops when the path is missing or is a plain file and mkdirs fails. If a regular file
		// already sits at that path, mkdirs returns false, so the user gets the toast and nothing
		// is copied.
		if ((!dirFile.exists() || dirFile.isFile()) && !dirFile.mkdirs()){
			Utils.toastInfo(context, "请确认您的sd卡是否挂载！~");
			return;
		}
		
		copyFileToAppFileDir(context,dirFile,id);
	}
	
	
	/**
	 * 将指定内容进行加密，并存储到指定的文件
	 * @param context 
	 * @param destFile
	 * @param content
	 */
	private static void writeEncodedFile(Context context, File destFile, String content) {
		// A null destination or null content does nothing. This is how getIMSI skips the write
		// when storage is not mounted and destFile stays null.
		if (null == destFile || null == content) {
			return;
		}
		
		BufferedWriter bw = null;
		OutputStreamWriter osw = null;
		FileOutputStream out = null;
		try {
			File parentFile = destFile.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			destFile.createNewFile(); // 创建文件
			out = new FileOutputStream(destFile);
			osw = new OutputStreamWriter(out);
			bw = new BufferedWriter(osw);
			// The file holds the StrUtil-encoded text, not the raw id. getIMSI reads it back with
			// StrUtil.decode on the first line.
			content = StrUtil.encode(content);
			bw.write(content);
			bw.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (osw != null) {
				try {
					osw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * 将id加密后存储到sp
	 * */
	private static void saveIdToPrefs(Context context,String id){
		if (null == id){
			return;
		}
		
		// Stores the encoded id under key "i" in the private "dq" preferences. commit writes
		// synchronously, so a getIMSI call made right after sees the value.
		context.getSharedPreferences("dq",android.content.Context.MODE_PRIVATE).edit().putString("i", StrUtil.encode(id)).commit();
	}
	
	
	/**
	 * 判断字符串中是否包含非法字符
	 * @return <code>true</code> 字符串包含非法字符
	 */
	private static boolean hasNonAlphanumeric(String origin) {
		// The pattern uses "*", so an empty string matches and counts as having no illegal
		// characters.
		String regex = "^[\\da-zA-Z]*$"; // 字母，数字
		return !origin.matches(regex);
	}
	
	
	/**
	 * 将 Asset目录下的文件复制到指定的目的地
	 * */
	static void copyAssetToFile(Activity activity,File desFile){
		try {  
            // The asset is looked up as "dalvotor_res/" plus the destination file's name, so the
            // destination name must match the asset name.
            InputStream is = activity.getAssets().open("dalvotor_res/" + desFile.getName());
            // An existing destination is left as it is and nothing is copied. A file that is
            // already there is reused on later calls.
            if (!desFile.exists()) {
            	desFile.createNewFile();
            	FileOutputStream fos = new FileOutputStream(desFile);  
            	byte[] buffer = new byte[1024];  
            	int byteCount=0;  
            	while((byteCount=is.read(buffer))!=-1) {//循环从输入流读取 buffer字节  
            		fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流  
            	}  
            	fos.flush();//刷新缓冲区 
            	fos.close();
            	is.close();
            	Logger.d("----------- has been copy to ");
            	try {
            		// Mode 644 makes the copied file world-readable while only the owner can write
            		// to it. The command runs as a separate process and its result is not awaited.
            		String[] command = { "chmod", "644", desFile.getAbsolutePath() };
            		Runtime runtime = Runtime.getRuntime();
                		runtime.exec(command);
            	} catch (IOException e) {
            			e.printStackTrace();
            	}
            }else {
            	Logger.d("-----------cunzai ");
            }

        } catch (Exception e) {  
            Logger.d(e.toString());  
            // a missing asset or a failed write leaves no file (or no partial one) to install
            desFile.delete();
        }  
	}
	
	
	/**
	 * 对配置的activity是否存在做测试
	 * */
	public static void checkManifest(Context context, int type, String classPath) {  
        PackageManager pm = context.getPackageManager();  
        ComponentName compName = new ComponentName(context, classPath);  
        try {  
            // Looks up the named class as an activity (0), service (1) or receiver (2) in the
            // app's own package. Any other type value performs no lookup.
            switch (type) {  
            case 0: // activity
                pm.getActivityInfo(compName, 0);  
                break;  
            case 1: // service
                pm.getServiceInfo(compName, 0);  
                break;  
            case 2: // receiver
                pm.getReceiverInfo(compName, 0);  
            default:  
                break;  
            }  
        } catch (Exception e) {  
            // A component missing from the manifest surfaces as an unchecked exception, so the
            // caller fails immediately instead of later at launch time.
            throw new RuntimeException(e);  
        }  
    }  
	
	/*
	 * 以高为一个标准
	 */
	public static int compatibleToHeight(Context context, int dimen) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		// Scales a value designed for an 800-pixel reference against the longer screen side. On a
		// 1280x720 screen, dimen 40 gives 40 * 1280 / 800 = 64. Integer division truncates the
		// result.
		return width > height ? (dimen * width / 800) : (dimen * height / 800);
	}
	
	
	/*
	 * 以宽度作为一个标准
	 */
	public static int compatibleToWidth(Context context, int dimen) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		// Scales against a 480-pixel reference using the shorter screen side. On 1280x720, dimen
		// 40 gives 40 * 720 / 480 = 60.
		return width > height ? (dimen * height / 480) : (dimen * width / 480);
	}
	
	
	/**
	 * 创建应用程序的Intent
	 * <p>
	 * 可以作为判断应用安装与否的条件
	 * </p>
	 * @param packageName
	 *            应用的包名
	 */
	public static Intent createIntentByPackageName(Context context, String packageName) {
		if (packageName == null || packageName.trim().equals("")) {
			return null;
		}
		PackageManager pm = context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Only activities that show in the launcher (MAIN + LAUNCHER) are searched. The first one
		// whose package matches is used, and an app with no launcher entry yields null.
		List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
		ResolveInfo launchable = null;
		if (apps != null) {
			int size = apps.size();
			for (int i = 0; i < size; i++) {
				ResolveInfo ri = apps.get(i);
				if (packageName.equals(ri.activityInfo.packageName)) {
					launchable = ri;
					break;
				}
			}
		}

		if (launchable == null) {
			// 手机中没有安装该应用
			return null;
		}
		String className = launchable.activityInfo.name;
		ComponentName launchableComp = new ComponentName(packageName, className); // packageName包名
		Intent intent = new Intent();
		intent.setComponent(launchableComp);
		// NEW_TASK lets the intent be started from a non-Activity context such as an Application.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	
	/**
	 * 打开指定包名的应用
	 * @return 是否找到并启动了该应用
	 */
	public static boolean openApplication(Context context, String packageName) {
		// Returns false when the package is blank, not installed, or has no launcher activity. In
		// those cases nothing is started.
		Intent intent = createIntentByPackageName(context, packageName);
		if (intent != null) {
			context.startActivity(intent);
			return true;
		}
		return false;
	}
	
	
	/**
	 * 从sdcard 中的文件解码出相关图片信息
	 * */
	public static Bitmap decodeBitmapFromSDCard(Context context,File file){
		if (null == file || !file.exists() || file.isDirectory()){
			return null;
		}
		
		// Missing files, directories and a null file all return null before BitmapCache is called.
		return BitmapCache.loadFileBitmap(context, file.getAbsolutePath());
	}
	
	
	/**
	 *  邮件验证
	 */
	public static boolean emailValidation(String str) {
		// The whole string must match: word characters with optional '-', '+' or '.' separated
		// parts, then '@', a domain, at least one dot and a suffix. A null input throws.
		String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		return str.matches(regex);
	}
	
	
	/**
	 * 格式化金额的有效性
	 * @param money 判断的金额
	 */
	public static boolean formatMoney(String money) {
		// The lookahead rejects a leading 0 followed by a digit, as well as "0", "0.0" and "0.00".
		// Examples: "0.5" and "12.34" pass, while "012", "0" and "1.234" fail because more than
		// two decimals are not allowed.
		String regex = "^(?!0(\\d|\\.0+$|$))\\d+(\\.\\d{1,2})?$";
		return money != null && !"".equals(money) && money.matches(regex);
	}
	
	
	/**
	 * 从SDcard中获取账户信息
	 * */
	public static Pair getAccountFromSDcard(){
		Logger.d("getAccountFromSDcard");
		// 获取账号的文件路径
		String path = "/Android/data/DalvoTor/ZM.DAT";
		String dir = path.substring(0, path.lastIndexOf("/"));
		// 文件夹
		File parent = new File(Environment.getExternalStorageDirectory(), dir);
		// 目标文件
		String file = path.substring(path.lastIndexOf("/") + 1, 26);
		File destFile = new File(parent, file);
		
		InputStream is = null;
		try {
			is = new FileInputStream(destFile);
			// An empty file returns null. The finally block still closes the stream on this early
			// return.
			int size = (int) destFile.length();
			if(0 == size){
				return null;
			}
			
			byte[] buffer = new byte[size];
			is.read(buffer);
			String usr = StrUtil.decode(new String(buffer));
			// The split needs exactly two parts. A decoded value with no "||", or with more than
			// one, falls through and returns null.
			String[] splits = usr.split("\\|\\|");
			if(null != splits && splits.length == 2){
				// 木有异常，账号跟密码都取到了
				return new Pair(splits[0],splits[1]);
			}

		} catch (Exception e){
			e.printStackTrace();
		} finally{
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return null;
	}
	
	
	/** 
	 * 判断字符串是否包含中文字符
	 * */
	public static boolean getChinese(String str) {

		boolean boo = false;
		if (str == null || "".equals(str.trim())) {
			return boo;
		}
		String e = null;
		char[] cha = str.toCharArray();
		for (int i = 0; i < cha.length; i++) {
			e = String.valueOf(cha[i]);
			// Each character is tested on its own against the CJK Unified Ideographs range
			// U+4E00..U+9FA5. The first hit returns true. Null, empty or all-whitespace input
			// returns false.
			if (Pattern.matches("[\u4e00-\u9fa5]", e)) {
				return true;
			}
		}
		return boo;
	}
	
	
	/**
	 * 获取列表颜色值不同的背景图片
	 * @param selected 按下及选中时的颜色值
	 * @param defaultBackground 默认的颜色值
	 * @return
	 */
	public static StateListDrawable getColorList(Context context,int selected,int defaultBackground) {
		StateListDrawable statusListDrawable = new StateListDrawable();
		GradientDrawable yellow = BitmapCache.SampleViewUtil.createGradient(selected, 7, 0);
		GradientDrawable gray = BitmapCache.SampleViewUtil.createGradient(defaultBackground, 7, 0);
		// StateListDrawable uses the first state set that matches. Pressed and selected therefore
		// have to come before enabled, which acts as the normal look. Both highlighted states
		// share one GradientDrawable instance.
		statusListDrawable.addState(new int[]{android.R.attr.state_pressed},yellow);
		statusListDrawable.addState(new int[]{android.R.attr.state_selected},yellow);
		statusListDrawable.addState(new int[]{android.R.attr.state_enabled},gray);
		return statusListDrawable;
	}
	
	/**获取列表颜色值不同的背景
	 * @param pressedColor 按下及选中时的颜色值
	 * @param normalDrawable 默认状态的 .9 图
	 * */
	public static StateListDrawable getColorListNinePatchDrawable(Context context,int pressedColor,String normalDrawable) {
		StateListDrawable statusListDrawable = new StateListDrawable();
		ColorDrawable gray = new ColorDrawable(pressedColor);
		statusListDrawable.addState(new int[]{android.R.attr.state_pressed},gray);
		statusListDrawable.addState(new int[]{android.R.attr.state_selected},gray);
		// The normal state uses a nine-patch loaded by BitmapCache by name. Pressed and selected
		// share one plain ColorDrawable.
		statusListDrawable.addState(new int[]{android.R.attr.state_enabled},BitmapCache.loadNinePatch(context, normalDrawable));
		return statusListDrawable;
	}
	
	/**
	 * 获取当前渠道号
	 * */
	public static String getConfigFromId(Context context){
		// A properties file in META-INF takes priority. The meta-data entry is used only when that
		// file is absent or fails to load.
		if (null == context.getClass().getResource("/META-INF/dalvotorConfig.properties")){
			// 如果META-INF目录下没有配置文件
			// 从meta的GOWAN_ChanleId节点读取
			return getMetaData(context,"DALVOTOR_ChanleId");
		}
		Properties p = new Properties();
		try {
			p.load(context.getClass().getResourceAsStream("/META-INF/dalvotorConfig.properties"));
		} catch (IOException e) {
			// 在具体读取的过程中遇到了异常
			return getMetaData(context, "DALVOTOR_ChanleId");
		}
		// When the file loads but has no "dalvotor_package_id" entry, this returns null rather
		// than falling back to meta-data.
		return p.getProperty("dalvotor_package_id");
	}
	
	
	/**
	 * 从manifest 中获取指定的meta-data值
	 * @param context
	 * @return
	 */
	public static String getMetaData(Context context,String key) {
		PackageManager packageManager = context.getPackageManager();
		try {
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Missing meta-data, a missing key, or an unknown package all give "". Non-string
			// values become text, so an integer 1001 is returned as "1001".
			Object value = applicationInfo.metaData == null ? null : applicationInfo.metaData.get(key);
			return value == null ? "" : value + "";

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";

	}
	
	
	/**
	 * 从manifest 中获取指定的meta-data值，不存在时返回空字符串
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getMeta(Context context,String key) {
		PackageManager packageManager = context.getPackageManager();
		try {
			Bundle metaData = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// Checks containsKey before reading, so an absent key returns "" and not a converted
			// null.
			if (metaData != null && metaData.containsKey(key)) {
				return metaData.get(key).toString();
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	
	/**
	 * 获取游戏的名称
	 * @return DALVOTOR_GAMENAME
	 */
	public static String getGameName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		try {
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Bundle.getString returns null when the key is absent or its value is not a String.
			return applicationInfo.metaData.getString("DALVOTOR_GAMENAME");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	
	/**
	 * 获取游戏的版本号
	 * @param context
	 */
	public static String getGameVersion(Context context) {
		PackageManager pm = context.getPackageManager();
		if(pm == null){
			return "";
		}
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			String version = "";
			// Concatenating onto "" converts the versionName to a String before it is logged and
			// returned.
			version += packageInfo.versionName;
			Logger.d(version, "game version");
			return version;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * 获取指定包名应用的版本名和版本号
	 * @return 下标0为版本名，下标1为版本号；未找到时返回null
	 */
	public static String[] getNameCode(Context context, String packageName) {
		// Index 0 holds versionName and index 1 holds versionCode as text. For example, version
		// "1.2.0" with code 12 gives {"1.2.0", "12"}.
		String[] nameCode = new String[2];
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			nameCode[0] = packageInfo.versionName;
			nameCode[1] = "" + packageInfo.versionCode;
			return nameCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * @param start 
	 * @param end
	 * @param oval
	 * @return
	 */
	public static StateListDrawable getGradientCornerListDrawable(Context context,int start,int end,int oval) {
		StateListDrawable statusListDrawable = new StateListDrawable();
		// Pressed and selected swap the gradient's start and end colours, so the highlight looks
		// like the normal gradient turned upside down. The oval value is passed through as the
		// third argument.
		statusListDrawable.addState(new int[]{android.R.attr.state_pressed},BitmapCache.SampleViewUtil.createVerticalGradient(end,start,oval,0));
		statusListDrawable.addState(new int[]{android.R.attr.state_selected},BitmapCache.SampleViewUtil.createVerticalGradient(end,start,oval,0));
		statusListDrawable.addState(new int[]{android.R.attr.state_enabled}, BitmapCache.SampleViewUtil.createVerticalGradient(start, end, oval, 0));
		return statusListDrawable;
	}
	
	
	/**获取手机IMSI
	 * */
	public static String getIMSI(Context context) {  
	    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
	    // The subscriber id from TelephonyManager is only the lowest-priority fallback. A readable
	    // SD card file or a stored preference replaces it.
	    String imsi = tm.getSubscriberId(); 
	    
	    // 查询sd卡中的文件
		String state = Environment.getExternalStorageState();
		File destFile = null;
		// When storage is not mounted, destFile stays null. The closing writeEncodedFile call then
		// does nothing.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// 如果sd卡已经挂载
			StringBuilder path = new StringBuilder();
			path.append("/Android/data/DalvoTor/code/DQ.DAT");
			File file = new File(Environment.getExternalStorageDirectory(),path.toString());
			destFile = file;
			if (file.exists()) {
				FileInputStream fr = null;
				InputStreamReader is = null;
				BufferedReader br = null;
				try {
					fr = new FileInputStream(file);
					is = new InputStreamReader(fr);
					br = new BufferedReader(is);
					String line = br.readLine();
					// The first line of the SD card file wins outright. It is decoded, copied into
					// preferences and returned. The finally block below still closes all three
					// readers on this return.
					if (null != line) {
						imsi = StrUtil.decode(line);
						saveIdToPrefs(context,imsi);
						return imsi;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (null != br) {
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					if (null != is) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					if (null != fr) {
						try {
							fr.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} 
		
		// sp 中已有id时优先使用，否则保存当前的imsi
		SharedPreferences prefs = context.getSharedPreferences("dq", Context.MODE_PRIVATE);
		// A stored preference overrides the telephony value. When none is stored, the current id
		// is saved, unless it is null, because saveIdToPrefs ignores null. Either way the chosen
		// id is then written encoded to the SD card file.
		String nidString = prefs.getString("i", null);
		if (null == nidString || "".equals(nidString)){
			saveIdToPrefs(context,imsi);
		} else {
			imsi = StrUtil.decode(nidString);
		}
		// 将id加密写入sd卡中的文件
		writeEncodedFile(context, destFile, imsi);
		
	    return imsi;

	}
	
	
	/**
	 * 获取真实的渠道号
	 * @param context
	 * @return
	 */
	public static String getRealFromId(Context context) {
		// A non-empty ApiClient.fromId takes priority. Otherwise the lookup is the same as in
		// getConfigFromId: META-INF properties first, then the "DALVOTOR_ChanleId" meta-data.
		if(!TextUtils.isEmpty(ApiClient.fromId)){
			//直接在apiClient里拿到了渠道id
			return ApiClient.fromId;
		}
		if (null == context.getClass().getResource("/META-INF/dalvotorConfig.properties")) {
			return getMetaData(context, "DALVOTOR_ChanleId");
		}
		Properties p = new Properties();
		try {
			p.load(context.getClass().getResourceAsStream("/META-INF/dalvotorConfig.properties"));
		} catch (IOException e) {
			// 在具体读取的过程中遇到了异常
			return getMetaData(context, "DALVOTOR_ChanleId");
		}
		return p.getProperty("dalvotor_package_id");
	}
	
	
	/**
	 * 判断配置中渠道id是否需要替换
	 * @param context
	 * @return
	 */
	public static boolean getIsChangeChanleId(Context context){
		PackageManager packageManager = context.getPackageManager();
		try {
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getBoolean gives false when the key is absent or not a boolean.
			return applicationInfo.metaData.getBoolean("DALVOTOR_IsChange_ChanleId");

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// 默认为否
		return false;
	}
	
	
	/**
	 * 替换渠道号用，读取GOWAN_OLDID
	 * @return
	 */
	public static String getOldId(Context context){
		PackageManager packageManager = context.getPackageManager();
		try {
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object value = applicationInfo.metaData.get("DALVOTOR_OLDID");
			// The value is turned into text by concatenation, so a numeric meta-data value such as
			// 42 comes back as "42".
			return value + "";

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	
	/**
	 * 随机生成用户名或者密码
	 * @return
	 */
	public static String getRandomUserNameOrPassword(){
		String rand = "";
		String firstStr;
		SecureRandom random = new SecureRandom();
		// 字母
		try {
			// Builds a 12-character string: one lowercase letter, ten digits, then one more letter
			// or digit from generateRandomString(1). Example: "k3057281946x".
			firstStr = String.valueOf(chars.charAt(random.nextInt(26)));
			rand += firstStr;
			// 数字 10个即可
			for (int k = 0; k < 10; k++) {
				rand += random.nextInt(10);
			}
			rand += generateRandomString(1);
			Logger.d("account generated");
			return rand;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * 获取状态列表
	 * @param checkDrawableDir 按下、选中及获得焦点时的图片
	 * @param noCheckDrawableDir 默认状态的图片
	 */
	public static StateListDrawable getStateCheckBoxDrawable(Context context,String checkDrawableDir,String noCheckDrawableDir){
		StateListDrawable drawable = new StateListDrawable();
		// Each state loads its own drawable from assets through BitmapCache. Three states use the
		// checked image and enabled uses the unchecked one.
		drawable.addState(new int[] { android.R.attr.state_pressed }, BitmapCache.loadAssetDrawable(context, checkDrawableDir));  
		drawable.addState(new int[] { android.R.attr.state_enabled }, BitmapCache.loadAssetDrawable(context, noCheckDrawableDir));  
		drawable.addState(new int[] { android.R.attr.state_checked }, BitmapCache.loadAssetDrawable(context, checkDrawableDir)); 
		drawable.addState(new int[] { android.R.attr.state_window_focused }, BitmapCache.loadAssetDrawable(context, checkDrawableDir));  
		return drawable;
	}
	
	
	/**
	 * 验证密码的有效性
	 * @param password
	 * @return result 是否有效，message 验证失败提示信息
	 * */
	public static Pair validPassWord(String password){
		String message = null;
		boolean result = false;
		// The result holds a Boolean and the message. The message stays null on success. A
		// password is valid if it is 6 to 32 characters and getChinese finds no CJK ideograph.
		if (null == password || password.length() < 6 || password.length() > 32) {
			message = "密码不能少于6位且不能大于32位";
		} else if(getChinese(password)){
			message = "密码不能包含中文";
		} else {
			result = true;
		}
		
		return new Pair(result,message);
	}
	
	
	/**
	 * @return message 用户名验证失败提示信息
	 * @param userName
	 * @return boolean result
	 * */
	public static Pair validUserName(String userName){
		String message = null;
		boolean result = false;
		// Checks run in order: length 6 to 20, then the first character in 'A'..'z', then letters
		// and digits only. The range 'A'..'z' also lets through '[', '_' and a few other symbols,
		// but the alphanumeric check that follows rejects them.
		if (null == userName || userName.length() < 6
				|| userName.length() > 20) {
			message = "有效帐号为6-20位";
		} else if (!(userName.charAt(0) >= 'A' && userName.charAt(0) <= 'z')) {
			message = "帐号必须以字母开头";
		} else if(hasNonAlphanumeric(userName)){
			message = "账号只能包含数字和字母";
		} else {
			result = true;
		}
		
		return new Pair(result,message);
	}
	
	
	/**
	 * 将图片转换为状态列表drawable
	 * @param context 上下文
	 * @param normalBitmap 未点击状态图片
	 * @param pressedBitmap 点击及选中状态图片
	 * @return 将点击的图和未被点击的图片加入到StateListDrawable中
	 */
	public static Drawable getStateListDrawable(Context context,Bitmap normalBitmap, Bitmap pressedBitmap){
		StateListDrawable statusListDrawable = new StateListDrawable();
		// The pressed bitmap is converted twice, so pressed and selected each get their own
		// drawable. The normal bitmap fills the enabled state.
		statusListDrawable.addState(new int[]{android.R.attr.state_pressed},BitmapCache.toDrawable(context, pressedBitmap));
		statusListDrawable.addState(new int[]{android.R.attr.state_selected},BitmapCache.toDrawable(context, pressedBitmap));
		statusListDrawable.addState(new int[]{android.R.attr.state_enabled},BitmapCache.toDrawable(context, normalBitmap));
		return statusListDrawable;
	}
	
	
	/**
	 * 获取状态列表
	 * @param pressed 
	 * @param enabled
	 */
	public static StateListDrawable getStateListDrawable(Context context,int pressed,int enabled){
		StateListDrawable statusListDrawable = new StateListDrawable();
		// Both ids are resolved through the context's Resources when the list is built, not
		// lazily.
		statusListDrawable.addState(new int[]{android.R.attr.state_pressed},context.getResources().getDrawable(pressed));
		statusListDrawable.addState(new int[]{android.R.attr.state_selected},context.getResources().getDrawable(pressed));
		statusListDrawable.addState(new int[]{android.R.attr.state_enabled},context.getResources().getDrawable(enabled));
		return statusListDrawable;
	}

	/**
	 * 获取状态列表
	 * @param drawable 默认的图片
	 * @param pressedDrawable 点击后的图
	 * @return
	 */
	public static StateListDrawable getStateListDrawable(Context context,String drawable,String pressedDrawable){
		StateListDrawable statusListDrawable = new StateListDrawable();
		statusListDrawable.addState(new int[]{android.R.attr.state_pressed}, BitmapCache.loadAssetDrawable(context, pressedDrawable));
		statusListDrawable.addState(new int[]{android.R.attr.state_selected}, BitmapCache.loadAssetDrawable(context, pressedDrawable));
		statusListDrawable.addState(new int[]{android.R.attr.state_enabled}, BitmapCache.loadAssetDrawable(context, drawable));
		return statusListDrawable;
	}
	
	
	/**
	 * 获取状态列表
	 * @param drawable 按下、选中、获得焦点及勾选时的图
	 * @param pressedDrawable 默认状态的图
	 * @return
	 */
	public static StateListDrawable getStateListtNinePatchDrawable(Context context,String drawable,String pressedDrawable){
		StateListDrawable statusListDrawable = new StateListDrawable();
		// Going by the code, the first name argument (drawable) is shown when pressed, selected,
		// focused or checked. The second (pressedDrawable) is the enabled default.
		statusListDrawable.addState(new int[]{android.R.attr.state_pressed}, BitmapCache.loadNinePatch(context, drawable));
		statusListDrawable.addState(new int[]{android.R.attr.state_selected}, BitmapCache.loadNinePatch(context, drawable));
		statusListDrawable.addState(new int[]{android.R.attr.state_focused}, BitmapCache.loadNinePatch(context, drawable));
		statusListDrawable.addState(new int[]{android.R.attr.state_checked}, BitmapCache.loadNinePatch(context, drawable));
		statusListDrawable.addState(new int[]{android.R.attr.state_enabled}, BitmapCache.loadNinePatch(context, pressedDrawable));
		return statusListDrawable;
	}
	
	
	/*
	 * 获取状态列表
	 * @param pressColor 点击时的颜色
	 * @param defuleColor 默认的颜色
	 * @return
	 */
	public static StateListDrawable getNormalColorList(Context context,int pressColor,int defuleColor){
		StateListDrawable statusListDrawable = new StateListDrawable();
		// One ColorDrawable instance is shared by the pressed and selected states.
		ColorDrawable pressDrawable = new ColorDrawable(pressColor);
		ColorDrawable defaultDrawable = new ColorDrawable(defuleColor);
		statusListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
		statusListDrawable.addState(new int[]{android.R.attr.state_selected}, pressDrawable);
		statusListDrawable.addState(new int[]{android.R.attr.state_enabled}, defaultDrawable);
		return statusListDrawable;
	}
	
	/*
	 * 获取状态列表，GradientDrawable 中可以设置圆角
	 * @param pressColor 点击时的颜色
	 * @param defuleColor 默认的颜色
	 * @return
	 */
	public static StateListDrawable getStateCornerListDrawable(Context context,int pressColor,int defuleColor,int anguler){
		StateListDrawable statusListDrawable = new StateListDrawable();
		// Each state gets its own gradient with the same corner value.
		statusListDrawable.addState(new int[]{android.R.attr.state_pressed}, BitmapCache.SampleViewUtil.createGradient(pressColor, anguler, 0));
		statusListDrawable.addState(new int[]{android.R.attr.state_selected}, BitmapCache.SampleViewUtil.createGradient(pressColor, anguler, 0));
		statusListDrawable.addState(new int[]{android.R.attr.state_enabled}, BitmapCache.SampleViewUtil.createGradient(defuleColor, anguler, 0));
		return statusListDrawable;
	}
	
	
	/**
	 * 身份证号码验证 15或18位
	 */
	public static boolean idNumberValidation(String idNumber) {
		// The first branch matches 18 characters: a 6-digit area code not starting with 0, a year
		// beginning 18, 19, 2 or 3, a month 01-12, a day, 3 digits, and a final digit or X/x. The
		// second branch matches 15 digits with a two-digit year and no check character.
		String regex = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)";
		return idNumber.matches(regex);
	}
	
	
	/**
	 * 获取指定字符串的整数值
	 * */
	public static String getNumber(String content){
		// Removes every non-digit. Example: "abc12d3" gives "123", and text with no digits gives
		// "".
		Pattern pattern = Pattern.compile("[^0-9]");
		Matcher matcher = pattern.matcher(content);
		return matcher.replaceAll("").trim();
	}
	
	
	/**
	 * 功能 : 将字符串中的空格分离出来
	 * @param str 源字符串
	 * @return 分割后的字符串数组
	 */
	public static String[] getStrings(String str) {
		// Splits on single spaces. "a  b" gives {"a", "", "b"}, and trailing empty parts are
		// dropped.
		return str.split(" ");
	}
	
	
	/***验证手机是否合理***/
	public static boolean phoneValidation(String mPhoneNumber) {
		 // Only the length is checked. Any string of at most 11 characters passes, including an
		 // empty one, and a null input throws.
		 return (mPhoneNumber.length() <= 11);
	}
	
	
	/**
	 * 字符串数组转换为以空格分隔的字符串
	 * @param str 源字符串数组
	 * @return 拼接后的字符串
	 */
	public static String strs2str(String[] str) {
		if(str == null){
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (String s : str) {
			// Every element is followed by a space, so {"a", "b"} gives "a b " with a trailing
			// space. An empty array gives "".
			sb.append(s + " ");
		}
		return sb.toString();
	}
	
	
	/**
	 * 检查用户名是否合法
	 * @param username 用户名
	 * @return 用户名是否正确
	 */
	public static boolean usernameValidationForLogin(String username) {
		// Accepts 5 to 20 letters, digits or underscores. A null input throws.
		String regex = "^[_0-9A-Za-z]{5,20}$";
		return username.matches(regex);
	}
	
	/**
	 * 检查密码是否合法(只能是字母或数字的组合，6-20位)
	 * @param password 密码
	 * @return 密码是否正确
	 */
	public static boolean passwordValidation(String password) {
		// Accepts 6 to 20 ASCII letters or digits only.
		String regex = "^[a-zA-Z0-9]{6,20}$";
		return password.matches(regex);
	}

	
	/**
	 * 检查用户名是否合法(不能为纯数字5-20位)
	 * @param username 用户名
	 * @return 用户名是否正确
	 */
	public static boolean usernameValidationForRegister(String username) {
		// Same character set as the login check. The lookahead rejects strings made only of
		// digits, so "12345" fails and "1234a" passes.
		String regex = "^(?![0-9]+$)[_0-9A-Za-z]{5,20}$";
		return username.matches(regex);
	}
	
	
	/**
	 * 截取数字
	 * @param content 内容
	 * @param start 开始字符串
	 * @param end 结束字符串
	 */
	public static String substringStatusStr(String content, String start,String end){
		String temp = "";
		try {
			if (content != null) {
				if ("".equals(start)) {
					return "";
				}
				// Takes the text after the first occurrence of start, then cuts it at the first
				// occurrence of end. Example: content "status=ok;", start "status=", end ";" gives
				// "ok". If end is not found, the second substring throws and the caught exception
				// leaves temp as everything after start.
				temp = content.substring(content.indexOf(start)
						+ start.length());
				temp = temp.substring(0, temp.indexOf(end));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	
	/**
	 * 弹出短时提示
	 */
	public static void toastInfo(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * 安装 APK
	 * @param context 上下文
	 * @param file APK 文件
	 */
	public static void installPackage(Context context, File file) {
		Logger.d("安装包 ---> " + file);
		if (context == null || file == null) {
			return;
		}
		// ACTION_VIEW with the APK MIME type opens the system installer for the file. NEW_TASK is
		// needed because the context may not be an Activity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	
	/**
	 * 通过 assets 中的安装包文件进行安装
	 * @param activity 
	 * @param file 安装包文件名
	 */
	public static void installPackageByAssertFile(Activity activity,String file) {
		// With storage mounted, the asset is copied under the external "DalvoTor/charge"
		// directory. Otherwise it goes to the app's cache directory through SdCardCheckTask and
		// ActivityFileHandler. Both paths finish on a background thread.
		boolean isSdCardMounted = SdCardUtil.isSdCardMounted();
		if(isSdCardMounted){
			//sdcard存在
			storeFileToSdcard(activity,file);
			return;
		}
		
		File cacheDir = activity.getCacheDir(); 
		File destFile = new File(cacheDir,file);
		ActivityFileHandler handler = new ActivityFileHandler(activity, destFile);
		ThreadManager.getInstance().execute(new SdCardCheckTask(cacheDir,activity,destFile,handler));
		
	}
	
	
	/**
	 * 当前是否有其它应用在前台
	 * @param activity 当前activity
	 * @return 0 该应用在前台
	 *         1 安装界面在前台
	 *         2 其它应用在前台
	 */
	@SuppressWarnings("deprecation")
	public static int isMyAppTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The first RunningTaskInfo is the one at the top of the stack. An empty list falls
		// through to 2.
		List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(Integer.MAX_VALUE);
		if (!runningTasks.isEmpty()) {
			ComponentName topActivity = runningTasks.get(0).topActivity;
			if (context.getPackageName().equals(topActivity.getPackageName())) {
				return 0;
			} else if ("com.android.packageinstaller".equals(topActivity.getPackageName())) {
				return 1;
			}
		}
		return 2;
	}
	
	
	/**
	 * 判断是否安装了安全软件,或Root,
	 * @param pkgName 安全软件包名
	 * */
	public static boolean isRootOrSystme(Context context,String pkgName){
		// 检查手机是否安装了安全软件。
		if ((null == pkgName || "".equals(pkgName.trim()))){
			return false;
		}
		
		PackageInfo pi = null;
		try {
			// A package that is not installed returns false at once. The root check below runs
			// only when the named package exists.
			pi = context.getPackageManager().getPackageInfo(pkgName.trim(), PackageManager.GET_GIDS);
		} catch (NameNotFoundException e) {
			return false;
		} 
		
		Logger.d("安装了安全软件");
		// Any non-zero FLAG_SYSTEM bit means the named package is a system app, which alone
		// returns true.
		if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {//首先判断是否是系统软件
			Logger.d("系统软件");
			return true;
		} 

		if (hasRooted()) {// root 软件
			return true;
		}
		
		return false;
	}
	
	
	
	/**
	 * 判断手机是否有ROOT权限
	 * @return <code>true</code> 有ROOT权限. <code>false</code> 无ROOT权限.
	 */
	public static boolean hasRooted() {
		// Root is judged only by whether an su binary exists at one of these two fixed paths.
		File su = new File("/system/bin/su");
		File su2 = new File("/system/xbin/su");
		return su.exists() || su2.exists();
	}
	
	
	/**
	 * 判断指定包名的应用是否已经安装
	 * @param packname 包名
	 * @return <code>true</code> 该应用已安装 <code>false</code> 未安装应用
	 */
	public static boolean isPackageInstalled(Context context, String packname) {
		if (packname == null || "".equals(packname.trim())) {
			return false;
		}
		try {
			// Any exception from the lookup, not just NameNotFoundException, counts as not
			// installed.
			context.getPackageManager().getPackageInfo(packname.trim(), PackageManager.GET_GIDS);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * 以数组的形式返回初始化参数数组，下标从0开始
	 * 
	 * @param context
	 * @return
	 */
	public static String[] initsdkParam(Context context) {
		// The meta-data value is split on commas: "a,b,c" gives {"a", "b", "c"}. A missing or
		// empty value returns null.
		String data = Utils.getMetaData(context, "dalvotor_advert_params");
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		return data.split(",");
	}
	
	/**
	 * 存储账号到SDcard中
	 * */
	public static void writeAccount2SDcard(String account, String password) {
		Logger.d("writeAccount2SDcard");
		// 将该随机帐号生成的文件写入到文件中
		if (null == account || null == password) {
			return;
		}

		// The separator must match the "||" split in getAccountFromSDcard. The combined string is
		// encoded before it is written.
		String userString = account + "||" + password;
		userString = StrUtil.encode(userString);
		// 获取账号文件的存储路径
		String path = "/Android/data/DalvoTor/ZM.DAT";
		// 指定文件夹
		String dir = path.substring(0, path.lastIndexOf("/"));
		File parent = new File(Environment.getExternalStorageDirectory(), dir);
		if ((!parent.exists() || parent.isFile()) && !parent.mkdirs()) {
			return;
		}

		// 目标文件
		String file = path.substring(path.lastIndexOf("/") + 1, 26);
		File destFile = new File(parent, file);
		// Any existing account file is deleted first, so each call replaces the stored account
		// instead of appending to it.
		if (destFile.exists() && destFile.isFile()) {
			destFile.delete();
		}
		OutputStream os = null;
		try {
			// Writes the encoded string with the platform default charset in a single write call.
			os = new FileOutputStream(destFile);
			os.write(userString.getBytes());
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
