/*
 * Tests the real-name flow for a signed-in user. CommonSdkImpl.showRealNameActivity either opens
 * DalvotorRealNameActivity or answers the CommonSdkRealNameCallBack directly. The page's submit
 * button sends the name and ID number to BackendServer, and each answer arrives as a callback
 * result or a toast.
 */
package cn.dalvotor.commonsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.dalvotor.commonsdk.api.CommonSdkRealNameCallBack;
import cn.dalvotor.commonsdk.fuctionactivity.DalvotorRealNameActivity;
import cn.dalvotor.control.CommonSdkImpl;

public class RealNameTest extends FusionTestBase {
    /**
     * Each OnRealNameResult appends here; tests count the entries to see how many answers have
     * arrived.
     */
    private final List<JSONObject> results = new CopyOnWriteArrayList<>();
    private final CommonSdkRealNameCallBack realNameCallBack = new CommonSdkRealNameCallBack() {
        @Override
        public void OnRealNameResult(JSONObject result) {
            results.add(result);
        }
    };

    /** A signed-in user asks for real name; the server has no record, so the real-name page opens. */
    private Activity openRealNamePage() {
        initSdk();
        CommonSdkManger.getInstance().showLoginView(activity, null);
        loginAs("carol");
        waitFor(() -> event("login:0:") != null);
        new CommonSdkImpl().showRealNameActivity(activity, realNameCallBack);
        Intent page = nextStarted();
        assertEquals(DalvotorRealNameActivity.class.getName(), page.getComponent().getClassName());
        // Builds the page from the intent the SDK started, so it runs with whatever that intent
        // carries.
        return Robolectric.buildActivity(DalvotorRealNameActivity.class, page).setup().get();
    }

    private void submit(Activity page, String name, String idNumber) {
        ((EditText) page.findViewById(id("dalvotor_common_realname_name", "id"))).setText(name);
        ((EditText) page.findViewById(id("dalvotor_common_realname_id", "id"))).setText(idNumber);
        // The click sends the form. Success reaches the callback; a refusal shows as a toast.
        page.findViewById(id("dalvotor_common_realname_submit", "id")).performClick();
    }

    @Test
    public void realNameIsAppliedOnceThenKnown() throws Exception {
        Activity page = openRealNamePage();
        submit(page, "张三", "110105200001010024");
        waitFor(() -> results.size() == 1);
        assertEquals(0, results.get(0).getInt("code"));

        // With the record now on the server, a second request gets a callback message instead of a
        // new page.
        new CommonSdkImpl().showRealNameActivity(activity, realNameCallBack);
        waitFor(() -> results.size() == 2);
        assertEquals("已经进行过实名认证，无需多次认证", results.get(1).getString("msg"));
    }

    @Test
    public void invalidIdNumberGetsTheServerMessage() {
        Activity page = openRealNamePage();
        // This ID number differs from the accepted one only in its last character. The server's
        // refusal shows as a toast, the page stays open and no callback fires.
        submit(page, "张三", "110105200001010025");
        waitFor(() -> "姓名或身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        assertEquals(0, results.size());
    }
}
