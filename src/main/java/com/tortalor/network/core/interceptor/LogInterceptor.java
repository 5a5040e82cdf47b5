/*
 * Prints each request and its response to standard output, in blocks framed by start and end
 * lines. intercept logs the request, passes it on with chain.proceed, and then logs the response.
 * Text and form request bodies are printed, and other bodies are only noted. A response body with
 * a content type is read in full and attached again to a rebuilt response, which is what the
 * caller receives. Credential header values are masked in both directions.
 */
package com.tortalor.network.core.interceptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class LogInterceptor implements Interceptor {

    private static final String TAG = "LogInterceptor";

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        displayRequest(request);
        Response response = chain.proceed(request);
        return displayResponse(response);
    }

    private void displayRequest(Request request) {
        String url = request.url().toString();

        printLog(TAG, "================    request  start     ================");
        printLog(TAG, "method : " + request.method());
        printLog(TAG, "url : " + url);
        Headers requestHeaders = request.headers();
        for (int i = 0; i < requestHeaders.size(); i++) {
            printLog(TAG, "headers : " + formatHeader(requestHeaders, i));
        }

        RequestBody requestBody = request.body();
        // Nothing about the body is printed when there is no body or no content type, as with a
        // GET.
        if (requestBody != null) {
            MediaType mediaType = requestBody.contentType();
            if (mediaType != null) {
                printLog(TAG, "requestBody's contentType : " + mediaType);
                if (isText(mediaType)) {
                    printLog(TAG, "requestBody's content : " + bodyToString(request));
                } else {
                    // A url-encoded form is not text by isText, since its subtype holds no json or
                    // xml, so its fields are printed here as encoded pairs, such as "a=1,b=2".
                    if (requestBody instanceof FormBody) {
                        FormBody body = (FormBody) requestBody;
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < body.size(); i++) {
                            sb.append(body.encodedName(i))
                                    .append("=")
                                    .append(body.encodedValue(i))
                                    .append(",");
                        }
                        // Drops the trailing comma, and an empty form prints "RequestParams:{}".
                        if (sb.length() > 0) {
                            sb.delete(sb.length() - 1, sb.length());
                        }
                        printLog(TAG, "RequestParams:{" + sb + "}");
                    } else {
                        printLog(TAG, "requestBody's content :  maybe [file part] , too large too print , ignored!");
                    }
                }
            }
        }
        printLog(TAG, "================    request  end     ================");
    }

    private Response displayResponse(Response response) throws IOException {
        try {
            printLog(TAG, "================    response  start     ================");

            Response clone = response.newBuilder().build();
            printLog(TAG, "url : " + clone.request().url());

            printLog(TAG, "code : " + clone.code());

            Headers responseHeaders = response.headers();
            for (int i = 0; i < responseHeaders.size(); i++) {
                printLog(TAG, "headers : " + formatHeader(responseHeaders, i));
            }
            printLog(TAG, "protocol : " + clone.protocol());
            if (!isEmpty(clone.message()))
                printLog(TAG, "message : " + clone.message());

            ResponseBody body = clone.body();
            if (body != null) {
                MediaType mediaType = body.contentType();
                if (mediaType != null) {
                    printLog(TAG, "responseBody's contentType : " + mediaType);
                    if (isText(mediaType)) {
                        // string() reads the whole body and closes it, so a new body built from
                        // the same text is attached below for the caller.
                        String resp = body.string();
                        printLog(TAG, "responseBody's content : " + resp);

                        body = ResponseBody.create(mediaType, resp);
                        printLog(TAG, "================    response  end     ================");
                        return response.newBuilder().body(body).build();
                    } else {
                        // the body can be read only once, so keep its bytes for the returned response
                        byte[] bytes = body.bytes();
                        // Decoded with the declared charset, or with UTF-8 when none is given.
                        printLog(TAG, new String(bytes, mediaType.charset(StandardCharsets.UTF_8)));
                        printLog(TAG, "================    response  end     ================");
                        return response.newBuilder().body(ResponseBody.create(mediaType, bytes)).build();
                    }
                }
            }
            printLog(TAG, "================    response  end     ================");
        } catch (IOException e) {
            // A failed read of the body fails the call, as its body is already consumed.
            throw e;
        } catch (Exception e) {
            // Any other failure while logging is printed, and the original response is returned.
            e.printStackTrace();
        }
        // Reached when the body is null or has no content type, and the response is returned
        // unchanged.
        return response;
    }

    private boolean isText(MediaType mediaType) {
        // For example, application/json; charset=utf-8 has the subtype json and counts as text,
        // while image/png and multipart/form-data do not.
        return mediaType.type().equals("text") ||
                mediaType.subtype().contains("json") ||
                mediaType.subtype().contains("xml") ||
                mediaType.subtype().equals("html") ||
                mediaType.subtype().equals("webviewhtml");
    }

    private String bodyToString(Request request) {
        try {
            Request copy = request.newBuilder().build();
            Buffer buffer = new Buffer();
            // The body is written into an in-memory buffer and read back as UTF-8, whatever the
            // declared charset. Any failure gives a fixed placeholder instead of failing the call.
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (Exception e) {
            return "something error when show requestBody.";
        }
    }

    private String formatHeader(Headers headers, int index) {
        String name = headers.name(index);
        // Names are matched case-insensitively, so "cookie" is masked too, and the header name
        // stays visible.
        String value = isCredentialHeader(name) ? "██" : headers.value(index);
        return "(" + name + ", " + value + ")";
    }

    private boolean isCredentialHeader(String name) {
        return "Authorization".equalsIgnoreCase(name) ||
                "Proxy-Authorization".equalsIgnoreCase(name) ||
                "Cookie".equalsIgnoreCase(name) ||
                "Set-Cookie".equalsIgnoreCase(name);
    }

    private boolean isEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }

    private void printLog(String tag, String msg) {
        // Writes the tag, a full-width colon, the message and a line separator to standard output.
        System.out.printf(Locale.CHINA, "%s：%s%n", tag, msg);
    }

}
