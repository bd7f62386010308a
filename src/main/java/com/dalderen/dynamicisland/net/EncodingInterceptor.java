package com.dalderen.dynamicisland.net;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Decodes every response body in the given charset (the server answers in e.g. GBK without saying
 * so) and hands it on as UTF-8 text.
 */
public class EncodingInterceptor implements Interceptor {

    private final String mCharset;

    public EncodingInterceptor(String charset) {
        mCharset = charset;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // A response with no body is passed on as it is.
        ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        // bytes() reads the whole body into memory and closes it, so a new body has to be attached
        // below. An unknown charset name throws here.
        String text = new String(body.bytes(), Charset.forName(mCharset));
        MediaType type = body.contentType();
        // With no content type the new body has none either, and OkHttp then encodes the text as
        // UTF-8.
        MediaType utf8Type = type == null ? null
                : MediaType.parse(type.type() + "/" + type.subtype() + "; charset=utf-8");
        return response.newBuilder().body(ResponseBody.create(utf8Type, text)).build();
    }
}
