package cn.dalvotor.commonsdk.util;

/**
 * 与平台 sdk 共用同一个日志工具
 */
public class Logger extends cn.dalvotor.sdk.util.Logger {
}
