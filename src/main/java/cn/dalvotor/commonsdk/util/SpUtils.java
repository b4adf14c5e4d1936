package cn.dalvotor.commonsdk.util;

/**
 * 与 com.dalvotor.utils 共用同一个存储
 */
public class SpUtils extends com.dalvotor.utils.SpUtils {
}
