package cn.dalvotor.commonsdk.entry;

/**
 * 登录信息
 */
public class CommonSdkLoginInfo {
}
