/*
 * Shows NewsItem entries as rows, each with a title, a read count and a time. Rows are inflated
 * from a layout that is resolved by name in the host package at run time. Their three text views
 * are cached in a GonglueHolder tag, so reused rows skip the lookups.
 */
package cn.dalvotor.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dalvotor.sdk.entry.NewsItem;

import java.util.List;

public class GonglueAdapter extends BaseAdapter{

	Context context=null;
	LayoutInflater inflater;
	/**
	 * This must not be null, because getCount calls size on it directly.
	 */
	List items;
	public GonglueAdapter(Context context,List items){
		this.inflater=LayoutInflater.from(context);
		this.context=context;
		this.items=items;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	class GonglueHolder{
		TextView title;
		TextView reader;
		TextView time;
	}
	@Override
	public View getView(int i, View view, ViewGroup root) {
		GonglueHolder holder=null;
		NewsItem webItem=(NewsItem) items.get(i);
		if(view==null){
			holder=new GonglueHolder();
			// getIdentifier searches the host app's package, so the host must ship a layout with
			// this name. If none is found it returns 0, and inflating 0 fails.
			view=inflater.inflate(context.getResources().getIdentifier("dalvotor_gonglue_item", "layout", context.getPackageName()), null);
			holder.title=(TextView) view.findViewById(context.getResources().getIdentifier("dalvotor_title", "id", context.getPackageName()));
			holder.reader=(TextView) view.findViewById(context.getResources().getIdentifier("dalvotor_reader", "id", context.getPackageName()));
			holder.time=(TextView) view.findViewById(context.getResources().getIdentifier("dalvotor_time", "id", context.getPackageName()));
			view.setTag(holder);
		}else{
			holder=(GonglueHolder) view.getTag();
		}
		holder.title.setText(webItem.title);
		holder.reader.setText(webItem.readCount);
		holder.time.setText(webItem.time);
		return view;
	}

}
