/*
 * Rewrites each outgoing request that has a body. The body is read into memory as UTF-8 text,
 * passed through FooTools.method01, gzip-compressed, and sent with the original method and content
 * type. Requests without a body go through unchanged.
 */
package net.selvarel;

import com.goodl.aes.FooTools;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import okio.Buffer;

// Encrypts the request body, then gzips it
public final class RequestEncryptInterceptor implements Interceptor {
    @Override // okhttp3.Interceptor
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            String encryptData = FooTools.method01(buffer.readUtf8());

            byte[] bytes = encryptData.getBytes(StandardCharsets.UTF_8);
            byte[] gzip;
            // An empty result is sent as zero bytes, because gzip would still emit header and
            // trailer bytes for empty input.
            if (bytes.length == 0) {
                gzip = new byte[0];
            } else {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzipOut = new GZIPOutputStream(out);
                gzipOut.write(bytes);
                // close() writes the gzip trailer, so it has to run before toByteArray() or the
                // copied stream is truncated.
                gzipOut.close();
                gzip = out.toByteArray();
            }
            Request.Builder newRequestBuilder = request.newBuilder();
            newRequestBuilder.method(request.method(), RequestBody.create(gzip, requestBody.contentType()));
            request = newRequestBuilder.build();
        }
        return chain.proceed(request);
    }
}
