/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package cn.dalvotor.commonsdk.api;

public interface CommonSdkPermissionCallBack {
}
