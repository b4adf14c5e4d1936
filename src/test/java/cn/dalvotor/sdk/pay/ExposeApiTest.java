/*
 * Calls SdkExposeApi.sdkLogin and then sdkCharge, each with a callback that stores the string it
 * gets. Both strings are decrypted with ApiClient.decryptResponseResult before their JSON fields
 * are read. The charge reuses the user_id from the login answer, so the two calls must run in this
 * order.
 */
package cn.dalvotor.sdk.pay;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import cn.dalvotor.sdk.PlatformTestSupport;
import cn.dalvotor.sdk.SdkExposeApi;
import cn.dalvotor.sdk.api.ApiClient;

/** SdkExposeApi's login and charge hand the server's answer to the ApiExposeCallBack. */
@RunWith(RobolectricTestRunner.class)
public class ExposeApiTest extends PlatformTestSupport {

    @Test
    public void loginAndChargeAnswersReachTheCallback() throws Exception {
        AtomicReference<String> login = new AtomicReference<>();
        SdkExposeApi.sdkLogin(activity, "app1", "player7", "token", login::set);
        waitFor(() -> login.get() != null);
        // The callback receives the encrypted answer, so it is decrypted before it can be parsed
        // as JSON.
        JSONObject user = new JSONObject(ApiClient.getInstance(activity).decryptResponseResult(login.get()));
        assertEquals("player7", user.getString("name"));

        AtomicReference<String> charge = new AtomicReference<>();
        JSONObject order = new JSONObject().put("uid", user.getString("user_id")).put("fee", "600").put("server_name", "S1");
        SdkExposeApi.sdkCharge(activity, order, charge::set);
        waitFor(() -> charge.get() != null);
        JSONObject answer = new JSONObject(ApiClient.getInstance(activity).decryptResponseResult(charge.get()));
        // The order id must match the one BackendServer created last, which ties the callback to
        // this charge.
        assertEquals(BackendServer.lastOrderId(), answer.getString("order_id"));
    }
}
