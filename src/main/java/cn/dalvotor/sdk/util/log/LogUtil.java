/*
 * Writes debug messages to Android's Log, each prefixed with the calling source file, line number
 * and method name, and does nothing while the static enabled flag is false. The public entry
 * points hand off to logWithCaller. It has buildLogParts read the caller's stack frame, pick a tag
 * and render the message, with arrays rendered element by element. logLong then cuts the text into
 * chunks of at most 10000 characters, and printByLevel sends each chunk to the matching Log
 * method. All settings are static and shared by every caller.
 */
package cn.dalvotor.sdk.util.log;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Array;

public class LogUtil {

	/**
	 * Tag settings and the on/off switch, read by buildLogParts and logWithCaller on every call.
	 */
	private static boolean useDefaultTag = true;
	private static String defaultTag = "dalvotor";
	private static boolean enabled = false;

	private static final String lineSeparator = System.getProperty("line.separator");
	private static final String separatorNewLine = "" + lineSeparator;
	private static final String separatorLine = "" + lineSeparator;

	/**
	 * Level codes that printByLevel maps to Log.v through Log.e.
	 */
	private static final int V = 1;
	private static final int D = 2;
	private static final int I = 3;
	private static final int W = 4;
	private static final int E = 5;
	/**
	 * Largest piece handed to a single Log call; longer text is split by logLong.
	 */
	private static final int LOG_VALID_MAX_LEN = 10000;

	public static void debug(Object msg) {
		logWithCaller(D, null, msg);
	}

	public static void debugTagged(String tag, String message) {
		logWithCaller(D, tag, message);
	}

	/**
	 * logger入口方法
	 * 
	 * @param logLevel
	 *            log等级
	 * @param tag
	 *            logger标签
	 * @param msg
	 *            logger信息
	 */
	private static void logWithCaller(final int logLevel, final String tag, final Object msg) {
		if (!enabled) {
			return;
		}
		// Depth 5 skips the stack-fetching frames, buildLogParts, logWithCaller and
		// debug/debugTagged, so it only lands on the app's caller when exactly one public wrapper
		// sits in between.
		final String[] logs = buildLogParts(5, tag, msg);
		final String tags = logs[0];
		final String message = logs[1];
		final String location = logs[2];
		// The location is prepended before splitting, so it appears only in the first chunk.
		logLong(logLevel, tags, location + message);
	}

	/**
	 * 将超过长度的logger内容分段打印
	 * 
	 * @param logLevel
	 *            log等级
	 * @param tag
	 *            logger标签
	 * @param message
	 *            logger信息
	 */
	private static void logLong(int logLevel, String tag, String message) {
		int strLength = message.length();
		int start = 0;
		int end = LOG_VALID_MAX_LEN;
		// Example: 25000 characters gives 2 full chunks, [0,10000) and [10000,20000), then the
		// remainder [20000,25000) is printed after the loop.
		int maxStrSeg = strLength / LOG_VALID_MAX_LEN;
		if (maxStrSeg > 0) {
			for (int i = 0; i < maxStrSeg; i++) {
				printByLevel(logLevel, tag, message.substring(start, end));
				start = end;
				end += LOG_VALID_MAX_LEN;
			}
			printByLevel(logLevel, tag, message.substring(start, strLength));
		} else {
			printByLevel(logLevel, tag, message);
		}
	}

	/**
	 * 按loglevel打印信息
	 * 
	 * @param logLevel
	 *            log等级
	 * @param tag
	 *            logger标签
	 * @param message
	 *            logger信息
	 */
	private static void printByLevel(int logLevel, String tag, String message) {
		// Any other level code falls to default and prints nothing.
		switch (logLevel) {
		case V:
			Log.v(tag, message);
			break;
		case D:
			Log.d(tag, message);
			break;
		case I:
			Log.i(tag, message);
			break;
		case W:
			Log.w(tag, message);
			break;
		case E:
			Log.e(tag, message);
			break;

		default:
			break;
		}
	}

	/**
	 * 格式化logger文本
	 * 
	 * @param methodCount
	 *            打印调用栈深度
	 * @param tag
	 *            logger标签
	 * @param msg
	 *            logger信息
	 * @return 格式化后的log文本
	 */
	private static String[] buildLogParts(final int methodCount, String tag, final Object msg) {

		/** 获取调用的Java文件名和行号 **/
		final StackTraceElement element = Thread.currentThread().getStackTrace()[methodCount];
		String className = element.getClassName();
		// Keeps the last dot-separated segment, e.g. "a.b.Foo" becomes "Foo.java".
		String[] splits = className.split("\\.");
		if (splits.length > 0) {
			className = splits[splits.length - 1] + ".java";
		}

		// 匿名内部内的过滤$
		if (className.contains("$")) {
			// Inner or anonymous classes such as "Foo$1.java" are reduced to "Foo.java", the file
			// that holds them.
			splits = className.split("\\$");
			className = splits[0] + ".java";
		}
		final String methodName = element.getMethodName();
		int lineNumber = element.getLineNumber();
		// StackTraceElement reports a negative line number when it is unknown or the method is
		// native; it is shown as 0.
		if (lineNumber < 0) {
			lineNumber = 0;
		}

		/** 设置logger标签 **/
		if (TextUtils.isEmpty(tag)) {
			// A null or empty tag falls back to defaultTag, or to an empty tag when useDefaultTag
			// is false.
			if (useDefaultTag) {
				tag = defaultTag;
			} else {
				tag = "";
			}
		}

		/** 设置调用的位置 **/
		String locationStr = "" + className + ":" + lineNumber + ")#" + methodName + " ] ";

		/** 设置logger信息 **/
		String objectMsg = "";
		// A null message is treated as a plain Object, so it skips the array branch and renders as
		// "null".
		final Class<?> objClass = msg == null ? Object.class : msg.getClass();
		if (objClass.isArray()) {
			/** 如果logger信息type为Array **/
			StringBuilder sb = new StringBuilder(objClass.getSimpleName());
			sb.append(" [ ");
			final int N = Array.getLength(msg);
			for (int i = 0; i < N; i++) {
				if (i != 0) {
					sb.append(", ");
				}
				sb.append(Array.get(msg, i));
			}
			objectMsg = sb.append(" ]").toString();
		} else {
			objectMsg = msg + "";
		}

		return new String[] { tag, objectMsg, locationStr };
	}
}
