package cn.dalvotor.control;

/**
 * 融合sdk配置
 */
public class SdkConfig {

	/** 自动化测试开关 */
	public static boolean autoTestEnabled = false;
}
