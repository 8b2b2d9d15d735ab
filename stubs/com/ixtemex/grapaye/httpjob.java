/* Stand-in for the B4X library HttpUtils2's HttpJob: one HTTP request, sent later through OkHttp, raising JobDone(job) on its target. */
package com.ixtemex.grapaye;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4h.okhttp.OkHttpClientWrapper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike HttpUtils2, where jobs run side by side and each reply is written to a temporary file,
 * each job here waits for the one before it, the whole reply is held in memory as a byte array,
 * and Release only drops that array.
 */
public class httpjob extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    private static HashMap<String, Method> htSubs;
    /** One thread for all jobs: requests go out, and complete, in the order they were made. */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "httpjob");
        t.setDaemon(true);
        return t;
    });
    public String _jobname = "";
    public boolean _success = false;
    public String _errormessage = "";
    public OkHttpClientWrapper.OkHttpResponse _response = null;
    private Object target;
    private OkHttpClientWrapper.OkHttpRequest request;
    private byte[] reply = new byte[0];

    public String _class_globals() throws Exception {
        _jobname = "";
        _success = false;
        _errormessage = "";
        _response = new OkHttpClientWrapper.OkHttpResponse();
        return "";
    }

    public String _initialize(BA ba, String name, Object target) throws Exception {
        innerInitialize(ba);
        _jobname = name;
        this.target = target;
        return "";
    }

    public String _download(String url) throws Exception {
        send(new OkHttpClientWrapper.OkHttpRequest(url, "GET", null));
        return "";
    }

    public String _poststring(String url, String body) throws Exception {
        OkHttpClientWrapper.OkHttpRequest r = new OkHttpClientWrapper.OkHttpRequest(url, "POST", body.getBytes(StandardCharsets.UTF_8));
        r.SetContentType("application/x-www-form-urlencoded");
        send(r);
        return "";
    }

    /** A multipart/form-data POST of the map's fields; files are not supported (the app passes an uninitialised list). */
    public String _postmultipart(String url, anywheresoftware.b4a.objects.collections.Map fields,
                                 anywheresoftware.b4a.objects.collections.List files) throws Exception {
        if (files != null && files.IsInitialized() && files.getSize() > 0)
            throw new UnsupportedOperationException("httpjob stand-in: multipart files are not supported");
        String boundary = "---------------------------" + UUID.randomUUID().toString().replace("-", "");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (fields != null && fields.IsInitialized()) {
            for (java.util.Map.Entry<Object, Object> e : fields.getObject().entrySet()) {
                String part = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + BA.ObjectToString(e.getValue()) + "\r\n";
                out.write(part.getBytes(StandardCharsets.UTF_8));
            }
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        OkHttpClientWrapper.OkHttpRequest r = new OkHttpClientWrapper.OkHttpRequest(url, "POST", out.toByteArray());
        r.SetContentType("multipart/form-data; boundary=" + boundary);
        send(r);
        return "";
    }

    public OkHttpClientWrapper.OkHttpRequest _getrequest() throws Exception {
        return request;
    }

    public String _getstring() throws Exception {
        return new String(reply, StandardCharsets.UTF_8);
    }

    /** Lets go of the reply; the job is not read after this. */
    public String _release() throws Exception {
        reply = new byte[0];
        return "";
    }

    /** The caller sets headers after this returns, so the request goes out from the main looper, then the executor. */
    private void send(final OkHttpClientWrapper.OkHttpRequest r) {
        request = r;
        BA.post(() -> executor.execute(() -> execute(r)), 0);
    }

    private void execute(OkHttpClientWrapper.OkHttpRequest r) {
        int code = 0;
        byte[] body = new byte[0];
        boolean ok = false;
        String error = "";
        try (okhttp3.Response resp = OkHttpClientWrapper.client().newCall(r.build()).execute()) {
            code = resp.code();
            body = resp.body() == null ? new byte[0] : resp.body().bytes();
            ok = resp.isSuccessful();
            if (!ok)
                error = body.length > 0 ? new String(body, StandardCharsets.UTF_8) : "HTTP " + code + " " + resp.message();
        } catch (Exception e) {
            error = e.toString();
        }
        _response.setStatusCode(code);
        reply = body;
        _errormessage = error;
        _success = ok;
        BA.raiseOn(target, this, "jobdone", this);
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        return BA.SubDelegator.SubNotFound;
    }

    private void innerInitialize(BA _ref) throws Exception {
        if (ba == null) {
            ba = new BA(_ref, this, htSubs, "com.ixtemex.grapaye.httpjob");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }
}
