/*
 * Lists Hotspot items. Each row shows a date, a title and a cover image, followed by a stack of
 * sub-items separated by lines and built from the item's sub-hotspot list. Row views are cached in
 * a HotViewHolder tag, but the sub-item container is cleared and refilled on every bind. Images
 * are fetched into their ImageView through ApiClient.getNetBitmap. Clicks on the cover or on a
 * sub-item go to the single HotspotListener given to setListener. That listener is read at click
 * time, so it may be set before or after rows are bound.
 */
package cn.dalvotor.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalvotor.sdk.api.ApiClient;
import cn.dalvotor.sdk.entry.Hotspot;

import java.util.List;

/**
 * 网游热点消息列表
 */
public class HotspotAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List items;

    public HotspotAdapter(Context context, List items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HotViewHolder {
        TextView date;
        TextView title;
        ImageView cover;
        LinearLayout container;
        RelativeLayout coverLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotViewHolder viewHolder = null;
        Hotspot hotspot = (Hotspot) items.get(position);
        if (convertView == null) {
            viewHolder = new HotViewHolder();
            convertView = inflater.inflate(context.getResources().getIdentifier("dalvotor_hotspot_item", "layout", context.getPackageName()), null);
            viewHolder.date = (TextView) convertView.findViewById(context.getResources().getIdentifier("dalvotor_tv_date", "id", context.getPackageName()));
            viewHolder.title = (TextView) convertView.findViewById(context.getResources().getIdentifier("dalvotor_tv_title", "id", context.getPackageName()));
            viewHolder.cover = (ImageView) convertView.findViewById(context.getResources().getIdentifier("dalvotor_iv_cover", "id", context.getPackageName()));
            viewHolder.container = (LinearLayout) convertView.findViewById(context.getResources().getIdentifier("dalvotor_ll_container", "id", context.getPackageName()));
            viewHolder.coverLayout = (RelativeLayout) convertView.findViewById(context.getResources().getIdentifier("dalvotor_rl_cover", "id", context.getPackageName()));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HotViewHolder) convertView.getTag();
        }
        viewHolder.date.setText(hotspot.getDate());
        viewHolder.title.setText(hotspot.getTitle());
        // Cover failures are swallowed so that a bad image cannot stop the row from binding.
        try {
            ApiClient.getInstance(context).getNetBitmap(hotspot.getCover(), viewHolder.cover);
        } catch (Exception e) {
        }
        // This is replaced on every bind, so a recycled row reports the item it now shows.
        viewHolder.coverLayout.setOnClickListener(new HotClickListener(hotspot));
        // Clearing comes first because a recycled row's container may still hold another item's
        // sub-views.
        viewHolder.container.removeAllViews();
        // A null sub list leaves the container empty.
        if (hotspot.getSubHotspots() != null) {
            for (int i = 0; i < hotspot.getSubHotspots().size(); i++) {
                Hotspot sub = (Hotspot) hotspot.getSubHotspots().get(i);
                // A one-pixel line in the dalvotor_line colour goes before each sub-item,
                // including the first, so two sub-items add four children.
                View lineView=new View(context);
                lineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                lineView.setBackgroundColor(context.getResources().getColor(context.getResources().getIdentifier("dalvotor_line","color",context.getPackageName())));
                viewHolder.container.addView(lineView);
                // Sub-item views are inflated fresh on every bind and never cached, so the cost
                // grows with the length of the sub list.
                View view = inflater.inflate(context.getResources().getIdentifier("dalvotor_hotspot_item_subitem", "layout", context.getPackageName()), null);
                TextView title = (TextView) view.findViewById(context.getResources().getIdentifier("dalvotor_tv_sub_title", "id", context.getPackageName()));
                ImageView icon = (ImageView) view.findViewById(context.getResources().getIdentifier("dalvotor_iv_sub_icon", "id", context.getPackageName()));
                LinearLayout llSub = (LinearLayout) view.findViewById(context.getResources().getIdentifier("dalvotor_ll_sub", "id", context.getPackageName()));
                title.setText(sub.getTitle());
                llSub.setOnClickListener(new SubHotClickListener(sub));
                try {
                    ApiClient.getInstance(context).getNetBitmap(sub.getCover(), icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewHolder.container.addView(view);
            }
        }
        return convertView;
    }

    class HotClickListener implements View.OnClickListener {
        Hotspot item;

        public HotClickListener(Hotspot item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Nothing happens when no listener has been set.
            if (listener != null) {
                listener.clickHot(item);
            }
        }
    }

    class SubHotClickListener implements View.OnClickListener {
        Hotspot item;

        public SubHotClickListener(Hotspot item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.clickSubHot(item);
            }
        }
    }

    /**
     * Receives row clicks: clickHot for the cover area and clickSubHot for a sub-item.
     */
    public interface HotspotListener {
        /**
         * 点击热点新闻
         */
        public void clickHot(Hotspot item);

        /**
         * 点击热点合集内的子新闻
         */
        public void clickSubHot(Hotspot item);
    }

    /**
     * A single listener is shared by every click listener of this adapter. Setting a new one also
     * applies to rows already shown.
     */
    HotspotListener listener;

    public void setListener(HotspotListener listener) {
        this.listener = listener;
    }
}
