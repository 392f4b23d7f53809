/*
 * One interceptor class covers two roles, picked by kind at construction. With kind 0 it leaves
 * the request alone and rewrites successful responses that have a body: it buffers the body,
 * gunzips it when non-empty, passes the text through FooTools.method02, logs it, and rebuilds the
 * response around the new text while keeping status, headers, timing and exchange. Any other kind
 * rewrites outgoing JSON bodies: it merges in app, device and locale fields and sets JSON and gzip
 * headers through addHeaders, without compressing the bytes itself.
 */
package net.selvarel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.goodl.aes.FooTools;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorlara.fast.util.AppInfoManager;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import utils.ToastUtils;

import okhttp3.Handshake;
import okhttp3.Protocol;

import okhttp3.internal.connection.Exchange;
import okio.Buffer;
import okio.BufferedSource;

import store.AdStatsStore;
import json.JsonUtil;

public final class ResponseDecryptInterceptor implements Interceptor {

    // 0: unpack and decrypt responses; any other value: add common fields to the request JSON
    public final int kind;

    public ResponseDecryptInterceptor(int kind) {
        this.kind = kind;
    }

    /**
     * Marks the request being built as a gzip-compressed JSON body.
     */
    public Request.Builder addHeaders(Request.Builder request) {
        // header() replaces any existing value of the same name, so a caller's Content-Type is
        // overwritten; the same builder is returned for chaining.
        request.header("Content-Type", "application/json");
        request.header("Content-Encoding", "gzip");
        return request;
    }

    public String describePath(String url) {
        // Substrings are tested in a fixed order and the first match wins, so a URL containing
        // both /app/cfg and /vpslist gets the /app/cfg label; unknown paths give an empty string.
        // The result only titles log entries.
        return url.contains("/location") ? "定位" : url.contains("/app/cfg") ? "获取全局配置" : url.contains("/upload/ping") ? "上传ping值" : url.contains("/upload/server_status") ? "上传服务器状态" : url.contains("/vpslist") ? "获取VPS列表" : "";
    }

