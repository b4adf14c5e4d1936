/*
 * Checks the platform API cipher through the client's own code: requests are ciphered with a key
 * derived from their ts, and answers are opened the same way. key repeats that derivation: the MD5
 * of ts, doubled, passed to StrUtil.getEvenStr. answer wraps a ciphered payload in a code/msg/data
 * envelope holding d and ts.
 */
package cn.dalvotor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import cn.dalvotor.sdk.antiaddiction.AntiAddictionManager;
import cn.dalvotor.sdk.api.ApiClient;
import cn.dalvotor.sdk.api.DalvotorApiClient;
import cn.dalvotor.sdk.entry.DalvotorPayInfo;
import cn.dalvotor.sdk.util.TextUtil;
import cn.kkk.sdk.util.EncoderUtil;
import cn.kkk.sdk.util.Encryption;
import cn.kkk.sdk.util.StrUtil;

/** The platform API cipher through the client's own request and answer code. */
@RunWith(RobolectricTestRunner.class)
public class PlatformCipherTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static String key(String ts) {
        String md5 = EncoderUtil.encodeByMD5(ts);
        return StrUtil.getEvenStr(md5 + md5);
    }

    private static String answer(String payload, String ts) throws Exception {
        JSONObject data = new JSONObject().put("d", Encryption.encrypt(payload, key(ts))).put("ts", ts);
        return new JSONObject().put("code", 0).put("msg", "").put("data", data).toString();
    }

    @Test
    public void requestParameterIsUrlSafeAndOpensWithTheKeyOfItsTs() throws Exception {
        DalvotorPayInfo info = new DalvotorPayInfo();
        info.setAmount(6);
        info.setCallbackInfo("a+b/c=d 中文");
        AtomicReference<String> url = new AtomicReference<>();
        // The test reads the URL right after this call, so h5orderCreateUrl must hand it to the
        // consumer before it returns.
        ApiClient.getInstance(activity).h5orderCreateUrl(info, url::set);

        Uri uri = Uri.parse(url.get());
        String p = uri.getQueryParameter("p");
        // The callback info holds +, /, = and spaces, yet p may contain only letters, digits, _
        // and -.
        assertTrue(p, p.matches("[A-Za-z0-9_-]+"));
        JSONObject sent = new JSONObject(Encryption.decrypt(p, key(uri.getQueryParameter("ts"))));
        // An amount of 6 is sent as fee 600.
        assertEquals(600, sent.getInt("fee"));
        assertEquals("a+b/c=d 中文", sent.getString("callback_info"));
    }

    @Test
    public void answerOpensThroughEachClientReaderWithOneKeyDerivation() throws Exception {
        String md5 = EncoderUtil.encodeByMD5("1765500000");
        // TextUtil.deriveKey must give the same key as the test's own derivation.
        assertEquals(TextUtil.deriveKey(md5 + md5), StrUtil.getEvenStr(md5 + md5));
        String payload = "{\"op_type\":\"0\",\"age\":20}";
        String env = answer(payload, "1765500000");

        // One envelope must open to the same payload through all three readers.
        assertEquals(payload, ApiClient.getInstance(activity).decryptResponseResult(env));
        assertEquals(payload, DalvotorApiClient.getInstance(activity).parseResponse(env));
        assertEquals(payload, AntiAddictionManager.getInstance(activity).decrypt(env));
    }

    @Test
    public void answerCipheredWithAnotherTsDoesNotOpen() throws Exception {
        JSONObject env = new JSONObject(answer("{\"age\":20}", "1765500000"));
        // Only the ts changes, so the derived key no longer matches the cipher and parseResponse
        // returns null.
        env.getJSONObject("data").put("ts", "1765500001");
        assertNull(DalvotorApiClient.getInstance(activity).parseResponse(env.toString()));
    }
}
