package cn.dalvotor.sdk.util;

/** The log counters of {@link LogUtil}, under the name ApiClient imports beside util.log.LogUtil. */
public class LogStatistics extends LogUtil {
}
