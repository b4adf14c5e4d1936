/*
 * Holds only two package-visible fields, a context and a channel implementation, and no
 * constructor shown here sets them.
 */
package cn.dalvotor.control;

import android.content.Context;

import cn.dalvotor.commonsdk.api.CommonInterface;

/**
 * 渠道订单通知服务端
 */
public class OrderController {
	Context context;
	CommonInterface channelImpl;
}
