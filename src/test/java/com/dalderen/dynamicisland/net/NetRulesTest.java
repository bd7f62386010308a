/*
 * Checks that EncodingInterceptor relabels a GBK body that has no charset so it is read as UTF-8.
 * Interceptors run in the order they were added, so the second one returns a canned GBK response
 * without any network call and the first one post-processes it.
 */
package com.dalderen.dynamicisland.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetRulesTest {

    // A GBK body with no charset in its type reaches the app as UTF-8 text.
    @Test
    public void encodingInterceptorDecodesGbk() throws Exception {
        String json = "{\"updateMessage\":\"优化灵动岛动画\"}";
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new EncodingInterceptor("GBK"))
                .addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(200).message("OK")
                        .body(ResponseBody.create(MediaType.parse("application/json"), json.getBytes("GBK"))).build())
                .build();
        Response response = client.newCall(new Request.Builder().url("http://www.appserver.example/json/island").build()).execute();
        // The charset proves the relabel; the string comparison below proves the bytes were also
        // re-encoded, not only renamed.
        assertEquals("utf-8", response.body().contentType().charset().name().toLowerCase());
        assertEquals(json, response.body().string());
    }
}