    @Override // okhttp3.Interceptor
    public Response intercept(Interceptor.Chain chain) throws IOException {
        switch (this.kind) {
            case 0:
                Request originalRequest = chain.request();
                // The request is sent unchanged; only the response is rewritten.
                Response proceed = chain.proceed(originalRequest);
                // Responses for which proceed.isSuccessful() is false, or that have no body, are returned
                // untouched.
                if (proceed.isSuccessful()) {
                    ResponseBody body = proceed.body();
                    if (body != null) {
                        try {
                            BufferedSource source = body.source();
                            // Asks the source to load the whole body, up to Long.MAX_VALUE bytes,
                            // so the buffer below holds all of it.
                            source.request(Long.MAX_VALUE);
                            MediaType contentType = body.contentType();
                            Buffer buffer =
                                    source.getBuffer();
                            // Reading from a clone copies the bytes without draining the source,
                            // so the original body is still readable if anything below fails.
                            byte[] bytes = buffer.clone().readByteArray();
                            // A non-empty body arrives gzip-compressed
                            if (bytes.length != 0) {
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                ByteArrayInputStream input = new ByteArrayInputStream(bytes);
                                GZIPInputStream gzipIn = new GZIPInputStream(input);
                                // The chunk is 20480 bytes; each read is appended until read()
                                // returns -1 at end of stream.
                                byte[] chunk = new byte[20480];
                                while (true) {
                                    int read = gzipIn.read(chunk);
                                    if (read < 0) {
                                        break;
                                    }
                                    out.write(chunk, 0, read);
                                }
                                gzipIn.close();
                                bytes = out.toByteArray();
                            }
                            // An empty body skips decompression and reaches method02 as an empty
                            // string.
                            String responseData = FooTools.method02(bytes != null ? new String(bytes, StandardCharsets.UTF_8) : null);
                            if (responseData != null && responseData.length() != 0) {
                                // Only non-empty results are logged, titled with the label from
                                // describePath.
                                ToastUtils.log(responseData, false, "(" + describePath(originalRequest.url().toString()) + ")接口源响应");
                            }
                            // The new body keeps the original content type, and its text is
                            // trimmed of surrounding whitespace.
                            ResponseBody newBody = ResponseBody.create(responseData.trim(), contentType);
                            Request request = proceed.request();
                            Protocol protocol = proceed.protocol();
                            int code = proceed.code();
                            String message = proceed.message();
                            Handshake handshake = proceed.handshake();
                            Headers.Builder headersBuilder = proceed.headers().newBuilder();
                            Response networkResponse = proceed.networkResponse();
                            Response cacheResponse = proceed.cacheResponse();
                            Response priorResponse = proceed.priorResponse();
                            long sentRequestAtMillis = proceed.sentRequestAtMillis();
                            long receivedResponseAtMillis = proceed.receivedResponseAtMillis();
                            Exchange exchange = proceed.exchange();
                            // These checks require a non-negative code, a request, a protocol and
                            // a message before a Response is built directly. A failure throws
                            // IllegalStateException, which the catch below turns into returning
                            // the original response.
                            if (!(code >= 0)) {
                                throw new IllegalStateException("code < 0: " + code);
                            } else if (request == null) {
                                throw new IllegalStateException("request == null");
                            } else if (protocol == null) {
                                throw new IllegalStateException("protocol == null");
                            } else if (message != null) {
                                proceed = new Response(request, protocol, message, code, handshake, headersBuilder.build(), newBody, networkResponse, cacheResponse, priorResponse, sentRequestAtMillis, receivedResponseAtMillis, exchange);
                            } else {
                                throw new IllegalStateException("message == null");
                            }
                        } catch (Exception e) {
                            // Any failure here, such as malformed gzip data or a failed check, is
                            // only printed, and the untouched original response is returned.
                            e.printStackTrace();
                        }
                    }
                }
                return proceed;
            default:
                Request request = chain.request();
                RequestBody requestBody = request.body();
                if (requestBody != null) {
                    Buffer buffer = new Buffer();
                    requestBody.writeTo(buffer);
                    // The body must parse as a JSON object; when params comes back null, the
                    // common fields alone become the new body.
                    JsonObject params = JsonUtil.fromJson(buffer.readUtf8(), JsonObject.class);
                    JsonObject commonParams = new JsonObject();
                    // AppInfoManager.application must be set before any request with a body, or
                    // IllegalStateException is thrown and nothing is sent.
                    Context context = AppInfoManager.INSTANCE.getAppContext();
                    String packageName = context.getPackageName();
                    commonParams.addProperty("pkgName", packageName);
                    // buildVer is a fixed constant, not read from the installed package.
                    commonParams.addProperty("buildVer", 3);
                    String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                    commonParams.addProperty("aid", androidId);
                    // googleid is read from AdStatsStore.kv under the key google_id and is null
                    // when no value is stored.
                    commonParams.addProperty("googleid", AdStatsStore.kv.decodeString("google_id", null));
                    commonParams.addProperty("asdk", Build.VERSION.SDK_INT);
                    commonParams.addProperty("lang", Locale.getDefault().getLanguage());
                    commonParams.addProperty("cty", Locale.getDefault().getCountry());
                    // rqTime is the wall-clock time of this rewrite, in milliseconds since the
                    // epoch.
                    commonParams.addProperty("rqTime", System.currentTimeMillis());
                    commonParams.addProperty("connVpn", true);
                    PackageManager packageManager = context.getPackageManager();
                    try {
                        // The lookup is for the app's own package, so flags of 0 are enough to
                        // read firstInstallTime.
                        commonParams.addProperty("fastFirstInstallTime", packageManager.getPackageInfo(packageName, 0).firstInstallTime);
                    } catch (PackageManager.NameNotFoundException e) {
                        // Passed on unchanged, without wrapping
                        throw sneakyThrow(e);
                    }
                    // Merge the common fields into the caller's JSON body
                    if (params != null) {
                        // JsonObject.add replaces an existing key, so a caller field with the same
                        // name as a common field, such as lang, is overwritten.
                        for (Map.Entry<String, JsonElement> entry : commonParams.entrySet()) {
                            params.add(entry.getKey(), entry.getValue());
                        }
                    } else {
                        params = commonParams;
                    }
                    Request.Builder builder = request.newBuilder();
                    addHeaders(builder);
                    // The merged JSON is serialized and sent with the original method and the
                    // body's original content type.
                    builder.method(request.method(), RequestBody.create(JsonUtil.toJson(params), requestBody.contentType()));
                    request = builder.build();
                }
                // A request without a body is sent as is, without the extra headers.
                return chain.proceed(request);
        }
    }

    /**
     * Casting to the inferred type T lets a checked exception be thrown without declaring it. The
     * method always throws; its RuntimeException return type only allows callers to write throw
     * sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
