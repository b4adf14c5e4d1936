/*
 * Shows a list of strings as rows with radio buttons and checks only the row whose position equals
 * selected. Rows come from a layout looked up by name and are cached in a ChoiceHolder tag.
 */
package cn.dalvotor.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

public class SingleChoiceAdapter extends BaseAdapter{

	private Context context;
	private List items;
	/**
	 * -1 means no row is checked, since positions start at 0.
	 */
	int selected=-1;
	private LayoutInflater inflater;
	public SingleChoiceAdapter(Context context,List items){
		this.context=context;
		this.items=items;
		inflater=LayoutInflater.from(context);
	}
	/**
	 * This only stores the index. Rows already shown keep their old check until they are rebound,
	 * for example after notifyDataSetChanged.
	 */
	public void setSelected(int selected){
		this.selected=selected;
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
	public long getItemId(int id) {
		return id;
	}

	class ChoiceHolder{
		TextView label;
		RadioButton radio;
	}
	@Override
	public View getView(int position, View view, ViewGroup root) {
		ChoiceHolder holder=null;
		if(view==null){
			holder=new ChoiceHolder();
			view=inflater.inflate(context.getResources().getIdentifier("dalvotor_dialog_list_item", "layout", context.getPackageName()), null);
			holder.label=(TextView) view.findViewById(context.getResources().getIdentifier("textview", "id", context.getPackageName()));
			holder.radio=(RadioButton) view.findViewById(context.getResources().getIdentifier("rb", "id", context.getPackageName()));
			view.setTag(holder);
		}else{
			holder=(ChoiceHolder) view.getTag();
		}
		// Items are cast to CharSequence, so the list must hold strings or other text.
		holder.label.setText((CharSequence)items.get(position));
		holder.radio.setChecked(selected==position?true:false);
		return view;
	}

}
