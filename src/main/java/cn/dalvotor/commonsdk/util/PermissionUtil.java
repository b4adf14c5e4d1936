package cn.dalvotor.commonsdk.util;

/**
 * 与 com.dalvotor.utils 共用同一个权限工具
 */
public class PermissionUtil extends com.dalvotor.utils.PermissionUtil {
}
