/*
 * TEST STAND-IN of the app's backend, not the real service: a loopback MockWebServer that answers
 * each endpoint the app calls (rt.service.example api/*, the update check on api.vendor.example)
 * in the {status,msg,data} shape the app parses, keeps the layouts it is given, serves the APK it is
 * given at the URL the update check announces (with its MD5), answers the cloud-game
 * calls of the built roamtool screens (api.cloudplay.example jyapi/*, userGame/cost, api/shareData,
 * api/ads/award; billing answers unpaid unless a test sets remainTimes), and serves the
 * message server (MessageServer) as a WebSocket on /ms, whose ws:// URL getMsLimit hands out.
 * The app's fixed https://...example hosts reach it through HOSTS, an OkHttp interceptor added with
 * OkhttpRequest.ok().addInterceptor(Backend.HOSTS).
 */
package com.briteto.standin;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend extends Dispatcher {

    private static volatile Backend current;

    /**
     * Sends every request for a *.example host to the backend started last (and takes back requests
     * another test helper already pointed at its own loopback server). Adding it twice is harmless;
     * with no backend running it lets everything through.
     */
    public static final Interceptor HOSTS = chain -> {
        HttpUrl url = chain.request().url();
        Backend b = Backend.current;
        boolean loopback = url.host().equals("127.0.0.1") || url.host().equals("localhost");
        if (b == null || !(url.host().endsWith(".example") || loopback && url.port() != b.server.getPort())) {
            return chain.proceed(chain.request());
        }
        HttpUrl to = url.newBuilder().scheme("http").host("127.0.0.1").port(b.server.getPort()).build();
        return chain.proceed(chain.request().newBuilder().url(to).build());
    };

    /** One stored layout (api/handleList item). */
    public static final class Layout {
        public final int id;
        public final int isSystem;
        public volatile String name;
        public volatile String content;

        Layout(int id, String name, int isSystem, String content) {
            this.id = id;
            this.name = name;
            this.isSystem = isSystem;
            this.content = content;
        }
    }

    /** One request: path without the leading '/', and its form fields. */
    public static final class Call {
        public final String path;
        public final Map<String, String> params;

        Call(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    public final MockWebServer server = new MockWebServer();
    public final MessageServer ms = new MessageServer();
    public final Map<Integer, Layout> layouts = new TreeMap<>();
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    /** version_code the update check answers; the app's own (1000301) means "no update". */
    public volatile int latestVersionCode = 1000301;
    /** content of the update check, and the APK served at its version_url (404 while null). */
    public volatile String updateContent = "";
    public volatile byte[] apk;
    /** render_strategy.render_type of the api/init answer. */
    public volatile int renderType = 1;
    /** remain_times of userGame/cost: 0, unpaid, unless a test pays. */
    public volatile int remainTimes = 0;
    /** queue_pos of jyapi/playQueue; the queue is done (status 200) once it is "0". */
    public volatile String queuePos = "0";
    /** data of api/shareData. */
    public volatile String shareData = "{}";
    private int nextLayoutId = 1;
    private int nextApplyId = 1;

    public Backend start() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        current = this;
        return this;
    }

    public void stop() throws IOException {
        ms.close();
        server.shutdown();
        if (current == this) {
            current = null;
        }
    }

    public String wsUrl() {
        return "ws://127.0.0.1" + ":" + server.getPort() + "/ms";
    }

    public synchronized Layout addLayout(String name, int isSystem, String content) {
        Layout layout = new Layout(nextLayoutId++, name, isSystem, content);
        layouts.put(layout.id, layout);
        return layout;
    }

    /** The form fields of the last call to path, or null. */
    public Map<String, String> lastCall(String path) {
        Map<String, String> last = null;
        for (Call call : calls) {
            if (call.path.equals(path)) {
                last = call.params;
            }
        }
        return last;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        int q = path.indexOf('?');
        path = (q >= 0 ? path.substring(0, q) : path).replaceFirst("^/+", "");
        if (path.equals("ms")) {
            return new MockResponse().withWebSocketUpgrade(ms);
        }
        if (path.equals("app.apk") && apk != null) {
            return new MockResponse().setBody(new Buffer().write(apk));
        }
        Map<String, String> p = form(request.getBody().readUtf8());
        calls.add(new Call(path, p));
        try {
            return answer(path, p);
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private synchronized MockResponse answer(String path, Map<String, String> p) throws JSONException {
        boolean signedIn = !isEmpty(p.get("user_token"));
        switch (path) {
            case "api/init":
                return ok(new JSONObject().put("render_strategy", new JSONObject().put("render_type", renderType)));
            case "api/handleList": {
                if (!signedIn) return fail(401, "user_token required");
                JSONArray list = new JSONArray();
                for (Layout l : layouts.values()) {
                    list.put(new JSONObject().put("id", l.id).put("name", l.name).put("isSystem", l.isSystem).put("content", l.content));
                }
                return ok(new JSONObject().put("list", list));
            }
            case "api/handleAdd": {
                if (!signedIn) return fail(401, "user_token required");
                if (isEmpty(p.get("name")) || isEmpty(p.get("content"))) return fail(400, "name and content required");
                return ok(new JSONObject().put("id", addLayout(p.get("name"), 0, p.get("content")).id));
            }
            case "api/handleModify": {
                if (!signedIn) return fail(401, "user_token required");
                Layout l = layouts.get(toInt(p.get("id")));
                if (l == null || l.isSystem == 1) return fail(404, "no such layout");
                if (!isEmpty(p.get("name"))) l.name = p.get("name");
                if (!isEmpty(p.get("content"))) l.content = p.get("content");
                return ok(new JSONObject());
            }
            case "api/handleDel": {
                if (!signedIn) return fail(401, "user_token required");
                Layout l = layouts.get(toInt(p.get("id")));
                if (l == null || l.isSystem == 1) return fail(404, "no such layout");
                layouts.remove(l.id);
                return ok(new JSONObject());
            }
            case "app-manager/Software/version/get_version/ghost/app":
                return ok(new JSONObject().put("version_code", latestVersionCode).put("is_force_upgrade", 0)
                        .put("content", updateContent).put("version_url", "http://127.0.0.1:" + server.getPort() + "/app.apk")
                        .put("md5", apk == null ? "" : ByteString.of(apk).md5().hex()));
            case "api/device/getMsLimit":
                if (!signedIn) return fail(401, "user_token required");
                return ok(new JSONObject().put("ms", new JSONObject().put("url", wsUrl())));
            case "api/device/applyConnection": {
                if (!signedIn) return fail(401, "user_token required");
                String to = p.get("to_device_id");
                if (!ms.deviceId.equals(to)) return fail(404, "device offline");
                int applyId = nextApplyId++;
                JSONObject device = new JSONObject().put("device_id", toInt(to)).put("device_name", "stand-in device");
                return ok(new JSONObject().put("apply_connection_id", applyId).put("to_device_id", toInt(to))
                        .put("to_user", device).put("play_config", "")
                        .put("decode_strategy", new JSONObject().put("decode_type", 1).put("decode_format", "H264"))
                        .put("filter_command", new JSONArray()));
            }
            case "api/device/getTurns":
                if (!signedIn) return fail(401, "user_token required");
                return ok(new JSONObject().put("turns", new JSONArray().put(new JSONObject().put("turn_id", 1)
                        .put("turn_url", "turn:127.0.0.1:3478").put("turn_user", "standin").put("turn_password", "standin"))));
            case "api/user/logger":
            case "api/uaQuality":
            case "api/uaServiceInfo":
            case "api/ads/award":
            case "jyapi/cancelQueue":
            case "jyapi/stopGame":
                return ok("");
            case "userGame/cost":
                return ok(new JSONObject().put("remain_times", remainTimes).put("remind", remainTimes <= 0 ? 1 : 0));
            case "jyapi/playQueue":
                return reply("0".equals(queuePos) ? 200 : 201, new JSONObject().put("queue_pos", queuePos));
            case "jyapi/displayGrade":
                return ok(new JSONObject().put("level_config", new JSONObject().put("display_grade", toInt(p.get("display_grade"))).toString()));
            case "jyapi/scHangUp":
                return ok(new JSONObject().put("hang_up_config", p.get("hang_up_timer")));
            case "api/shareData":
                return ok(shareData);
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private static MockResponse ok(Object data) throws JSONException {
        return reply(200, data);
    }

    private static MockResponse reply(int status, Object data) throws JSONException {
        return new MockResponse().setHeader("Content-Type", "application/json")
                .setBody(new JSONObject().put("status", status).put("msg", "ok").put("data", data).toString());
    }

    private static MockResponse fail(int status, String msg) throws JSONException {
        return new MockResponse().setHeader("Content-Type", "application/json")
                .setBody(new JSONObject().put("status", status).put("msg", msg).put("data", "").toString());
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
