/*
 * Builds the expanded menu panel for the floating ball. It inflates a layout, can show an ad
 * image, and lays out up to eight menu items from DalvotorService.config in at most two rows of
 * four. Each item's icon comes from an SD-card cache or the network. A click calls displaySmall on
 * FlyingBall, bumps a click counter through SpUtil, and opens AccountActivity or a web page. Two
 * red dots, on the items of type "1" and "4", keep their visible state in fields and store it
 * under "tweet_show" and "package_show". displayRedDot turns them on and clicks turn them off,
 * asking FlyingBall to hide its own dot once neither shows.
 */
package cn.dalvotor.sdk.ui.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.WebviewPageActivity;
import cn.dalvotor.sdk.api.ApiClient;
import cn.dalvotor.sdk.entry.AppParams;
import cn.dalvotor.sdk.entry.StringPair;
import cn.dalvotor.sdk.util.BitmapCache;
import cn.dalvotor.sdk.util.DensityUtil;
import cn.dalvotor.sdk.util.Logger;
import cn.dalvotor.sdk.util.ResourceUtil;
import cn.dalvotor.sdk.util.SdCardUtil;
import cn.dalvotor.sdk.util.SpUtil;
import cn.dalvotor.sdk.util.Utils;

import java.io.File;
import java.util.List;

public class FloatView {
    /**
     * Dot view of the type "1" item; it stays null when no such item is built, which displayRedDot
     * checks before use. If several items have that type, the last one built is kept.
     */
    ImageView tweetDot;
    /**
     * Same as tweetDot, for the type "4" item.
     */
    ImageView packageDot;
    /**
     * Mirrors whether tweetDot is visible. It is read at click time to pick the counter key and to
     * decide whether FlyingBall may hide its dot.
     */
    boolean tweetDotShown;
    /**
     * Mirrors packageDot's visibility and is used the same way as tweetDotShown.
     */
    boolean packageDotShown;

    /**
     * Row holder inside contentView; it is only assigned when there are menu items to add.
     */
    private LinearLayout container;
    public View contentView;
    Context context;

    /**
     * Inflates the panel and wires it up at once, so the ad and items only appear if config is
     * already set when the panel is constructed.
     */
    public FloatView(Context context) {
        this.context = context;
        // The layout's root is cast to LinearLayout, so it must be one.
        contentView = (LinearLayout) LayoutInflater.from(this.context).inflate(ResourceUtil.getResId(context,
                "layout", "dalvotor_float_view"), null);
        setupViews();
    }

