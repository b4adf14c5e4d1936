/*
 * Shows a list in a styled dialog, backed by a SingleChoiceAdapter that marks one selected row.
 * setData collects items into an internal list and creates the adapter on its first call.
 * setSelectPosition and notifyDataSetChanged then refresh the list, and row clicks go to the
 * listener given to setOnItemClickListener.
 */
package cn.dalvotor.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dalvotor.sdk.adapter.SingleChoiceAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends Dialog {

    private ListView listView;
    /**
     * Starts null, is created by the first setData call, and after that is only ever appended to.
     */
    private List data=null;
    /**
     * Stays -1 until setSelectPosition is called, and it is only ever forwarded to the adapter.
     */
    private int selectPosition=-1;
    private SingleChoiceAdapter adapter;
    private Context context;

    public ListDialog(Context context) {
        super(context, context.getResources().getIdentifier("dalvotor_gift_dialog", "style", context.getPackageName()));
        initView(context);
    }

    private void initView(Context context) {
        this.context=context;
        setContentView(context.getResources().getIdentifier("dalvotor_dialog_list", "layout", context.getPackageName()));
        listView=(ListView)findViewById(context.getResources().getIdentifier("listview", "id", getContext().getPackageName()));
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        listView.setOnItemClickListener(listener);
    }

    /**
     * Appends rather than replaces: passing [a, b] and then [c] leaves three items. A null
     * argument adds nothing but still makes sure the list and the adapter exist.
     */
    public void setData(List datas){
        if(data==null)
            data=new ArrayList();
        if(datas!=null)
            data.addAll(datas);

        // The adapter is built and attached only on the first call; later calls leave the existing
        // adapter in place.
        if(adapter==null){
            adapter=new SingleChoiceAdapter(context,data);
            listView.setAdapter(adapter);
        }
    }

    public void notifyDataSetChanged(){
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Expects setData to have run first, because it uses adapter without a null check.
     */
    public void setSelectPosition(int position){
        selectPosition=position;
        adapter.setSelected(selectPosition);
        adapter.notifyDataSetChanged();
    }
}
