/*
 * Tests MockTool as an OkHttp interceptor placed in front of a fake network interceptor. The fake
 * network always answers with NETWORK, so any other body must have come from MockTool. While
 * MockTool's private path list is empty, every request passes through. Once a path is added
 * through reflection, only requests with exactly that path get MockTool's own JSON document.
 */
package com.wm.getngo.api.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.lang.reflect.Field;
import java.util.List;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.junit.Test;

public class MockToolTest {

    /**
     * This body marks a response that came from the fake network rather than from MockTool.
     */
    private static final String NETWORK = "{\"from\":\"network\"}";

    /** Stands at the end of the chain where the network would be. */
    private final Interceptor network = chain -> new Response.Builder().request(chain.request())
            .protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .body(ResponseBody.create(MediaType.parse("application/json"), NETWORK)).build();

    private String call(MockTool tool, String url) throws Exception {
        // The tool is added first, so it sees each request before the network interceptor; only
        // when it calls proceed does NETWORK come back.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(tool).addInterceptor(network).build();
        try (Response r = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().string();
        }
    }

    @Test
    public void passesEveryRequestOnWhileNoPathIsListed() throws Exception {
        assertEquals(NETWORK, call(new MockTool(), "https://api.test/vehicle/brands"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void answersAListedPathWithItsDocumentOnly() throws Exception {
        MockTool tool = new MockTool();
        // paths is private and has no setter, so it is filled through reflection.
        Field f = MockTool.class.getDeclaredField("paths");
        f.setAccessible(true);
        ((List<String>) f.get(tool)).add("/vehicle/brands");

        // The query "?x=1" does not stop the match: the request's path alone is compared.
        JSONObject doc = JSON.parseObject(call(tool, "https://api.test/vehicle/brands?x=1"));
        JSONObject audi = doc.getJSONObject("data").getJSONArray("A").getJSONObject(0);
        assertEquals("A-0", audi.getString("code"));
        assertEquals("A-0-0", audi.getJSONArray("sub").getJSONObject(0).getString("code"));
        assertSame(Boolean.TRUE, doc.getBoolean("success"));
        // A trailing slash makes a different path, so this request is not matched and reaches the
        // network.
        assertEquals(NETWORK, call(tool, "https://api.test/vehicle/brands/"));
    }
}
