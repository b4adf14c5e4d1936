package cn.dalvotor.commonsdk.api;

public interface SamSungCommonSdkCallBack {
}