    private void setupViews() {
        View close = contentView.findViewById(ResourceUtil.getResId(context, "id", "dalvotor_float_view_close"));
        // The close control is never shown in this panel.
        close.setVisibility(View.GONE);
        contentView.findViewById(ResourceUtil.getResId(context, "id", "dalvotor_float_view_hide")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlyingBall.getInstance().displaySmall();
            }
        });
        // With no config, neither the ad nor the item rows are built, leaving only the hide
        // control active.
        if (DalvotorService.config == null) {
            return;
        }
        // The pair's first value keys the ad image, for both the cache file and the network fetch,
        // and its second is the page opened on click.
        final StringPair adInfo = DalvotorService.config.getMenuAdConfig();
        if (adInfo != null) {
            ImageView ad = contentView.findViewById(ResourceUtil.getResId(context, "id", "dalvotor_float_view_ad"));
            ad.setVisibility(View.VISIBLE);
            // The ad passes 0 as the first getCacheFile argument, whereas menu items pass their
            // 1-based position.
            File file = SdCardUtil.getCacheFile(0, adInfo.getFirst());
            Bitmap bitmap = Utils.decodeBitmapFromSDCard(context, file);
            if (bitmap != null) {
                ad.setImageDrawable(BitmapCache.toDrawable(context, bitmap));
            } else {
                // On a cache miss the image is fetched into the view; a failure is only printed,
                // and the ad view stays visible without that image.
                try {
                    ApiClient.getInstance(context).getNetBitmap(adInfo.getFirst(), ad);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Counts ad clicks under "log_9_0"; 9 lies outside the positions 1 to 8 that
                    // menu items use, so this key never matches an item counter.
                    int first_lalign = SpUtil.getInt(context, "log_9_0");
                    SpUtil.putInt(context, "log_9_0", first_lalign + 1);
                    FlyingBall.getInstance().displaySmall();
                    Intent intent = new Intent(context, WebviewPageActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("webview_url", adInfo.getSecond());
                    // NEW_TASK lets startActivity work when context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
        addItemRows();
    }

    /**
     * Fills one inflated item view from list entry align - 1, so align is 1-based, wires its dot,
     * icon, title and click handler, then appends it to the row content. The dot view is looked up
     * only for types "1" and "4".
     */
    private void addItemView(List<AppParams> list, LinearLayout content, final int align, LinearLayout root) {
        LinearLayout boxView = (LinearLayout) root.findViewById(ResourceUtil.getResId(context, "id", "dalvotor_float_view_item_layout"));
        ImageView icon = (ImageView) root.findViewById(ResourceUtil.getResId(context, "id", "dalvotor_float_view_item_img"));
        TextView title = (TextView) root.findViewById(ResourceUtil.getResId(context, "id", "dalvotor_float_view_item_title"));

        final AppParams item = list.get(align - 1);
        final String type = item.getAppId();

        if ("1".equals(type)) {
            tweetDot = (ImageView) root.findViewById(ResourceUtil.getResId(context, "id", "dalvotor_float_view_item_dot"));
            // The dot shows at build time if its stored flag is set, so a pending dot is restored
            // when the panel is rebuilt.
            if (SpUtil.getBoolean(context, "tweet_show")) {
                tweetDot.setVisibility(View.VISIBLE);
                tweetDotShown = true;
            }
        } else if ("4".equals(type)) {
            packageDot = (ImageView) root.findViewById(ResourceUtil.getResId(context, "id", "dalvotor_float_view_item_dot"));
            if (SpUtil.getBoolean(context, "package_show")) {
                packageDot.setVisibility(View.VISIBLE);
                packageDotShown = true;
            }
        }

        // App key and app secret name the normal and pressed icon images. Both must decode from
        // the cache, otherwise both are fetched from the network.
        File normalFile = SdCardUtil.getCacheFile(align, item.getAppKey());
        File pressedFile = SdCardUtil.getCacheFile(align, item.getAppSecret());
        Bitmap normalBitmap = Utils.decodeBitmapFromSDCard(context, normalFile);
        Bitmap pressedBitmap = Utils.decodeBitmapFromSDCard(context, pressedFile);
        if (normalBitmap != null && pressedBitmap != null) {
            // 取缓存图标
            icon.setImageDrawable(Utils.getStateListDrawable(context, normalBitmap, pressedBitmap));
        } else {
            // 取网络图标
            ApiClient.getInstance(context).getNetBitmap(item.getAppKey(), item.getAppSecret(), icon);
        }
        title.setText(item.getAppName());

        // Each click first calls displaySmall on the ball, then dispatches on the item type.
        boxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlyingBall.getInstance().displaySmall();
                if ("1".equals(type)) {
                    // The counter key ends in 1 if the dot was showing at this click and in 0
                    // otherwise; for example, the item at position 2 clicked with its dot on
                    // increments "log_2_1".
                    int reddot_tweet = SpUtil.getInt(context, "log_" + align + "_" + (tweetDotShown ? 1 : 0));
                    SpUtil.putInt(context, "log_" + align + "_" + (tweetDotShown ? 1 : 0), reddot_tweet + 1);
                    if (tweetDotShown) {
                        // 消除推文红点
                        tweetDotShown = false;
                        tweetDot.setVisibility(View.INVISIBLE);
                        SpUtil.putBoolean(context, "tweet_show", false);
                        // The ball's own dot is hidden only when the other item's dot is also
                        // gone, so it remains while either item still shows a dot.
                        if (!packageDotShown) {
                            FlyingBall.getInstance().hideRedDot();
                        }
                    }
                    AccountActivity.start((Activity) context, 0);
                    // Returns early so the counter below does not count this click again.
                    return;
                } else if ("2".equals(type)) {
                    // Types "2" and "3" open AccountActivity with 3 and 2 respectively, then fall
                    // through to the counter below.
                    AccountActivity.start((Activity) context, 3);
                } else if ("3".equals(type)) {
                    AccountActivity.start((Activity) context, 2);
                } else if ("4".equals(type)) { // 礼包
                    int reddot_package = SpUtil.getInt(context, "log_" + align + "_" + (packageDotShown ? 1 : 0));
                    SpUtil.putInt(context, "log_" + align + "_" + (packageDotShown ? 1 : 0), reddot_package + 1);
                    if (packageDotShown) {
                        // 消除礼包红点
                        packageDotShown = false;
                        packageDot.setVisibility(View.INVISIBLE);
                        SpUtil.putBoolean(context, "package_show", false);
                        if (!tweetDotShown) {
                            FlyingBall.getInstance().hideRedDot();
                        }
                    }
                    AccountActivity.start((Activity) context, 1);
                    return;
                } else { // 自定义
                    // For any other type, the item's app version value is the URL opened in the
                    // web page.
                    FlyingBall.getInstance().displaySmall();
                    Intent intent = new Intent(context, WebviewPageActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("webview_url", item.getAppVersion());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                // Types other than "1" and "4" count under "log_<align>_0", for example "log_3_0"
                // for position 3.
                int first_lalign = SpUtil.getInt(context, "log_" + align + "_0");
                SpUtil.putInt(context, "log_" + align + "_0", first_lalign + 1);

            }
        });

        content.addView(root);
    }

    /**
     * Positions 1 to 4 go into the first row, and 5 to 8 go into a second row only when the list
     * has more than four entries; later entries are not shown. For a list of 6, row one gets items
     * 1 to 4 and row two gets items 5 and 6.
     */
    private void addItemRows() {
        if (DalvotorService.config == null) {
            return;
        }
        List<AppParams> list = DalvotorService.config.getMenuList();
        if (list == null || list.size() == 0) {
            return;
        }
        container = (LinearLayout) contentView.findViewById(ResourceUtil.getResId(context, "id", "dalvotor_float_view_container"));
        LinearLayout content = new LinearLayout(context);
        int align = 1;
        int item_count = list.size() > 4 ? 4 : list.size();
        while (align <= item_count) {
            LinearLayout root = (LinearLayout) LayoutInflater.from(contentView.getContext()).inflate(ResourceUtil.getResId(context,
                    "layout", "dalvotor_float_view_item"), null);
            if (align != 4) { // 每行最后一个无需设置
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = DensityUtil.dp(context, 21);
                root.setLayoutParams(params);
            }
            addItemView(list, content, align, root);
            align++;
        }
        container.addView(content);
        // A single row gets only a 10 dp bottom margin, while a second row instead gets 10 dp top
        // and bottom margins.
        if (list.size() <= 4) { // 仅一行
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = DensityUtil.dp(context, 10);
            content.setLayoutParams(params);
            return;
        }
        // align continues from 5, so second-row positions stay distinct from the first row in
        // cache file arguments and counter keys.
        int item_count2 = list.size() > 8 ? 8 : list.size();
        LinearLayout content2 = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtil.dp(context, 10);
        params.bottomMargin = DensityUtil.dp(context, 10);
        content2.setLayoutParams(params);
        while (align <= item_count2) {
            LinearLayout root = (LinearLayout) LayoutInflater.from(contentView.getContext()).inflate(ResourceUtil.getResId(context,
                    "layout", "dalvotor_float_view_item"), null);
            if (align != 8) { // 每行最后一个无需设置
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = DensityUtil.dp(context, 21);
                root.setLayoutParams(params);
            }
            addItemView(list, content2, align, root);
            align++;
        }
        container.addView(content2);
    }

    /**
     * Only turns dots on and stores that state; a requested dot whose item was never built is
     * ignored. Dots are turned off in the item click handler.
     */
    public void displayRedDot(boolean showTweetDot, boolean showPackageDot) {
        Logger.d("display red dot , showTweetDot:" + showTweetDot + ",showPackageDot:" + showPackageDot);
        if (showTweetDot && tweetDot != null) {
            tweetDotShown = true;
            tweetDot.setVisibility(View.VISIBLE);
            SpUtil.putBoolean(context, "tweet_show", true);
        }
        if (showPackageDot && packageDot != null) {
            packageDotShown = true;
            packageDot.setVisibility(View.VISIBLE);
            SpUtil.putBoolean(context, "package_show", true);
        }
    }
}
