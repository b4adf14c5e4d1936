/*
 * Hosts a four-tab user center with hot, gift, strategy and account pages in one container, plus a
 * bottom tab bar, a title, and back and close buttons. Shown views are kept on a stack: a tab
 * press pushes its page, and back pops to the view beneath, or finishes the activity when one view
 * is left. onCreate needs DalvotorService.currentSession, seeds the static userInfo from it and
 * builds the views. It then loads more profile fields in UserInfoLoadTask, whose completion calls
 * handleOpenView to jump to the view the launching intent asked for. Layout, ids, drawables and
 * color are looked up by name at run time.
 */
package cn.dalvotor.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalvotor.sdk.api.DalvotorApiClient;
import cn.dalvotor.sdk.entry.UserInfo;
import cn.dalvotor.sdk.ui.BaseAccountView;
import cn.dalvotor.sdk.ui.accountview.AccountPageView;
import cn.dalvotor.sdk.ui.accountview.GiftPageView;
import cn.dalvotor.sdk.ui.accountview.GongLuePageView;
import cn.dalvotor.sdk.ui.accountview.HotPageView;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.LogUtil;
import cn.dalvotor.sdk.util.ToastUitl;

import java.util.List;
import java.util.Stack;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends Activity
  implements View.OnClickListener
{
  /**
   * Set to the most recently created activity in onCreate; nothing in this class clears it.
   */
  private static AccountActivity instance;
  public static List pageList;
  private AccountPageView accountPageView;
  private Button accountButton;
  private Drawable accountOffIcon;
  private Drawable accountOnIcon;
  private LinearLayout bottomLayout;
  private Button backButton;
  private RelativeLayout centerView;
  private ImageView closeButton;
  private View currentView;
  private String extend;
  private GiftPageView giftPageView;
  private Drawable giftOffIcon;
  private Drawable giftOnIcon;
  private Button giftButton;
  private GongLuePageView strategyPageView;
  private Drawable strategyOffIcon;
  private Drawable strategyOnIcon;
  private Button strategyButton;
  private HotPageView hotPageView;
  private Drawable hotOffIcon;
  private Drawable hotOnIcon;
  /**
   * Views in the order they were shown; after every push or pop its top is currentView, and the
   * page pushed by initPages stays at the bottom.
   */
  private Stack<View> viewStack = new Stack<View>();
  private Button hotButton;
  public TextView titleView;

  /**
   * From the open_view extra: 0 means none, 1 opens the real-name view with extend, 2 opens the
   * recharge-limit view, once user info has loaded.
   */
  private int openView;
  private LinearLayout parentLayout;
  private String[] tabTitles = { "热点", "礼包", "攻略", "账号" };
  Dialog progressDialog;
  /**
   * Set once handleOpenView acts; from then on back and close finish the activity instead of
   * walking the view stack.
   */
  boolean exiting = false;
  UserInfoLoadTask loadTask;
  /**
   * Shared with the pages: seeded from the session in onCreate, then filled with birthday, sex,
   * occupation, province, city and email by UserInfoLoadTask.
   */
  public static UserInfo userInfo;
  /**
   * Text color of the selected tab, read in initViews; 0 before that.
   */
  private int navColor = 0;

  public static AccountActivity getInstance()
  {
    return instance;
  }

  /**
   * Opens page pageIndex with no extra view or extend data.
   */
  public static void start(Activity activity, int pageIndex)
  {
    startWithExtras(activity, pageIndex, 0, null);
  }

  /**
   * open_view and extend are added only when set, so onCreate falls back to 0 and a null extend.
   * The activity starts for result with request code 0.
   */
  public static void startWithExtras(Activity activity, int pageIndex, int openView, String extend)
  {
    Intent intent = new Intent(activity, AccountActivity.class);
    intent.putExtra("page_index", pageIndex);
    if (openView != 0)
      intent.putExtra("open_view", openView);
    if (!TextUtils.isEmpty(extend))
      intent.putExtra("extend", extend);
    activity.startActivityForResult(intent, 0);
  }

  /**
   * Compound drawables draw only with bounds set; each icon gets its own minimum size.
   */
  private void setDrawableBounds(Drawable drawable)
  {
    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
  }

  /**
   * Each tab press pushes its page even if it is already on the stack. For example, with
   * page_index 0, onCreate leaves the stack as [hot, hot], and a gift press makes it [hot, hot,
   * gift]. An unknown index pushes nothing but still shows the bottom bar.
   */
  private void selectTab(int index)
  {
    switch (index)
    {
    case 0:
      pushView2Stack(this.hotPageView);
      updateTabStyle(0);
      LogUtil.countMenuClick(this, 0);
      break;
    case 1:
      pushView2Stack(this.giftPageView);
      updateTabStyle(1);
      LogUtil.countMenuClick(this, 1);
      break;
    case 2:
      pushView2Stack(this.strategyPageView);
      updateTabStyle(2);
      LogUtil.countMenuClick(this, 2);
      break;
    case 3:
      pushView2Stack(this.accountPageView);
      updateTabStyle(3);
      LogUtil.countMenuClick(this, 3);
      break;
    default:
      break;
    }
    refreshBottomBar();
  }

  /**
   * All four buttons are reset to black with the off icon before one is highlighted; an index
   * outside 0 to 3 leaves all off and the title unchanged.
   */
  private void updateTabStyle(int index)
  {
    this.hotButton.setTextColor(Color.BLACK);
    this.hotButton.setCompoundDrawables(null, this.hotOffIcon, null, null);
    this.giftButton.setTextColor(Color.BLACK);
    this.giftButton.setCompoundDrawables(null, this.giftOffIcon, null, null);
    this.strategyButton.setTextColor(Color.BLACK);
    this.strategyButton.setCompoundDrawables(null, this.strategyOffIcon, null, null);
    this.accountButton.setTextColor(Color.BLACK);
    this.accountButton.setCompoundDrawables(null, this.accountOffIcon, null, null);
    switch (index)
    {
    case 0:
      this.titleView.setText(this.tabTitles[0]);
      this.hotButton.setTextColor(this.navColor);
      this.hotButton.setCompoundDrawables(null, this.hotOnIcon, null, null);
      break;
    case 1:
      this.titleView.setText(this.tabTitles[1]);
      this.giftButton.setTextColor(this.navColor);
      this.giftButton.setCompoundDrawables(null, this.giftOnIcon, null, null);
      break;
    case 2:
      this.titleView.setText(this.tabTitles[2]);
      this.strategyButton.setTextColor(this.navColor);
      this.strategyButton.setCompoundDrawables(null, this.strategyOnIcon, null, null);
      break;
    case 3:
      this.titleView.setText(this.tabTitles[3]);
      this.accountButton.setTextColor(this.navColor);
      this.accountButton.setCompoundDrawables(null, this.accountOnIcon, null, null);
      break;
    default:
      break;
    }
  }

  /**
   * Views are found by resource name through getIdentifier, so these names must exist in the
   * layout that onCreate sets.
   */
  private void initViews()
  {
    this.parentLayout = ((LinearLayout)findViewById(getResources().getIdentifier("dalvotor_parent", "id", getPackageName())));
    this.centerView = ((RelativeLayout)findViewById(getResources().getIdentifier("dalvotor_center_view", "id", getPackageName())));
    this.titleView = ((TextView)findViewById(getResources().getIdentifier("dalvotor_title", "id", getPackageName())));
    this.hotButton = ((Button)findViewById(getResources().getIdentifier("dalvotor_btn_hot", "id", getPackageName())));
    this.giftButton = ((Button)findViewById(getResources().getIdentifier("dalvotor_btn_libao", "id", getPackageName())));
    this.strategyButton = ((Button)findViewById(getResources().getIdentifier("dalvotor_btn_gonglue", "id", getPackageName())));
    this.accountButton = ((Button)findViewById(getResources().getIdentifier("dalvotor_btn_account", "id", getPackageName())));
    this.bottomLayout = ((LinearLayout)findViewById(getResources().getIdentifier("dalvotor_account_bottom", "id", getPackageName())));
    this.backButton = ((Button)findViewById(getResources().getIdentifier("dalvotor_back", "id", getPackageName())));
    this.closeButton = ((ImageView)findViewById(getResources().getIdentifier("dalvotor_close", "id", getPackageName())));
    this.hotButton.setOnClickListener(this);
    this.giftButton.setOnClickListener(this);
    this.strategyButton.setOnClickListener(this);
    this.accountButton.setOnClickListener(this);
    this.backButton.setOnClickListener(this);
    this.closeButton.setOnClickListener(this);
    this.navColor = getResources().getColor(getResources().getIdentifier("dalvotor_gonelue_nav", "color", getPackageName()));
  }

  /**
   * Must run after initViews, because pushing the first page uses centerView and the title uses
   * titleView.
   */
  private void initPages()
  {
    this.hotPageView = new HotPageView(this);
    this.accountPageView = new AccountPageView(this);
    this.strategyPageView = new GongLuePageView(this);
    this.giftPageView = new GiftPageView(this);
    this.giftPageView.setOnClickListener(this);
    this.hotPageView.setActivity(this);
    this.accountPageView.setActivity(this);
    this.strategyPageView.setActivity(this);
    this.giftPageView.setActivity(this);
    this.currentView = this.hotPageView;
    pushView2Stack(this.currentView);
    this.titleView.setText(this.tabTitles[0]);
  }

  /**
   * Runs before selectTab in onCreate, because updateTabStyle puts these icons on the buttons.
   */
  private void loadDrawables()
  {
    this.hotOnIcon = getResources().getDrawable(getResources().getIdentifier("dalvotor_home_hots_on", "drawable", getPackageName()));
    this.giftOnIcon = getResources().getDrawable(getResources().getIdentifier("dalvotor_home_gifts_on", "drawable", getPackageName()));
    this.strategyOnIcon = getResources().getDrawable(getResources().getIdentifier("dalvotor_home_gonglue_on", "drawable", getPackageName()));
    this.accountOnIcon = getResources().getDrawable(getResources().getIdentifier("dalvotor_home_account_on", "drawable", getPackageName()));
    this.hotOffIcon = getResources().getDrawable(getResources().getIdentifier("dalvotor_home_hots_off", "drawable", getPackageName()));
    this.giftOffIcon = getResources().getDrawable(getResources().getIdentifier("dalvotor_home_gifts_off", "drawable", getPackageName()));
    this.strategyOffIcon = getResources().getDrawable(getResources().getIdentifier("dalvotor_home_gonglue_off", "drawable", getPackageName()));
    this.accountOffIcon = getResources().getDrawable(getResources().getIdentifier("dalvotor_home_account_off", "drawable", getPackageName()));
    setDrawableBounds(this.hotOnIcon);
    setDrawableBounds(this.giftOnIcon);
    setDrawableBounds(this.strategyOnIcon);
    setDrawableBounds(this.accountOnIcon);
    setDrawableBounds(this.hotOffIcon);
    setDrawableBounds(this.giftOffIcon);
    setDrawableBounds(this.strategyOffIcon);
    setDrawableBounds(this.accountOffIcon);
  }

  /**
   * The activity result is always 0, so the caller tells outcomes apart by the "code" extra.
   */
  public void finishWithCode(int code)
  {
    Intent intent = new Intent();
    intent.putExtra("code", code);
    setResult(0, intent);
    finish();
  }

  public void showTitle(String title)
  {
    this.titleView.setText(title);
  }

  /**
   * The view being left is refreshed, dropped and loses focus, and the view beneath is shown. For
   * example, [hot, hot, sub] becomes [hot, hot] showing hot. With one view or fewer left, the
   * activity finishes and null is returned.
   */
  public View popView()
  {
    if (this.viewStack.size() > 1)
    {
      try
      {
        // A failing refreshView is printed and does not stop the pop.
        if ((this.currentView instanceof BaseAccountView))
          ((BaseAccountView)this.currentView).refreshView();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      this.viewStack.pop().clearFocus();
      View view = this.viewStack.peek();
      this.currentView = view;
      this.centerView.removeAllViews();
      this.centerView.addView(view);
      view.requestFocus();
      // Returning to the account page restores its title and refreshes it.
      if (this.currentView == this.accountPageView)
      {
        showTitle(this.tabTitles[3]);
        this.accountPageView.refreshView();
      }
      return view;
    }
    finish();
    return null;
  }

  /**
   * Acts at most once: the first call with a nonzero openView sets exiting, and later calls return
   * early. Opening a view needs accountPageView, so it does nothing if that is missing.
   */
  public void handleOpenView()
  {
    if (this.openView == 0)
      return;
    if (this.exiting)
      return;
    this.exiting = true;
    switch (this.openView)
    {
    case 1:
      if (this.accountPageView != null)
        this.accountPageView.gotoRealNameView(this.extend);
      break;
    case 2:
      if (this.accountPageView != null)
        this.accountPageView.gotoRechargeLimitView();
      break;
    default:
      break;
    }
  }

  public void gotoUpdatePassword()
  {
    if (this.accountPageView == null)
      return;
    this.accountPageView.gotoUpdatePWD();
  }

  public void hideBottomBar()
  {
    if (this.bottomLayout.getVisibility() == View.VISIBLE)
      this.bottomLayout.setVisibility(View.GONE);
  }

  /**
   * Only re-shows a bar hidden with GONE; it runs after each tab press and each pop.
   */
  public void refreshBottomBar()
  {
    if (this.bottomLayout.getVisibility() == View.GONE)
      this.bottomLayout.setVisibility(View.VISIBLE);
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
  }

  public void onBackPressed()
  {
    // While the web view has back history, back steps within it first.
    if ((BaseAccountView.webViewPage != null) && (this.currentView == BaseAccountView.webViewPage) && (this.accountPageView.webViewPage.webView.canGoBack()))
    {
      this.accountPageView.webViewPage.webView.goBack();
      return;
    }
    // In exiting mode, a real-name open whose user now has status 1 finishes with code 0; any
    // other case finishes without setting a result.
    if (this.exiting)
    {
      if ((this.openView == 1) && (userInfo.getRealNameStatus() == 1))
        finishWithCode(0);
      else
        finish();
      return;
    }
    // On any of the four tab pages the default back handling runs, which finishes the activity.
    if ((this.currentView == this.hotPageView) || (this.currentView == this.giftPageView) || (this.currentView == this.accountPageView) || (this.currentView == this.strategyPageView))
    {
      super.onBackPressed();
      return;
    }
    // An open picker in the info update view is dismissed before any view is popped.
    if ((this.accountPageView.infoUpdateView != null) && (this.accountPageView.infoUpdateView.pvOptions != null) && (this.accountPageView.infoUpdateView.pvOptions.isShowing()))
    {
      this.accountPageView.infoUpdateView.pvOptions.dismiss();
      return;
    }
    if ((this.accountPageView != null) && (this.accountPageView.isSubView == true))
    {
      this.accountPageView.isSubView = false;
      showTitle(this.tabTitles[3]);
    }
    // Leaving the email view starts a new UserInfoLoadTask so the email is reloaded; it replaces
    // the task that onDestroy cancels.
    if (this.accountPageView.isShowEmailView == true)
    {
      this.loadTask = new UserInfoLoadTask();
      this.loadTask.execute(new Integer[0]);
    }
    popView();
    refreshBottomBar();
  }

  public void onClick(View view)
  {
    if (view == this.hotButton)
    {
      selectTab(0);
      return;
    }
    if (view == this.giftButton)
    {
      selectTab(1);
      return;
    }
    if (view == this.strategyButton)
    {
      selectTab(2);
      return;
    }
    if (view == this.accountButton)
    {
      selectTab(3);
      return;
    }
    // The back button follows onBackPressed, except that on a tab page it finishes directly and
    // skips the picker, sub-view and email steps.
    if (this.backButton == view)
    {
      if ((BaseAccountView.webViewPage != null) && (this.currentView == BaseAccountView.webViewPage) && (this.accountPageView.webViewPage.webView.canGoBack()))
      {
        this.accountPageView.webViewPage.webView.goBack();
        return;
      }
      if (this.exiting)
      {
        if ((this.openView == 1) && (userInfo.getRealNameStatus() == 1))
          finishWithCode(0);
        else
          finish();
        return;
      }
      if ((this.currentView == this.hotPageView) || (this.currentView == this.accountPageView) || (this.currentView == this.strategyPageView) || (this.currentView == this.giftPageView))
      {
        finish();
        return;
      }
      popView();
      refreshBottomBar();
      return;
    }
    // Close acts like back in exiting mode. On a web view with history it pops that view off the
    // stack instead of going back inside it; otherwise it finishes.
    if (view == this.closeButton)
    {
      if (this.exiting)
      {
        if ((this.openView == 1) && (userInfo.getRealNameStatus() == 1))
          finishWithCode(0);
        else
          finish();
        return;
      }
      if ((BaseAccountView.webViewPage != null) && (this.currentView == BaseAccountView.webViewPage) && (this.accountPageView.webViewPage.webView.canGoBack()))
      {
        popView();
        refreshBottomBar();
        return;
      }
      finish();
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    instance = this;
    this.exiting = false;
    setContentView(getResources().getIdentifier("dalvotor_account", "layout", getPackageName()));
    // Without a current session the activity finishes before reading extras, since the rest copies
    // fields from the session.
    if (DalvotorService.currentSession == null)
    {
      finish();
      return;
    }
    this.openView = getIntent().getIntExtra("open_view", 0);
    if (getIntent().hasExtra("extend"))
      this.extend = getIntent().getStringExtra("extend");
    // A new UserInfo replaces the static one on each creation.
    userInfo = new UserInfo();
    userInfo.setUserId(DalvotorService.currentSession.sessionId);
    userInfo.setName(DalvotorService.currentSession.userName);
    userInfo.setMobile(DalvotorService.currentSession.mobile);
    userInfo.setChargeLimit(DalvotorService.currentSession.chargeLimit);
    userInfo.setChargeLimitViewCfg(DalvotorService.currentSession.chargeLimitViewCfg);
    userInfo.setRealNameStatus(DalvotorService.currentSession.realNameStatus);
    // Order matters: views come first because the pages use centerView and titleView, and icons
    // come before selectTab because the tab styles set them.
    initViews();
    initPages();
    loadDrawables();
    selectTab(getIntent().getIntExtra("page_index", 0));
    this.loadTask = new UserInfoLoadTask();
    // Runs on a new cached thread pool; onPreExecute still runs here on the main thread and shows
    // the progress dialog.
    this.loadTask.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[0]);
  }

  protected void onDestroy()
  {
    super.onDestroy();
    // cancel(true) may interrupt the background call, and a cancelled task's result does not reach
    // onPostExecute.
    if (this.loadTask != null)
      this.loadTask.cancel(true);
  }

  /**
   * centerView holds one view at a time: it is emptied, the old top loses focus, and the new view
   * becomes both the top of the stack and currentView.
   */
  public void pushView2Stack(View view)
  {
    this.centerView.removeAllViews();
    if (this.viewStack.size() > 0)
      this.viewStack.peek().clearFocus();
    this.viewStack.push(view);
    this.currentView = view;
    this.centerView.addView(view);
    view.requestFocus();
  }

  /**
   * Fetches the profile in the background and copies its fields into the static userInfo on the
   * main thread.
   */
  class UserInfoLoadTask extends AsyncTask<Integer, Integer, String>
  {
    protected String doInBackground(Integer[] params)
    {
      if (isCancelled())
        return null;
      return DalvotorApiClient.getInstance(AccountActivity.this).getUserInfo();
    }

    protected void onPostExecute(String result)
    {
      // The dialog is dismissed before the cancel check so it is not left showing.
      if (AccountActivity.this.progressDialog != null)
        AccountActivity.this.progressDialog.dismiss();
      if (isCancelled())
        return;
      if (result == null)
      {
        ToastUitl.ToastMessage(AccountActivity.this, "获取用户信息失败");
        return;
      }
      try
      {
        JSONObject json = new JSONObject(result);
        // A non-zero code shows the server message; code 0 hands the whole response to
        // parseResponse to get the data object.
        if (json.getInt("code") != 0)
        {
          ToastUitl.ToastMessage(AccountActivity.this, json.getString("msg"));
        }
        else
        {
          String data = DalvotorApiClient.getInstance(AccountActivity.this).parseResponse(result);
          JSONObject dataJson = new JSONObject(data);
          // getString throws when a field is missing, which skips the remaining fields and the
          // email view refresh.
          AccountActivity.userInfo.birthday = dataJson.getString("birthday");
          AccountActivity.userInfo.sex = dataJson.getString("sex");
          AccountActivity.userInfo.occupation = dataJson.getString("occupation");
          AccountActivity.userInfo.province = dataJson.getString("province");
          AccountActivity.userInfo.city = dataJson.getString("city");
          AccountActivity.userInfo.setEmail(dataJson.getString("email"));
          if ((AccountActivity.this.accountPageView != null) && (AccountActivity.this.accountPageView.bindEmailView != null) && (AccountActivity.this.accountPageView.isShowEmailView == true))
            AccountActivity.this.accountPageView.bindEmailView.refreshView();
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      // Reached after any non-null result, whether it succeeded, had an error code or failed to
      // parse; a null result or a cancelled task returns earlier, so no view is opened.
      AccountActivity.this.handleOpenView();
    }

    protected void onPreExecute()
    {
      super.onPreExecute();
      if (isCancelled())
        return;
      AccountActivity localActivity = AccountActivity.this;
      localActivity.progressDialog = DialogHelper.showProgress(localActivity, "", false);
      AccountActivity.this.progressDialog.show();
    }
  }
}
