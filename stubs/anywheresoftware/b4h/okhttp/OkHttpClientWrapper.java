/* Stand-in for the B4A OkHttp library's OkHttpClientWrapper: the request and response holders of a job, over okhttp3. */
package anywheresoftware.b4h.okhttp;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpClientWrapper {
    private static OkHttpClient client;

    /** The one client all jobs share. */
    public static synchronized OkHttpClient client() {
        if (client == null)
            client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
        return client;
    }

    /** A request being prepared: headers may be set until it is built, at send time. */
    public static class OkHttpRequest {
        private final String url;
        private final String method;
        private final byte[] body;
        private final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();

        public OkHttpRequest(String url, String method, byte[] body) {
            this.url = url;
            this.method = method;
            this.body = body;
        }

        /** Sets a header, replacing any earlier value of that name (names compare case-insensitively). */
        public void SetHeader(String name, String value) {
            headers.keySet().removeIf(k -> k.equalsIgnoreCase(name));
            headers.put(name, value);
        }

        public void SetContentType(String contentType) {
            SetHeader("Content-Type", contentType);
        }

        public void SetContentEncoding(String encoding) {
            SetHeader("Content-Encoding", encoding);
        }

        /** The okhttp3 request; a body takes its media type from the Content-Type header. */
        public Request build() {
            Request.Builder b = new Request.Builder().url(url);
            String contentType = null;
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase("Content-Type"))
                    contentType = e.getValue();
                b.header(e.getKey(), e.getValue());
            }
            RequestBody rb = body == null ? null
                    : RequestBody.create(body, contentType == null ? null : MediaType.parse(contentType));
            return b.method(method, rb).build();
        }
    }

    public static class OkHttpResponse {
        private volatile int statusCode;

        /** The reply's HTTP status, 0 before any reply (or when the request failed to connect). */
        public int getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }
    }
}
