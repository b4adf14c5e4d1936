/*
 * Keeps a short list of saved accounts as JSON encrypted with AesUtil, in one file whose path is
 * set through getInstance. Every read of that file and every rewrite runs under a lock on
 * UserStore.class, parses through UserListParser and writes back the whole list. saveAccount puts
 * first the entry that had the highest stored times value. The two account getters return that
 * first entry and also queue a background copy of the list to external storage.
 */
package cn.dalvotor.sdk.util;

import android.content.Context;
import android.preference.PreferenceManager;

import cn.dalvotor.sdk.download.ThreadManager;
import cn.dalvotor.sdk.entry.CredentialList;
import cn.dalvotor.sdk.entry.UserCredential;
import cn.dalvotor.sdk.entry.UserInfo;
import cn.kkk.sdk.util.AesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class UserStore {

	/**
	 * This field is static, so every instance, including ones replaced by getInstance, reads and
	 * writes the most recent path.
	 */
	private static String filePath = "";
	private static UserStore instance;

	private UserStore(String path) {
		filePath = path;
	}

	public static UserStore getInstance(String path) {
		try {
			if (instance == null) {
				synchronized (UserStore.class) {
					instance = new UserStore(path);
				}
			} else {
				// A path that the current path doesn't end with replaces both the instance and the
				// shared path; passing the same path again keeps the existing instance.
				if(!filePath.endsWith(path)) {
					synchronized (UserStore.class) {
						instance = new UserStore(path);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return instance;
	}

	private String readFile() {
		String content = "";
		try {
			File file = new File(filePath);
			if (file.exists() && file.isFile()) {
				BufferedReader reader = new BufferedReader(
						new FileReader(file));
				String line = null;
				// Lines are joined without separators before decryption. A missing file gives an
				// empty string, and a failure returns the raw text read so far.
				while ((line = reader.readLine()) != null) {
					content += line;
				}
				reader.close();
				return new AesUtil().getDesString(content);
			} else {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * 保存用户到公共数据库
	 * 存储位置 /sdcard/Android/data/dalvotor/USER.DAT
	 * @param list
	 *            用户列表
	 */
	private void exportToSharedStorage(CredentialList list, Context context) {
		// The copy runs only while the default preference first is false or absent.
		if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("first",false)) {
			Logger.d("用户迁移中 公共数据库..");
			ThreadManager.getInstance().execute(new SharedStorageExportTask(this,list));
		} 
	}

	private void writeFile(String json) {
		try {
			File file = new File(filePath);
			// The directory is everything up to and including the last slash of the path.
			String dirPath = filePath.substring(0,
					filePath.lastIndexOf("/") + 1);
			File fileDir = new File(dirPath);

			if (!fileDir.exists() || !fileDir.isDirectory()) {
				fileDir.mkdirs();
			}

			if (!file.exists() || !file.isFile()) {
				file.createNewFile();
			}

			FileWriter fw = new FileWriter(file, false);
			fw.write(new AesUtil().getEncString(json));
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public UserCredential getCurrentAccount(Context context) {
		try {
			synchronized (UserStore.class) {
				String content = readFile();
				CredentialList list = UserListParser.parse(content);
				if (list != null) {
					exportToSharedStorage(list, context);
					// An empty credential list makes get(0) throw; the exception is caught and
					// null is returned.
					return list.getCredentials().get(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArrayList getUserList() {
		try {
			synchronized (UserStore.class) {
				String content = readFile();
				CredentialList list = UserListParser.parse(content);

				if (list != null) {
					return list.getCredentials();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public synchronized void saveAccount(UserCredential newUser, Context context) {
		if (newUser == null)
			return;
		try {
			UserInfo user = new UserInfo();
			user.setName(newUser.getUserName());
			user.setPassword(newUser.getUserPassword());
			// The name and password are also copied into the yeah_user preferences before the file
			// is updated.
			UserPrefs.saveUser(context, user);


			synchronized (UserStore.class) {
				String content = readFile();
				CredentialList list = UserListParser.parse(content);

				ArrayList<UserCredential> newCredentials = new ArrayList<UserCredential>();

				if (list == null || list.getCredentials().size() == 0) {
					list = new CredentialList();
					newUser.setTimes(1L);
					newCredentials.add(newUser);
				} else {
					ArrayList<UserCredential> credentialsCopy = list
							.getCredentials();
					// Finds the entry with the largest times value; on ties the earliest one is
					// kept, because the comparison is strict.
					long maxTime = credentialsCopy.get(0).getTimes();
					UserCredential lastConnectedCredential = list
							.getCredentials().get(0);
					
					for (int i = 1; i < list.getCredentials().size(); i++) {
						long time = list.getCredentials().get(i).getTimes();

						if (time > maxTime) {
							lastConnectedCredential = list.getCredentials()
									.get(i);
							maxTime = time;
						}
					}

					// 没有任何登录次数记录时以当前用户为最近登录
					if (maxTime == 0L) {
						lastConnectedCredential = newUser;
					}
					
					boolean isAdded2NewCredentials = true;

					// If the new account is that top entry, it takes its place with times
					// incremented and is not added a second time.
					if (lastConnectedCredential.getUserName().equals(
							newUser.getUserName())) {
						
						newUser.setTimes(lastConnectedCredential.getTimes() + 1);
						lastConnectedCredential = newUser;
						isAdded2NewCredentials = false;

					}
					
					newCredentials.add(lastConnectedCredential);
					
					
					if (isAdded2NewCredentials) {
						newCredentials.add(newUser);
					} 

					
					
					// count caps the result at five entries: the top entry, the new account when
					// it is separate, and then the other old entries in their stored order.
					// Example: with A(5), B(2), C(0) stored, saving B gives A(5), B(3), C(0).
					int count = isAdded2NewCredentials ? 1 : 0;

					for (int i = 0; i < list.getCredentials().size(); i++) {
						if (count > 3) {
							break;
						}
						UserCredential cur = list.getCredentials().get(i);
						
						if(lastConnectedCredential.getUserName().equals(cur.getUserName())) {
							continue;
						} else {
							if (newUser.getUserName().equals(
									cur.getUserName())) {
								// The new account is already in newCredentials, so this only sets
								// its count to one above its old entry.
								newUser.setTimes(cur.getTimes() + 1L);
							} else {
								newCredentials.add(cur);
								count++;
							}
						}
					}
				}

				list.setCredentials(newCredentials);
				
				writeFile(list.toJson());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存用户到独立包目录
	 * 存储位置 /sdcard/包名/dalvotor_user_info.properties
	 * @param list
	 *            用户列表
	 */
	public void exportToPackageDir(CredentialList list, Context context) {
		if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("first",false)) {
			Logger.d("用户迁移中到独立系统..");
			ThreadManager.getInstance().execute(new PackageExportTask(this,
					list, context));
		} 
	}

	public UserCredential getLatestAccount(Context context) {
		try {
			synchronized (UserStore.class) {
				String content = readFile();
				CredentialList list = UserListParser.parse(content);
				if (list != null) {
					// Unlike getCurrentAccount, this queues the copy to the package folder rather
					// than to the shared folder.
					exportToPackageDir(list, context);
					return list.getCredentials().get(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public synchronized void removeAccount(UserCredential user,
			Context context) {
		if (user == null)
			return;
		try {
			synchronized (UserStore.class) {
				String content = readFile();
				CredentialList list = UserListParser.parse(content);
				if (list != null && list.getCredentials().size() != 0) {
					for (int i = 0; i < list.getCredentials().size(); i++) {
						UserCredential cur = list.getCredentials().get(i);
						// Each matching entry is removed, and the file is rewritten as soon as it
						// is removed.
						if (user.getUserName().equals(cur.getUserName())) {
							list.getCredentials().remove(i);
							writeFile(list.toJson());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
