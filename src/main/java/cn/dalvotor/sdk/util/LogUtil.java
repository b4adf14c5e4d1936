/*
 * Builds pipe-separated summaries of usage counters stored through SpUtil and resets those
 * counters. There are three groups: a 10 by 2 grid of log_i_j counters labelled with saved or
 * configured menu app names, eight log2_n counters, and four menu click counters that
 * countMenuClick increments. Each build method has a clear method that writes zeros, and the
 * builders skip zero counts, so a cleared counter drops out of the next summary.
 */
package cn.dalvotor.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.entry.AppParams;

public class LogUtil {

    /**
     * Rows 0 and 9 have fixed labels. Rows 1 to 8 use the app name saved under menu_i when shot is
     * true and that name is non-empty; otherwise they use menu list entry i-1 from the service
     * config, and the entry is left out when the config or its list is null. A config list with
     * fewer than i entries makes get throw.
     */
    public static String buildLogSummary(Boolean shot, Context context) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 2; j++) {
                int data = SpUtil.getInt(context, "log_" + i + "_" + j);
                if (data != 0) {
                    if (i == 0) {
                        sb.append("浮标-" + i + "-" + j + ":" + data + "|");
                    } else if (i == 9) {
                        sb.append("广告-" + i + "-" + j + ":" + data + "|");
                        // break leaves the inner loop, so row 9 reports only its first nonzero
                        // column: if log_9_0 is 3, log_9_1 is never read.
                        break;
                    } else {
                        //需要展示应用名
                        String appName = shot ? SpUtil.getString(context, "menu_" + i) : null;
                        if (shot && !TextUtils.isEmpty(appName)) {
                            sb.append(appName + "-" + i + "-" + j + ":" + data + "|");
                        } else {
                            if (DalvotorService.config!=null){
                                if (DalvotorService.config.getMenuList()!=null){
                                    sb.append(((AppParams) DalvotorService.config.getMenuList().get(i-1)).getAppName() + "-" + i + "-" + j + ":" + data + "|");
                                }
                            }
                        }
                    }
                }
            }
        }

        //记录各菜单项的应用名
        if (shot) {
            // The names are saved after the summary is built, so with shot true each summary uses
            // the names stored by the previous call; keys menu_1 to menu_n line up with rows 1 to
            // n above.
            if (DalvotorService.config!=null){
                if (DalvotorService.config.getMenuList()!=null){

                    for (int i = 1; i <DalvotorService.config.getMenuList().size()+1 ; i++) {
                        SpUtil.putString(context,"menu_"+i,((AppParams) DalvotorService.config.getMenuList().get(i-1)).getAppName());
                    }
                }
            }
        }
        if (sb.length() > 0){
            // Drops the trailing '|': with log_0_1 at 3, log_2_0 at 5 and menu_2 saved as "X", the
            // result is "浮标-0-1:3|X-2-0:5".
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public static void clearLogs(Context context) {
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 2; j++) {
                // Writing zero is enough to clear a counter, because the builder skips zero
                // counts.
                SpUtil.putInt(context, "log_" + i + "_" + j, 0);
            }
        }
    }


    /**
     * Positions 0 to 3 map to the four log_account_ counters that buildMenuLog reads; any other
     * position leaves the key null, and it is passed to SpUtil as is.
     */
    public static void countMenuClick(Context context, int position) {
        String script = null;
        switch (position) {
            case 0:
                script = "log_account_hot";
                break;
            case 1:
                script = "log_account_gift";
                break;
            case 2:
                script = "log_account_gonglue";
                break;
            case 3:
                script = "log_account_my";
                break;
        }
        int count = SpUtil.getInt(context, script);
        count = count + 1;
        SpUtil.putInt(context, script, count);
        Logger.d(script + ":" + count, "sendLog");
    }

    /**
     *  汇总 log2_1 到 log2_8 的计数
     */
    public static String buildLog2Summary(Context context) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < 9; i++) {
            int data = SpUtil.getInt(context, "log2_" + i );
            if (data != 0) {
                // Each nonzero counter n is written as n:count, so counts of 4 for log2_2 and 1
                // for log2_7 give "2:4|7:1".
                sb.append(i + ":" + data + "|");
            }
        }

        if (sb.length() > 0){
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public static void clearLog2(Context context) {
        for (int i = 1; i < 9; i++) {
            SpUtil.putInt(context, "log2_" + i, 0);
        }
    }



    /**
     * Appends each positive counter with its fixed label, in countMenuClick's position order 0 to
     * 3. Only the last entry has no trailing '|', so hot at 2 and gift at 1 give "热点:2|礼包:1|".
     */
    public static String buildMenuLog(Context context)
    {
        StringBuilder builder = new StringBuilder();
        int i = SpUtil.getInt(context, "log_account_hot");
        if (i > 0)
            builder.append("热点:" + i + "|");
        i = SpUtil.getInt(context, "log_account_gift");
        if (i > 0)
            builder.append("礼包:" + i + "|");
        i = SpUtil.getInt(context, "log_account_gonglue");
        if (i > 0)
            builder.append("攻略:" + i + "|");
        i = SpUtil.getInt(context, "log_account_my");
        if (i > 0)
            builder.append("账号:" + i);
        Logger.d("getMenuLog:" + builder.toString(), "sendLog");
        return builder.toString();
    }

    public static void clearMenuLog(Context context) {
        SpUtil.putInt(context, "log_account_hot", 0);
        SpUtil.putInt(context, "log_account_gift", 0);
        SpUtil.putInt(context, "log_account_gonglue", 0);
        SpUtil.putInt(context, "log_account_my", 0);
    }
}
