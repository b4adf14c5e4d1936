/*
 * Covers the account centre's tabs and the pages that only list, show or switch: news, gifts and
 * guides, plus the account rows for switching account, the notice sound and login devices, and
 * going back from a sub-page. Most tests open the centre through open, where the page number picks
 * the tab: 0 for news, 1 for gifts, 2 for guides and 3 for the account rows, as used here. Lists
 * are checked through their adapters once filled. Taps that leave for a web page are read back as
 * the next activity the centre started. A few tests build a page view straight on the host
 * activity, or call into a page's loading task by reflection.
 */
package cn.dalvotor.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.SdkCenterManger;
import cn.dalvotor.sdk.WebviewPageActivity;
import cn.dalvotor.sdk.api.DalvotorApiClient;
import cn.dalvotor.sdk.entry.Hotspot;
import cn.dalvotor.sdk.entry.GiftPackage;
import cn.dalvotor.sdk.pull.listview.XCPullToLoadMoreListView;
import cn.dalvotor.sdk.ui.LoginDeviceView;
import cn.dalvotor.sdk.ui.WebViewPage;
import cn.dalvotor.sdk.ui.accountview.AccountPageView;
import cn.dalvotor.sdk.ui.accountview.GiftPageView;
import cn.dalvotor.sdk.ui.accountview.GongLuePageView;
import cn.dalvotor.sdk.ui.accountview.HotPageView;

import com.dalvotor.utils.PhoneInfoUtil;

