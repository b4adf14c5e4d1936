/*
 * Posts straight to HttpRequester.post and checks the ResultInfo it builds in three cases: a
 * server error envelope, an answer that is not an envelope, and no server at all.
 */
package cn.dalvotor.control.api;

import static org.junit.Assert.assertEquals;

import backend.BackendServer;
import cn.dalvotor.commonsdk.entry.ResultInfo;
import cn.dalvotor.control.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** How the fusion HTTP helper reads what comes back. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

    @Before
    public void setUp() {
        BackendServer.start();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void serverErrorKeepsItsCodeAndMessage() {
        ResultInfo r = HttpRequester.post(ApiUrls.API_BASE_URL + "?ct=user&ac=verifysign", null, new HashMap());
        assertEquals(404, r.code);
        // The server's 404 code and its message pass through unchanged.
        assertEquals("unknown request user/verifysign", r.msg);
    }

    @Test
    public void answerThatIsNotTheEnvelopeIsAnError() {
        ResultInfo r = HttpRequester.post(ApiUrls.API_BASE_URL + "page/help", null, new HashMap());
        // A reply that does not parse as the envelope becomes code -1 with the parse-error
        // message.
        assertEquals(-1, r.code);
        assertEquals("数据解析异常", r.msg);
    }

    @Test
    public void noServerIsANetworkError() {
        // The server is stopped before the post, so the connection fails and the network-error
        // message comes back.
        BackendServer.stop();
        ResultInfo r = HttpRequester.post(ApiUrls.SDK_INIT_URL, null, new HashMap());
        assertEquals(-1, r.code);
        assertEquals("网络异常，请稍后重试", r.msg);
    }
}
