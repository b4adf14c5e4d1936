/*
 * Deletes one account when clicked: first from the UserStore properties file under external
 * storage, then from the adapter's list, and then it refreshes the rows.
 */
package cn.dalvotor.sdk.adapter;

import android.os.Environment;
import android.view.View;

import cn.dalvotor.sdk.entry.UserCredential;
import cn.dalvotor.sdk.util.UserStore;

import java.io.File;

class AccountDeleteListener implements View.OnClickListener{
	final AccountAdapter adapter;
	final int position;
	
	/**
	 * 删除账号监听器
	 * @param adapter
	 * @param position
	 */
	AccountDeleteListener(AccountAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		String file= Environment.getExternalStorageDirectory()+ File.separator+adapter.context.getPackageName()+File.separator+"dalvotor_user_info.properties";
		UserStore userStore=UserStore.getInstance(file);
		userStore.removeAccount((UserCredential)adapter.accounts.get(position), adapter.context);
		// This runs after the store call, which reads the same position. The refresh then rebinds
		// the rows with their shifted positions.
		adapter.accounts.remove(position);
		adapter.notifyDataSetChanged();
	}
}
