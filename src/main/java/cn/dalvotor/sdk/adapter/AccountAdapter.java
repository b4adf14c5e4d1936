/*
 * Binds saved UserCredential accounts to list rows and shows at most four of them. Each row is
 * inflated once from a layout that ResourceUtil finds by name, and its views are kept in an
 * AccountHolder tag so they can be rebound on reuse. Each row's clear icon gets an
 * AccountDeleteListener for that row's position.
 */
package cn.dalvotor.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalvotor.sdk.entry.UserCredential;
import cn.dalvotor.sdk.util.ResourceUtil;

import java.util.List;

public class AccountAdapter extends BaseAdapter {

	Context context=null;
	List accounts;
	public AccountAdapter(Context context,List accounts){
		this.context=context;
		this.accounts=accounts;
	}
	@Override
	public int getCount() {
		if(accounts==null){
			return 0;
		}
		// With six accounts only rows 0 to 3 are shown, and the rest stay in the list.
		if(accounts.size()>4){
			return 4;
		}else{
			return accounts.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class AccountHolder{
		ImageView clear;
		TextView name;
	}
	@Override
	public View getView(int position, View view, ViewGroup root) {
		AccountHolder accountHolder=null;
		UserCredential user=(UserCredential) accounts.get(position);
		if(view==null){
			view=LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "layout", "dalvotor_login_select_item"), null);

			accountHolder=new AccountHolder();
			accountHolder.clear=(ImageView) view.findViewById(ResourceUtil.getResourceId(context, "id", "dalvotor_login_select_account_clear"));
			accountHolder.name=(TextView) view.findViewById(ResourceUtil.getResourceId(context, "id", "dalvotor_login_select_account_username"));
			view.setTag(accountHolder);
		}else{
			accountHolder=(AccountHolder) view.getTag();
		}
		// Only row 0 gets a suffix after the user name.
		if(position==0){//第一项标注为经常登录
			accountHolder.name.setText(user.getUserName()+" (经常登录)");
		}else{
			accountHolder.name.setText(user.getUserName());
		}
		// A new listener is set on every bind, so a recycled row deletes the position it now
		// shows.
		accountHolder.clear.setOnClickListener(new AccountDeleteListener(this,position));
		return view;
	}
	
}
