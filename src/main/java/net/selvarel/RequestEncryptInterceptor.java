package net.selvarel;

import com.goodl.aes.FooTools;

import ea.q;
import ea.u_2;
import ea.x_2;
import ea.y_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import qa.e_2;

// Encrypts the request body, then gzips it
public final class RequestEncryptInterceptor implements q {
    @Override // ea.q
    public y_2 intercept(q.a_2 chain) throws IOException {
        u_2 request = chain.a0();
        x_2 requestBody = request.e;
        // A request without a body is sent unchanged.
        if (requestBody != null) {
            e_2 buffer = new e_2();
            requestBody.writeTo(buffer);
            // The body passes through FooTools.method01 before compression, the reverse of the
            // response side.
            String encryptData = FooTools.method01(buffer.k());

            byte[] bytes = encryptData.getBytes(v9.a_2.b);
            byte[] gzip;
            // An empty result is sent as an empty body, not as a gzip stream holding only header
            // bytes.
            if (bytes.length == 0) {
                gzip = new byte[0];
            } else {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzipOut = new GZIPOutputStream(out);
                gzipOut.write(bytes);
                gzipOut.close();
                byte[] byteArray = out.toByteArray();
                gzip = byteArray;
            }
            // The original content type is kept.
            x_2 d = x_2.a_2.d(x_2.Companion, gzip, requestBody.contentType(), 0, 0, 6);
            u_2.a_2 newRequestBuilder = new u_2.a_2(request);
            newRequestBuilder.e(d);
            request = newRequestBuilder.b();
        }
        y_2 proceed = chain.a(request);
        return proceed;
    }
}