/** The account centre's tabs and the pages that only show or switch. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest extends AccountCentreSupport {

    /**
     * Takes the next activity the centre started off Robolectric's queue, checks that it is the
     * web page activity, and returns its "webview_url" extra.
     */
    private String openedUrl() {
        Intent page = shadowOf(centre).getNextStartedActivity();
        assertEquals(WebviewPageActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("webview_url");
    }

    /**
     * Sends a drag to the pull list: a down at y 0 that the list may intercept, then an up 300
     * pixels lower, with no move events between.
     */
    private void pull(View page) {
        XCPullToLoadMoreListView pull = page.findViewById(id("dalvotor_list"));
        pull.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 300, 0));
    }

    /**
     * Waits for the first page to arrive, so callers read a filled adapter.
     */
    private ListView pagedList() {
        ListView list = this.<XCPullToLoadMoreListView>view("dalvotor_list").getListView();
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void personViewOpensOnTheAccountTabWithTheServersUserInfoAndSwitchesTabs() throws Exception {
        signIn("centre1");
        // The mail is bound on the server before the centre opens, so seeing that address proves
        // AccountActivity.userInfo came from the server's user info.
        DalvotorApiClient.getInstance(activity).bindMail("centre1@mail.example");
        SdkCenterManger.getInstance().showPersonView(activity);
        centre = Robolectric.buildActivity(AccountActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> "centre1@mail.example".equals(AccountActivity.userInfo.getEmail()));

        // Opened through showPersonView, the centre starts on the account page. Each tab button
        // then swaps the page held as the first child of the centre view, and the guides tab also
        // sets the title.
        assertTrue(shown() instanceof AccountPageView);
        assertEquals("账号", centre.titleView.getText().toString());
        assertEquals("账号:centre1", this.<TextView>view("dalvotor_tv_3k_account").getText().toString());
        click("dalvotor_btn_hot");
        assertTrue(shown() instanceof HotPageView);
        click("dalvotor_btn_libao");
        assertTrue(shown() instanceof GiftPageView);
        click("dalvotor_btn_gonglue");
        assertTrue(shown() instanceof GongLuePageView);
        assertEquals("攻略", centre.titleView.getText().toString());
    }

    @Test
    public void hotNewsListsItsPageOpensAnItemAndSaysWhenNoPageIsLeft() throws Exception {
        open("hot1", 0, 0, null);
        ListView list = pagedList();
        // The first page holds 2 items. Item 0's row shows its title, and tapping its cover opens
        // its URL in the web page activity.
        assertEquals(2, list.getAdapter().getCount());
        Hotspot hot = (Hotspot) list.getAdapter().getItem(0);
        View item = list.getAdapter().getView(0, null, list);
        assertEquals(hot.getTitle(), ((TextView) item.findViewById(id("dalvotor_tv_title"))).getText().toString());
        item.findViewById(id("dalvotor_rl_cover")).performClick();
        assertEquals(hot.getUrl(), openedUrl());

        // A pull after the last page must only show a toast, leaving the 2 items unchanged.
        pull(shown());
        waitToast("已经是最后一页了");
        assertEquals(2, list.getAdapter().getCount());
    }

    /** A pull while the first page still loads fetches that page once, on news and guides. */
    @Test
    public void aPullWhileTheFirstPageLoadsAddsItOnce() throws Exception {
        // Both pages are built directly and pulled at once, before their first page has arrived.
        signIn("hot2");
        HotPageView hot = new HotPageView(activity);
        GongLuePageView guides = new GongLuePageView(activity);
        pull(hot);
        pull(guides);
        // the main looper stays still until every load queued so far has run its request
        CountDownLatch loaded = new CountDownLatch(1);
        // AsyncTask.SERIAL_EXECUTOR runs tasks one at a time in the order they were submitted, so
        // this countdown runs only after every task queued on it earlier.
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        assertTrue(loaded.await(15, TimeUnit.SECONDS));
        waitFor(() -> true);
        // Each page must end with exactly the 2 items of its first page, not 4 from the pull
        // loading that page a second time.
        for (View page : new View[]{hot, guides}) {
            XCPullToLoadMoreListView list = page.findViewById(id("dalvotor_list"));
            assertEquals(2, list.getListView().getAdapter().getCount());
        }
    }

    @Test
    public void strategyListsTheGuidesAndOpensOneInThePage() throws Exception {
        open("guide1", 2, 0, null);
        ListView list = pagedList();
        assertEquals(2, list.getAdapter().getCount());
        // Tapping guide 0 must replace the list with a WebViewPage inside the centre, with the
        // title and URL checked below, rather than starting a web page activity.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertTrue(shown() instanceof WebViewPage);
        assertEquals("新手入门", centre.titleView.getText().toString());
        assertEquals("http://api.sdk-main.example/page/news", shadowOf(((WebViewPage) shown()).webView).getLastLoadedUrl());
    }

    @Test
    public void giftsListBothGroupsAndTheirDetail() throws Exception {
        open("gift1", 1, 0, null);
        // The gift page fills its two groups after loading, so the test waits for the game group's
        // container.
        waitFor(() -> view("dalvotor_ll_game_gift") != null);
        LinearLayout game = view("dalvotor_ll_game_gift");
        LinearLayout other = view("dalvotor_ll_other_gift_content");
        assertEquals(1, game.getChildCount());
        assertEquals(1, other.getChildCount());

        game.getChildAt(0).performClick();
        assertEquals("新手礼包", this.<TextView>view("dalvotor_gift_name").getText().toString());
        // The button is held from the first detail and read again after back and a second tap. The
        // test therefore relies on both details showing through the same button view.
        Button get = view("dalvotor_btn_get_gift");
        centre.onBackPressed();
        other.getChildAt(0).performClick();
        // A community gift's button carries its tutorial text, and tapping it opens its URL in the
        // web page activity.
        assertEquals("领取社区礼包教程", get.getText().toString());
        get.performClick();
        assertEquals("http://api.sdk-main.example/page/news", openedUrl());
    }

    @Test
    public void aGiftWithAnEmptyOrOtherDateKeepsItsText() {
        // Parsed with no network involved. get_end holds a time after its date, start_time is
        // empty, and end_time uses another format.
        GiftPackage gifts = GiftPackage.parse("{\"sq_package\":[{\"name\":\"n\",\"content\":\"c\",\"get_desc\":\"d\","
                + "\"price\":\"1\",\"total_count\":1,\"left_count\":1,\"start_time\":\"\",\"end_time\":\"31.12.2027\","
                + "\"get_end\":\"2027-12-31 23:59\",\"url\":\"u\"}]}");
        GiftPackage gift = gifts.sqPackages.get(0);
        // The empty start_time and the other end_time format come through unchanged, while get_end
        // is cut down to its date part.
        assertEquals("", gift.startTime);
        assertEquals("31.12.2027", gift.endTime);
        assertEquals("2027-12-31", gift.getEndTime);
    }

    @Test
    public void switchAccountAsksThenBroadcastsTheChangeAndCloses() throws Exception {
        open("switch1", 3, 0, null);
        // Row 8 opens the switch confirm. Its tv_left dismisses and keeps the centre open, and
        // tv_right sends the change-user broadcast and finishes the centre.
        row(8);
        waitDialog("切换账号提示");
        dialog().findViewById(id("tv_left")).performClick();
        assertFalse(centre.isFinishing());

        row(8);
        dialog().findViewById(id("tv_right")).performClick();
        // The last broadcast sent through the application must carry the change-user action.
        List<Intent> sent = shadowOf(centre.getApplication()).getBroadcastIntents();
        assertEquals("cn.dalvotor.change.user", sent.get(sent.size() - 1).getAction());
        assertTrue(centre.isFinishing());
    }

    @Test
    public void noticeSwitchTurnsTheSoundNoticeOffAndOn() throws Exception {
        open("notice1", 3, 0, null);
        // The notice sound starts on, and the icon and the whole row each flip it.
        row(5);
        assertTrue(PhoneInfoUtil.getNoticeState(activity));
        click("ib_notice");
        assertFalse(PhoneInfoUtil.getNoticeState(activity));
        click("rl_notice");
        assertTrue(PhoneInfoUtil.getNoticeState(activity));
    }

    @Test
    public void loginDevicesShowThisDeviceAndTheServersList() throws Exception {
        open("device1", 3, 0, null);
        // Row 7 opens the login-devices view. The child count is taken first, because the server's
        // device row is added later and lands right after the existing rows.
        row(7);
        assertTrue(shown() instanceof LoginDeviceView);
        LinearLayout rows = shown().findViewById(id("dalvotor_parent"));
        int before = rows.getChildCount();
        waitFor(() -> rows.getChildCount() == before + 1);
        View device = rows.getChildAt(before);
        // The added row's device hint must read robolectric, the value Robolectric gives to Build
        // fields such as MODEL.
        assertEquals("robolectric", ((TextView) device.findViewById(id("dalvotor_hint_device"))).getText().toString());
    }

    @Test
    public void anOpenGiftIsClaimedOnceItsCodeShownAndCopied() throws Exception {
        open("claim1", 1, 0, null);
        waitFor(() -> view("dalvotor_ll_game_gift") != null);
        // after a failure dialog, a claim shows the claimed texts
        ((GiftPageView) shown()).showGiftDialog("", "礼包领取失败", "请稍后再试", "我知道了");
        this.<LinearLayout>view("dalvotor_ll_game_gift").getChildAt(0).performClick();
        // The game gift must show as open to claim before the first claim.
        assertEquals("目前可领取", this.<TextView>view("dalvotor_gift_state").getText().toString());
        click("dalvotor_btn_get_gift");
        // A successful claim shows a dialog with a code starting "G201-", and its copy button must
        // put that same code on the clipboard.
        waitFor(() -> dialog() != null && dialog().isShowing() && dialogText("gift_code").startsWith("G201-"));
        assertEquals("领取成功", dialogText("title"));
        assertEquals("复制礼包码", dialogText("copy_code"));
        String code = dialogText("gift_code");
        dialog().findViewById(id("copy_code")).performClick();
        ClipboardManager clip = (ClipboardManager) centre.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getText().toString());

        // A second claim of the same gift shows the already-claimed title with the same code, not
        // a new one.
        click("dalvotor_btn_get_gift");
        waitFor(() -> dialog().isShowing() && "您已经领取过该礼包".equals(dialogText("title")));
        assertEquals(code, dialogText("gift_code"));
    }

    /** A list with community gifts and no game gift list binds the community ones. */
    @Test
    public void giftsWithoutAGameGiftListShowTheCommunityOnes() throws Exception {
        signIn("gift2");
        GiftPageView page = new GiftPageView(activity);
        // The page's own load is cancelled, so it cannot overwrite the data handed in below.
        AsyncTask<?, ?, ?> load = ReflectionHelpers.getField(page, "loadGiftTask");
        load.cancel(true);
        GiftPackage data = new GiftPackage();
        GiftPackage community = new GiftPackage();
        community.name = "社群礼包";
        community.content = "钻石x10";
        community.url = "http://api.sdk-main.example/page/news";
        data.sqPackages = new ArrayList<>(List.of(community));
        // onGiftDataLoaded is called by reflection with data holding only a community list. The
        // game container must stay empty and one community row must be added.
        ReflectionHelpers.callInstanceMethod(load, "onGiftDataLoaded", ClassParameter.from(GiftPackage.class, data));
        assertEquals(1, page.otherGiftContent.getChildCount());
        assertEquals(0, page.gameGiftContainer.getChildCount());
    }

    /** Back from a sub-page, by key and by the title's button, brings the tab bar back. */
    @Test
    public void backFromASubPageShowsTheAccountPageAloneAndTheTabBar() throws Exception {
        open("back1", 3, 0, null);
        ViewGroup center = view("dalvotor_center_view");
        row(7);
        // Opening row 7 hides the tab bar. Going back, by key or by the title's back button, must
        // restore it and leave only the account page in the centre view.
        assertEquals(View.GONE, view("dalvotor_account_bottom").getVisibility());
        centre.onBackPressed();
        assertEquals(View.VISIBLE, view("dalvotor_account_bottom").getVisibility());
        assertEquals(1, center.getChildCount());
        assertTrue(shown() instanceof AccountPageView);

        row(7);
        click("dalvotor_back");
        assertEquals(View.VISIBLE, view("dalvotor_account_bottom").getVisibility());
        assertEquals(1, center.getChildCount());
        assertEquals("账号", centre.titleView.getText().toString());
        // After the return, the tabs must still switch pages.
        click("dalvotor_btn_libao");
        assertTrue(shown() instanceof GiftPageView);
    }
}
