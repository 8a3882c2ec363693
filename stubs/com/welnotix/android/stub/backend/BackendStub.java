/*
 * Stands in for the app's backend (main, user, pay, amber and flint config hosts): a plain HTTP
 * server in this process on 127.0.0.1 and a free port, answering the endpoints the app calls with
 * bodies in the shapes the app's result classes parse ({"code":1,"msg":..,"data":..}), computed
 * from one in-memory store that the requests change. Pay orders are answered unpaid.
 *
 * Start it with BackendStub.start() (one server per process) and point the app at it through the
 * app's own setting: the cached property "pp_new_api_url" holding urlConfigJson(), e.g.
 * Cache.setProperties(map with "pp_new_api_url" -> stub.urlConfigJson()). The flint config it
 * serves carries the same property, so a config refresh keeps the app pointed here. It starts the
 * socket stand-in (SocketStub) beside it, which that property names as the web socket hosts. The
 * system account's notices (a call's pick messages) go to the app through the RongCloud stand-in,
 * as the service pushes them.
 */
package com.welnotix.android.stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welnotix.android.stub.socket.SocketStub;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public final class BackendStub {
    public static final int CODE_OK = 1;
    public static final int CODE_FAIL = 0;
    /** Wrong or expired SMS code. */
    public static final int CODE_SMS_WRONG = 30002;
    /** Request needs a signed-in user. */
    public static final int CODE_NOT_LOGGED_IN = 30001;

    private static BackendStub shared;

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Store store = new Store();
    /** The socket stand-in, started with this server; the app's web socket hosts name it. */
    private final SocketStub sockets;
    /** The system account the app takes pick notices from. */
    static final String SYSTEM_SENDER = "2339";
    /** The minute charges of the connected calls, by pick id. */
    private final Map<String, ScheduledFuture<?>> pickMinutes = new LinkedHashMap<>();
    private final ScheduledExecutorService minutes = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "backend-stub-minutes");
        t.setDaemon(true);
        return t;
    });

    private BackendStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.createContext(H5_STATIC_PATH, this::h5Static);
        server.createContext(FILES_PATH, this::uploadedFile);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        sockets = new SocketStub(store::userOfToken);
    }

    /** Starts the stand-in once per process and returns it (later calls return the same one). */
    public static synchronized BackendStub start() {
        if (shared == null) {
            try {
                shared = new BackendStub();
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in could not bind", e);
            }
        }
        return shared;
    }

    public static synchronized void stop() {
        if (shared != null) {
            shared.server.stop(0);
            shared.sockets.stop();
            shared.minutes.shutdownNow();
            shared = null;
        }
    }

    /** http://127.0.0.1:PORT, no trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The app's remote host configuration (PPNewUrlConfig JSON) with every host pointing here. */
    public String urlConfigJson() {
        Map<String, String> hosts = new LinkedHashMap<>();
        for (String kind : new String[]{"api", "api_user", "api_pay", "api_amber", "web_socket"}) {
            String host = kind.equals("web_socket") ? sockets.url() : baseUrl();
            hosts.put("test_" + kind + "_url", host);
            hosts.put("pro_" + kind + "_url", host);
        }
        hosts.put("web_socket_spare_url", sockets.url());
        return gson.toJson(hosts);
    }

    /** The cached properties that point the app here: pass to Cache.setProperties(...). */
    public Map<String, String> appProperties() {
        Map<String, String> props = new LinkedHashMap<>();
        props.put("pp_new_api_url", urlConfigJson());
        props.put("qiniu_upload_url", baseUrl());
        props.put("h5_static_url", baseUrl() + H5_STATIC_PATH);
        return props;
    }

    public Store store() {
        return store;
    }

    public SocketStub sockets() {
        return sockets;
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        int status = 200;
        try {
            Call call = new Call(exchange);
            store.requestLog.add(call.method + " " + call.path);
            answer = route(call);
            status = call.status;
        } catch (RuntimeException e) {
            // a failed call is not done: non-2xx, as RetrofitRequest and the Qiniu uploader read a failure
            answer = gson.toJson(result(CODE_FAIL, "stand-in error: " + e, null));
            status = 500;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One request: method, path, and the query, form or JSON body fields merged into params. */
    static final class Call {
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final JsonObject json;
        final String token;
        /** A Qiniu upload call's token (Authorization: UpToken <token>). */
        final String upToken;
        /** The body as text (a Qiniu form upload is multipart: its text parts), and as sent (its file's bytes). */
        final String body;
        final byte[] raw;
        /** HTTP status of the answer: the Retrofit callers (RetrofitRequest) read a refusal's
         * result from a non-2xx answer's body, and take any 2xx answer as done. */
        int status = 200;

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/");
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            raw = read(exchange.getRequestBody());
            body = new String(raw, StandardCharsets.UTF_8).trim();
            JsonObject parsed = null;
            if (body.startsWith("{")) {
                try {
                    parsed = JsonParser.parseString(body).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : parsed.entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            params.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                } catch (RuntimeException ignored) {
                    parsed = null;
                }
            } else if (String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            }
            json = parsed;
            String header = exchange.getRequestHeaders().getFirst("ACCESS-TOKEN");
            token = header != null && !header.isEmpty() ? header : params.get("access_token");
            upToken = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replaceFirst("^UpToken ", "");
        }

        String param(String... names) {
            for (String name : names) {
                String v = params.get(name);
                if (v != null && !v.isEmpty()) {
                    return v;
                }
            }
            return null;
        }

        private static byte[] read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }

        private static void parseForm(String raw, Map<String, String> into) throws IOException {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            }
        }
    }

    private static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        if (data != null) {
            r.put("data", data);
        }
        return r;
    }

    private static Map<String, Object> ok(Object data) {
        return result(CODE_OK, "ok", data);
    }

    // ------------------------------------------------------------------ routes

    private String route(Call c) {
        String p = c.path;
        Map<String, Object> r;
        String[] seg = p.substring(1).split("/");
        if (p.startsWith("/states/")) {
            // flint: state of a config; the config itself is served under /<space>/<config>
            r = ok(null);
            r.put("state", store.configState);
        } else if (seg.length == 2 && "meme".equals(seg[0])) {
            return gson.toJson(flintConfig());
        } else if (p.equals("/im/token")) {
            // the RongCloud stand-in takes the text before '|' as the user the token names
            Long me = caller(c);
            r = me == null ? result(CODE_NOT_LOGGED_IN, "请先登录", null) : ok(store.map("token", me + "|" + c.param("app_key")));
        } else if (p.equals("/im/chat-day-count")) {
            r = chatDayCount(c);
        } else if (p.equals("/public/room_by_ids")) {
            // rooms' live status by id: _id, live, type (the room type's number)
            synchronized (store) {
                List<Object> list = new ArrayList<>();
                for (String id : c.param("ids") == null ? new String[0] : c.param("ids").split(",")) {
                    Map<String, Object> room = store.rooms.get(Long.valueOf(id.trim()));
                    if (room != null) {
                        list.add(room);
                    }
                }
                r = ok(list);
            }
        } else if (p.equals("/common/zego-push-key")) {
            // a signed-in user's push key for a stream: the stream id, pushed to the stand-in's rtmp address
            String stream = c.param("stream_id");
            r = caller(c) == null ? result(CODE_NOT_LOGGED_IN, "请先登录", null)
                    : ok(store.map("push_key", stream, "push_url", "rtmp://127.0.0.1/live/" + stream));
        } else if (p.startsWith("/pick_star/") && p.contains("greet")) {
            r = greet(c, p);
        } else if (p.contains("bioVerify")) {
            r = realNameVerify(c, p);
        } else if (p.contains("password") || p.endsWith("/mm_no") || p.endsWith("retrieves/users")) {
            r = password(c, p);
        } else if (p.startsWith("/weixin/")) {
            r = weixin(c, p);
        } else if (p.equals("/geetest/register")) {
            // the captcha switch (GeeTestInfoResult): off by default; while on, a fresh challenge each time
            synchronized (store) {
                boolean open = store.geeTestOpen;
                r = ok(store.map("is_open", open, "success", 1, "gt", open ? "gt-stand-in" : "",
                        "challenge", open ? "challenge-" + store.nextId++ : ""));
            }
        } else if (p.endsWith("/mobile/bind") || p.endsWith("/mobile/complete")) {
            r = bindMobile(c);
        } else if (p.endsWith("/mobile/status")) {
            // the sign-in's check (MobileBindStatusResult.mobileBind): bound while the caller's account has a mobile
            synchronized (store) {
                Long me = caller(c);
                r = me == null ? result(CODE_NOT_LOGGED_IN, "请先登录", null) : ok(null);
                r.put("mobileBind", me != null && store.mobileBound(me));
            }
        } else if (p.startsWith("/user/bag_info/")) {
            r = bagGifts(c, seg);
        } else if (p.equals("/user/get-bind-share-code") || p.equals("/user/invite-code/info")) {
            r = boundShareCode(c);
        } else if (p.equals("/user/update") && c.param("bind_share_code") != null) {
            // an invite code sent with the profile: refused when unknown, else bound and the profile updated
            r = bindShareCode(c);
            if (r == null) {
                r = updateProfile(c);
            }
        } else if (p.endsWith("/mobile/registered")) {
            // the recovery screen's check: answered done for a number no account has, refused for a registered one
            synchronized (store) {
                String mobile = c.param("mobile");
                boolean registered = store.users.values().stream().anyMatch(u -> u.get("mobile").equals(mobile));
                r = registered ? result(CODE_FAIL, "该手机号已注册", null) : ok(null);
            }
        } else if (p.equals("/user/valid_uname")) {
            // the login page's account check (ValidUnameResult.result): whether uname (at most 18 digits) is the id of a user here
            synchronized (store) {
                String uname = c.param("uname");
                r = ok(null);
                r.put("result", uname != null && uname.matches("\\d{1,18}") && store.users.containsKey(Long.valueOf(uname)));
            }
        } else if (p.startsWith("/mkblk/") || p.startsWith("/bput/") || p.startsWith("/mkfile/")) {
            r = qiniuResumableUpload(c, seg);
        } else if (p.equals("/") && c.body.contains("name=\"token\"")) {
            r = qiniuUpload(c);
        } else if (p.equals("/love-story/total-wish-count")) {
            r = loveStoryTotalWishCount();
        } else if (p.startsWith("/love-story/")) {
            r = loveStory(c, p);
        } else if (p.equals("/pick_star/page") || p.equals("/pick_star/user-list")) {
            r = pickStarPage(c);
        } else if (p.equals("/pretty-home/list") || p.equals("/call/pretty/list")) {
            synchronized (store) {
                // the ringtone square: users who have a video ringtone (crbt), paged by page/size (the ringtone pager: pageNum/pageSize)
                boolean camel = p.startsWith("/call/");
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> user : store.users.values()) {
                    if (user.get("crbt") != null && !user.get("user_id").equals(caller(c))) {
                        items.add(store.view(user, caller(c)));
                    }
                }
                r = ok(store.map("items", new ArrayList<>(onePage(c, items, camel ? "pageNum" : "page", camel ? "pageSize" : "size", 20))));
            }
        } else if (p.equals("/pretty-home/open")) {
            // the ringtone square is open (PrettyHomeOpenResult.open): a man's home keeps its 颜值 tab
            r = ok(store.map("open", true));
        } else if (p.equals("/crbt/add")) {
            // a companion's video ringtone (url), kept as keepCrbt keeps it
            synchronized (store) {
                Long me = caller(c);
                r = me == null ? result(CODE_NOT_LOGGED_IN, "请先登录", null) : keepCrbt(me, c.param("url"));
            }
        } else if (p.equals("/user/intimacy/list") || p.equals("/intimate/level-info") || p.equals("/expend/maxUserRecent")) {
            r = intimacy(c, p);
        } else if (p.equals("/chat/sayHello")) {
            r = sayHello(c);
        } else if (p.equals("/chat/chatUp")) {
            r = chatUp(c);
        } else if (p.startsWith("/true-love-hovel/") || p.startsWith("/savings-jar/") || p.equals("/love-house/invite/join")) {
            r = loveHouse(c, p);
        } else if (p.equals("/data/online")) {
            r = online(c);
        } else if (p.startsWith("/safety-education/")) {
            r = safetyEducation(c, p);
        } else if (p.equals("/family/page") || p.equals("/family/info")) {
            // a family's page: its card (the store's family: name, level, members, declaration, announcement), today's sign-in and treasure chest
            String id = c.param("family_id", "id");
            Map<String, Object> f = store.family(id);
            if (f == null) {
                c.status = 400;
                r = result(CODE_FAIL, "家族不存在", null);
            } else {
                r = ok(store.map("page", store.map("id", Long.parseLong(id), "name", f.get("name"), "avatar", "",
                        "level", String.valueOf(f.get("level")), "memeber_num", ((List<?>) f.get("members")).size(), "declaration", f.get("autograph"),
                        "sign", signedToday(id, caller(c)), "announcement", f.getOrDefault("announcement", "")),
                        "lottery", false, "surplus_time", 0, "coin", 0));
            }
        } else if (p.startsWith("/family/")) {
            r = family(c, p);
        } else if (p.equals("/pick_star/visitor-list") || p.equals("/user/tab-list")) {
            r = visitors(c);
        } else if (p.equals("/user/call-records") || p.equals("/call/record/delete")) {
            r = callRecords(c, p);
        } else if (p.equals("/user/set-remarks")) {
            r = setRemark(c);
        } else if (p.contains("sms")) {
            r = sendSmsCode(c);
        } else if (p.contains("login")) {
            r = login(c);
        } else if (p.equals("/refresh_token")) {
            r = refreshToken(c);
        } else if (p.equals("/user/update") || p.equals("/user/update-info") || p.contains("user/edit") || p.contains("complete")) {
            r = updateProfile(c);
        } else if (p.equals("/user/sex-state")) {
            r = sexState(c);
        } else if (p.equals("/user/bind-peipei")) {
            // a woman's chosen sex binds her as a companion (pick_star 1, the home MainActivity picks), FRESHMAN until she has a charm level
            synchronized (store) {
                Long me = caller(c);
                if (me == null) {
                    r = result(CODE_NOT_LOGGED_IN, "请先登录", null);
                } else {
                    store.users.get(me).put("pick_star", 1);
                    store.users.get(me).putIfAbsent("charm_level", "FRESHMAN");
                    r = ok(null);
                }
            }
        } else if (p.equals("/user/info") || p.equals("/pick_star/info") || p.equals("/user/person-info") || p.equals("/user/doc")
                || p.contains("user_info") || p.contains("user/info")) {
            r = profile(c);
        } else if (p.equals("/pick_star/searchUser")) {
            r = searchUsers(c);
        } else if (p.equals("/user/batch-info")) {
            r = batchProfiles(c);
        } else if (p.equals("/common/version-v2")) {
            synchronized (store) {
                r = ok(store.appVersion != null ? store.appVersion : store.map("upgrade", false));
            }
        } else if (p.equals("/user/pp-price") || p.equals("/user/pp-price/update")) {
            r = price(c, p);
        } else if (p.equals("/follow/clear-caches")) {
            r = followTabCounts(c);
        } else if (p.startsWith("/follow")) {
            r = follow(c, p);
        } else if (p.equals("/common/business-params")) {
            r = chatPayCheck(c);
        } else if (p.equals("/common/text-check")) {
            // text check: contact details (WeChat, QQ) are filtered out of chat messages
            String content = c.param("content");
            boolean filtered = content != null && (content.contains("微信") || content.contains("QQ"));
            r = ok(store.map("content", content, "has_filtered_text", filtered,
                    "filtered_text", filtered ? content.replaceAll("微信|QQ", "**") : content));
        } else if (p.equals("/common/new-pp-guide")) {
            r = newPPGuide(c);
        } else if (p.equals("/family-room/page")) {
            r = familyRoom(c);
        } else if (p.equals("/family-room/operation-seat")) {
            r = familyRoomSeat(c);
        } else if (p.matches("/family-room/(join|leave|audiences|apply-seat|apply-seat-list)")) {
            r = familyRoomUsers(c, p);
        } else if (p.matches("/family-room/(open|close|operation-apply-seat)")) {
            r = familyRoomManage(c, p);
        } else if (p.equals("/family-room/pull-seat")) {
            r = familyRoomPullSeat(c);
        } else if (p.matches("/family-room/operation-(audio|admin-audio)")) {
            r = familyRoomAudio(c, p);
        } else if (p.matches("/family-room/(inviteUpSeat|receiveInvite|forceUpSeat)")) {
            r = familyRoomInvite(c, p);
        } else if (p.equals("/family-room/operation-mode")) {
            r = familyRoomMode(c);
        } else if (p.equals("/family-room/clear-bill")) {
            r = familyRoomClearBill(c);
        } else if (p.startsWith("/dynamic") || p.equals("/intimate/dynamic")) {
            r = dynamic(c, p);
        } else if (p.equals("/user/photo/report-upload")) {
            r = reportUploadPhoto(c);
        } else if (p.startsWith("/zone/photo_list/") || p.equals("/photo/praise")) {
            r = starPhotos(c, p, seg);
        } else if (p.contains("photo")) {
            r = photos(c, p);
        } else if (p.contains("upload") && p.contains("token")) {
            r = uploadToken(c);
        } else if (p.equals("/user/avlyun-risk-report")) {
            synchronized (store) {
                String token = c.param("token");
                if (token != null) {
                    store.riskTokens.add(token);
                }
                r = token == null ? result(CODE_FAIL, "缺少token", null) : ok(null);
            }
        } else if (p.equals("/common/report/add")) {
            r = addReport(c);
        } else if (p.equals("/common/audit-modes-v2")) {
            synchronized (store) {
                r = ok(store.map("audit_modes", new ArrayList<>(), "pick_audio_list", new ArrayList<>(store.pickAudio),
                        "limited_funcs", new ArrayList<>(store.limitedFuncs)));
            }
        } else if (p.equals("/common/client-params")) {
            // the recharge packages (PickParamsData.pay_list) the pay screens list
            // with the caller's balance, which the call's balance check reads against
            // the called user's (user_id) prices
            synchronized (store) {
                Long me = caller(c);
                Map<String, Object> params = store.map("pay_list", store.payList, "balance", me == null ? 0 : store.coins(me));
                String asked = c.param("user_id");
                if (asked != null && asked.matches("\\d+") && store.users.containsKey(Long.valueOf(asked))) {
                    params.put("pick_unit_price", store.prices(Long.valueOf(asked)).get("pick_price"));
                    params.put("audio_price", store.prices(Long.valueOf(asked)).get("audio_price"));
                }
                r = ok(params);
            }
        } else if (p.equals("/pick-css/api/anon/chamberlain/info")) {
            r = chamberlainInfo(c);
        } else if (p.equals("/cs/questions")) {
            r = csQuestions();
        } else if (p.equals("/help/problem/search")) {
            r = csQuestionSearch(c);
        } else if (p.startsWith("/phrase/") || p.equals("/common/my-phrases-and-hot-topics")) {
            r = phrases(c, p);
        } else if (p.endsWith("/get-chat-background-img") || p.endsWith("/used-chat-background-img")) {
            r = chatBackground(c, p);
        } else if (p.startsWith("/red-packet/")) {
            r = redPacket(c, p);
        } else if (p.startsWith("/api/v1/red_packet/")) {
            r = redPacketCash(c, p);
        } else if (p.startsWith("/present/gift/")) {
            r = gift(c, p);
        } else if (p.equals("/happy-game/user-info") || p.startsWith("/play-activity/small-game/")) {
            r = smallGame(c, p);
        } else if (p.startsWith("/call/pick/") || p.equals("/pick/check-status")) {
            r = pick(c, p);
        } else if (p.startsWith("/play-activity/small-game-activity/") && (p.endsWith("-into-roll") || p.endsWith("/finish-info"))) {
            r = gameFestival(c, p);
        } else if (p.equals("/play-activity/game-festival") || p.equals("/play-activity/small-game-kursaal/exchange-happy-bean")
                || p.equals("/happy-game/shop/exchange")) {
            r = kursaal(c, p);
        } else if (p.equals("/marriage-lot/seek")) {
            r = ok(store.marriageLots.get(new Random().nextInt(store.marriageLots.size())));
        } else if (p.equals("/gift-bag/info") || p.equals("/gift-bag/state") || p.equals("/gift-bag/status")) {
            r = giftBags(p);
        } else if (p.startsWith("/fate/match")) {
            r = fateMatch(c, p);
        } else if (p.matches("/user/(take-order|real-people-auth|start-the-harassment)|/pick_star/(startPick|chatHelper)")) {
            r = companionState(c, p);
        } else if (p.contains("order") || p.contains("/pay") || p.contains("alipay") || p.contains("weixin")
                || p.contains("unionpay") || p.contains("paypal") || p.contains("recharge")) {
            r = payOrder(c, p);
        } else if (p.contains("t_hex") || p.contains("server-time") || p.contains("timestamp")) {
            r = ok(null);
            r.put("hex", Long.toHexString(System.currentTimeMillis() / 1000));
        } else {
            r = ok(null);
        }
        return gson.toJson(r);
    }

    /** Paid-chat check: free ("DEFAULT") only between users who follow each other, else the caller pays ("NEED_PAY"). */
    private Map<String, Object> chatPayCheck(Call c) {
        synchronized (store) {
            Long me = caller(c);
            String other = c.param("user_id");
            boolean mutual = me != null && other != null && other.matches("\\d+")
                    && store.follows.getOrDefault(me, Collections.emptySet()).contains(Long.valueOf(other))
                    && store.follows.getOrDefault(Long.valueOf(other), Collections.emptySet()).contains(me);
            return ok(store.map("check_chat_pay_type", mutual ? "DEFAULT" : "NEED_PAY"));
        }
    }

    /**
     * Gifts: the gift panel's list (one page of two gifts with their animations), an empty
     * backpack, and sending, which takes price x count (x receivers) from the sender's lemons and is
     * refused when short; what it raises for its receivers is kept (giftRaises) and it is told through IM (giftMessages).
     */
    private Map<String, Object> gift(Call c, String p) {
        synchronized (store) {
            if (p.equals("/present/gift/list/v2")) {
                return ok(store.map("gifts", List.of(store.map("id", 1, "name", "热门", "sort", 1, "gifts", store.giftList))));
            }
            if (!p.equals("/present/gift/send")) {
                return ok(store.map("gifts", new ArrayList<>()));
            }
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            Map<String, Object> gift = null;
            for (Map<String, Object> g : store.giftList) {
                if (String.valueOf(g.get("id")).equals(c.param("gift_id"))) {
                    gift = g;
                }
            }
            String lists = c.param("to_id_lists", "to_id");
            if (gift == null || lists == null) {
                c.status = 400;
                return result(CODE_FAIL, "礼物不存在", null);
            }
            long number = Long.parseLong(c.param("number"));
            long value = ((Number) gift.get("price")).longValue() * number;
            List<String> to = List.of(lists.split(","));
            long cost = value * to.size();
            if (store.coins(me) < cost) {
                c.status = 400;
                return result(CODE_FAIL, "柠檬余额不足", null);
            }
            store.setCoins(me, store.coins(me) - cost);
            store.giftsSent.add(store.map("from", me, "to", to, "gift_id", gift.get("id"), "number", number, "value", value,
                    "family_id", c.param("family_id"), "send_from", c.param("send_from")));
            giftRaises(value, to, c.param("family_id"));
            giftMessages(me, gift, number, value, to, c.param("family_id"));
            return ok(null);
        }
    }

    /**
     * What a gift raises for each receiver, by its value (price x count): the receiver's income (finance bean_count and
     * bean_count_total) and, for a receiver on a seat of the family's voice room, the seat's bill, told to the room
     * (FAMILY_ROOM_SEAT_BILL_UPDATE with the receivers' bills, as 流水清零 tells it). The pair's intimacy counts the
     * gifts sent (intimacy).
     */
    private void giftRaises(long value, List<String> receivers, String familyId) {
        List<Map<String, Object>> bills = new ArrayList<>();
        for (String to : receivers) {
            Map<String, Object> finance = (Map<String, Object>) store.users.get(Long.valueOf(to)).get("finance");
            finance.put("bean_count", ((Number) finance.get("bean_count")).longValue() + value);
            finance.put("bean_count_total", ((Number) finance.get("bean_count_total")).longValue() + value);
            Map<String, Object> seat = familyId == null ? null : userSeat(familyId, to);
            if (seat != null) {
                seat.put("bill", ((Number) seat.getOrDefault("bill", 0)).longValue() + value);
                bills.add(store.map("user_id", to, "bill", String.valueOf(seat.get("bill"))));
            }
        }
        if (!bills.isEmpty()) {
            familyRoomMessage(familyId, "FAMILY_ROOM_SEAT_BILL_UPDATE", store.map("list", bills));
        }
    }

    /**
     * A gift as the service tells it through IM, reaching this app while the one signed in to IM is a side of
     * it: without a family, pp:GiftMsgv2 from the sender in the private chat of the two (the sender's own copy
     * a sent one) and beside it MM:IncomeTipMsg, the intimacy the gift's value adds to that chat and the receiver's
     * income (income_user_id, the tip's text), and when the pair's level rises MM:RelationLevelTipMsg, the new level
     * with its permission (permission_levels; no icon held, so no permission_img_url); with one, into the family's
     * group for its members, PP:FamilyGiftMsgXxl (the banner) for each receiver and one pp:GiftMsgv2 naming them all
     * (toUserIdList, toUserNameList), the chat's history.
     */
    private void giftMessages(long from, Map<String, Object> gift, long number, long value, List<String> to, String familyId) {
        Long current = imUser();
        Map<String, Object> f = familyId == null ? null : store.family(familyId);
        if (current == null || (familyId != null && (f == null || !((List<?>) f.get("members")).contains(current)))) {
            return;
        }
        Map<String, Object> sender = store.users.get(from);
        Map<String, Object> names = new LinkedHashMap<>();
        for (String id : to) {
            names.put(id, store.users.getOrDefault(Long.valueOf(id), Map.of()).get("nickname"));
        }
        Map<String, Object> message = store.map("giftId", gift.get("id"), "giftCount", number, "giftName", gift.get("name"),
                "giftUrl", gift.get("img_url"), "svga", gift.get("special_url"), "content", "[礼物]" + gift.get("name"),
                "extra", gson.toJson(store.map("price", gift.get("price"), "true_love_val", 0)),
                "fromId", from, "nickname", sender.get("nickname"), "familyId", 0);
        for (String id : to) {
            if (familyId != null) {
                Map<String, Object> banner = new LinkedHashMap<>(message);
                banner.putAll(store.map("id", "gift-" + store.nextId++, "toId", Long.valueOf(id), "toNickname", names.get(id),
                        "familyId", Long.valueOf(familyId), "timestamp", System.currentTimeMillis(),
                        "extra", gson.toJson(store.map("user_id", from, "nickname", sender.get("nickname"), "pic", sender.get("pic")))));
                RongIMClient.getInstance().receiveFromService(Conversation.ConversationType.GROUP, familyId, String.valueOf(from),
                        "PP:FamilyGiftMsgXxl", gson.toJson(banner).getBytes(StandardCharsets.UTF_8));
            } else if (current == from || id.equals(String.valueOf(current))) {
                message.putAll(store.map("toId", Long.valueOf(id), "toNickname", names.get(id)));
                String chat = current == from ? id : String.valueOf(from);
                RongIMClient.getInstance().receiveFromService(Conversation.ConversationType.PRIVATE, chat,
                        String.valueOf(from), "pp:GiftMsgv2", gson.toJson(message).getBytes(StandardCharsets.UTF_8));
                Map<String, Object> tip = store.map("add_intimate_val", value, "income_user_id", id,
                        "content", store.map("text", "收到" + gift.get("name") + "×" + number + "，获得" + value + "维C"));
                RongIMClient.getInstance().receiveFromService(Conversation.ConversationType.PRIVATE, chat,
                        String.valueOf(from), "MM:IncomeTipMsg", gson.toJson(tip).getBytes(StandardCharsets.UTF_8));
                long val = intimacy(from, Long.valueOf(id));
                int level = intimacyLevel(val);
                if (level > intimacyLevel(val - value)) {
                    Object permission = store.intimacyPermissions.get(String.valueOf(level));
                    Map<String, Object> up = store.map("intimate_val", val, "intimate_level", level,
                            "has_new_permission", permission != null, "permission_text", permission);
                    RongIMClient.getInstance().receiveFromService(Conversation.ConversationType.PRIVATE, chat,
                            String.valueOf(from), "MM:RelationLevelTipMsg", gson.toJson(up).getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        if (familyId != null) {
            message.putAll(store.map("familyId", Long.valueOf(familyId), "toUserIdList", to, "toUserNameList", names));
            RongIMClient.getInstance().receiveFromService(Conversation.ConversationType.GROUP, familyId, String.valueOf(from),
                    "pp:GiftMsgv2", gson.toJson(message).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The bag of the user whose token ends the path (BagGiftResult: data.bag, gift id -> count). */
    private Map<String, Object> bagGifts(Call c, String[] seg) {
        synchronized (store) {
            Long me = seg.length > 2 ? store.tokens.get(seg[2]) : null;
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            return ok(store.map("bag", new LinkedHashMap<>(store.bags.getOrDefault(me, Collections.emptyMap()))));
        }
    }

    /**
     * Family red packets: sending takes the total from the sender's lemons (refused when short);
     * info shows a packet with its sender, text and how much of it was taken.
     */
    private Map<String, Object> redPacket(Call c, String p) {
        synchronized (store) {
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            if (p.equals("/red-packet/send")) {
                long coin = Long.parseLong(c.param("coin"));
                if ("LEMON".equals(c.param("coin_type")) && store.coins(me) < coin) {
                    c.status = 400;
                    return result(CODE_FAIL, "柠檬余额不足", null);
                }
                if ("LEMON".equals(c.param("coin_type"))) {
                    store.setCoins(me, store.coins(me) - coin);
                }
                String id = "rp-" + store.nextId++;
                Map<String, Object> sender = store.users.get(me);
                store.redPackets.put(id, store.map("id", id, "send_id", String.valueOf(me), "nickname", sender.get("nickname"),
                        "pic", sender.get("pic"), "family_id", c.param("family_id"), "coin", String.valueOf(coin),
                        "count", c.param("count"), "text", c.param("text"), "type", c.param("type"),
                        "coin_type", c.param("coin_type"), "allow_tourist", c.param("allow_tourist"),
                        "state", 0, "get_count", 0, "get_coin", 0, "me_get_coin", 0, "get_info_list_vo", new ArrayList<>()));
                return ok(store.map("id", id));
            }
            Map<String, Object> packet = store.redPackets.get(c.param("id", "red_packet_id"));
            return packet == null ? result(CODE_FAIL, "红包不存在", null) : ok(packet);
        }
    }

    /**
     * The red-packet cash account (withdraw screen): account answers whether WeChat is bound and
     * the cash balance; exchange_items the cash-to-lemon tiers, withdraw_limit the least cash a
     * withdraw takes. exchange takes a tier's cash from the balance for its lemons (one of its
     * stock); withdraw takes the amount to the bound WeChat (at least the limit, at most the balance).
     */
    private Map<String, Object> redPacketCash(Call c, String p) {
        synchronized (store) {
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            Map<String, Object> user = store.users.get(me);
            BigDecimal balance = store.cash(me);
            boolean wxBound = Boolean.TRUE.equals(user.get("bind_weixin"));
            if (p.endsWith("/account")) {
                Map<String, Object> r = ok(null);
                r.put("weixin_bind", wxBound);
                r.put("balance", balance);
                return r;
            }
            if (p.endsWith("/exchange_items")) {
                Map<String, Object> r = ok(null);
                r.put("items", store.cashTiers);
                return r;
            }
            if (p.endsWith("/withdraw_limit")) {
                return ok(store.withdrawLimit);
            }
            String asked = c.param("amount");
            BigDecimal amount = asked == null ? null : new BigDecimal(asked);
            if (p.endsWith("/exchange")) {
                Map<String, Object> tier = null;
                for (Map<String, Object> t : store.cashTiers) {
                    if (amount != null && amount.compareTo(new BigDecimal(t.get("amount").toString())) == 0) {
                        tier = t;
                    }
                }
                if (tier == null) {
                    return result(CODE_FAIL, "兑换档位不存在", null);
                }
                if (((Number) tier.get("remaining")).intValue() <= 0) {
                    return result(CODE_FAIL, "商品不足，请明日再来", null);
                }
                if (balance.compareTo(amount) < 0) {
                    return result(CODE_FAIL, "现金不足", null);
                }
                store.cash.put(me, balance.subtract(amount));
                tier.put("remaining", ((Number) tier.get("remaining")).intValue() - 1);
                store.setCoins(me, store.coins(me) + ((Number) tier.get("lemon")).longValue());
                return ok(null);
            }
            if (p.endsWith("/withdraw")) {
                if (!wxBound) {
                    return result(CODE_FAIL, "请先绑定微信", null);
                }
                if (amount == null || amount.compareTo(BigDecimal.valueOf(store.withdrawLimit)) < 0 || amount.compareTo(balance) > 0) {
                    return result(CODE_FAIL, "提现金额不符", null);
                }
                store.cash.put(me, balance.subtract(amount));
                store.withdrawals.add(store.map("user_id", me, "amount", amount, "openid", user.get("wx_openid")));
                return ok(null);
            }
            return ok(null);
        }
    }

    /**
     * Small games: the caller's game account (happy beans), matching (a version per request, which
     * the cancel names), inviting a user or a family from a chat, answering an invite, withdrawing the
     * caller's invites still waiting to a user or in a family as leaving their chat does (invite/cancel,
     * invitee_id or family_id: endGameInvite, CANCEL), and quitting a game by its invite id.
     */
    private Map<String, Object> smallGame(Call c, String p) {
        synchronized (store) {
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            Map<String, Object> user = store.users.get(me);
            if (p.equals("/happy-game/user-info")) {
                return ok(store.map("id", me, "nickname", user.get("nickname"), "pic", user.get("pic"),
                        "game_finance", store.map("happy_bean", user.getOrDefault("happy_bean", 0L)),
                        "kursaal_count", 0, "kursaal_win_count", 0, "integral", 0, "level", "青铜"));
            }
            if (p.contains("cancel-matching")) {
                Map<String, Object> match = store.matches.get(c.param("version"));
                if (match != null) {
                    match.put("status", "CANCELLED");
                }
                return ok(null);
            }
            if (p.contains("/matching")) {
                String version = "match-" + store.nextId++;
                store.matches.put(version, store.map("user_id", me, "type", c.param("type"), "mode", c.param("mode"),
                        "version", version, "status", "MATCHING"));
                return ok(store.map("version", version));
            }
            if (p.equals("/play-activity/small-game/invite")) {
                return gameInvite(c, me);
            }
            if (p.equals("/play-activity/small-game/accept") || p.equals("/play-activity/small-game/reject")) {
                return answerGameInvite(c, me, p.endsWith("/accept"));
            }
            if (p.equals("/play-activity/small-game/invite/cancel")) {
                for (Map<String, Object> invite : store.gameInvites) {
                    if (me.equals(invite.get("launch_id")) && Objects.equals(invite.get("invitee_id"), c.param("invitee_id"))
                            && Objects.equals(invite.get("family_id"), c.param("family_id"))) {
                        endGameInvite(invite, "CANCEL");
                    }
                }
            }
            if (p.endsWith("/quit")) {
                store.quitGames.add(c.param("invite_id"));
            }
            return ok(null);
        }
    }

    /**
     * A game invite from a chat (type, and invitee_id or family_id): stored, waiting for an answer
     * for a minute; a user invited gets it as the app's invite card (MM:InviteJoinGame, from the
     * inviter in their private chat) through the IM service, as the service pushes it, and so does the
     * inviter, as their own sent card; a family's invite reaches its members as that card from the
     * inviter in the family's group chat, for any of them to answer; the invite keeps the card's
     * message UID (message_uid), whose expansion the answer sets, or at the minute's end, if still
     * waiting, endGameInvite (TIME_OUT).
     */
    private Map<String, Object> gameInvite(Call c, long me) {
        String invitee = c.param("invitee_id");
        if (invitee == null ? c.param("family_id") == null : !invitee.matches("\\d+") || !store.users.containsKey(Long.valueOf(invitee))) {
            return result(CODE_FAIL, "用户不存在", null);
        }
        Map<String, Object> invite = store.map("invite_id", "invite-" + store.nextId++, "launch_id", me, "game_type", c.param("type"),
                "end_time", System.currentTimeMillis() + 60_000, "state", "INVITATION", "invitee_id", invitee, "family_id", c.param("family_id"));
        store.gameInvites.add(invite);
        String current = RongIMClient.getInstance().getCurrentUserId();
        Map<String, Object> f = invitee == null ? store.family(c.param("family_id")) : null;
        Message card = null;
        if (invitee != null && (invitee.equals(current) || String.valueOf(me).equals(current))) {
            card = RongIMClient.getInstance().receiveFromService(Conversation.ConversationType.PRIVATE,
                    invitee.equals(current) ? String.valueOf(me) : invitee, String.valueOf(me), "MM:InviteJoinGame",
                    gson.toJson(invite).getBytes(StandardCharsets.UTF_8));
        } else if (f != null && ((List<?>) f.get("members")).contains(imUser())) {
            card = RongIMClient.getInstance().receiveFromService(Conversation.ConversationType.GROUP, c.param("family_id"),
                    String.valueOf(me), "MM:InviteJoinGame", gson.toJson(invite).getBytes(StandardCharsets.UTF_8));
        }
        if (card != null) {
            invite.put("message_uid", card.getUId());
        }
        minutes.schedule(() -> endGameInvite(invite, "TIME_OUT"), 60_000, TimeUnit.MILLISECONDS);
        return ok(null);
    }

    /**
     * An invite still waiting that no one answered in its minute (TIME_OUT) or that its inviter withdrew
     * (CANCEL): marked so, in the store and in its card's expansion.
     */
    private void endGameInvite(Map<String, Object> invite, String state) {
        synchronized (store) {
            if ("INVITATION".equals(invite.get("state"))) {
                invite.put("state", state);
                RongIMClient.getInstance().updateMessageExpansion(Map.of("state", state), (String) invite.get("message_uid"), null);
            }
        }
    }

    /**
     * The invited user's answer to an invite still waiting (invite_id): marked SUCCESS (accepted) or
     * REJECT, in the store and in the invite card's expansion (state, and the accepting user as
     * success_invitee), so the card shows the answer; an accepted one starts a general (not
     * competitive) game: MM:JoinGame, with the inviter as launch_info and the accepting user as
     * invitee_info, reaches each side through the IM service as the invite card does, from the other side;
     * a refused one is told to the inviter alone, as MM:RejectJoinGame with its game_type, from the refusing user.
     */
    private Map<String, Object> answerGameInvite(Call c, long me, boolean accept) {
        Map<String, Object> invite = null;
        for (Map<String, Object> i : store.gameInvites) {
            Object invitee = i.get("invitee_id");
            if (i.get("invite_id").equals(c.param("invite_id")) && (invitee == null || invitee.equals(String.valueOf(me)))) {
                invite = i;
            }
        }
        if (invite == null || !"INVITATION".equals(invite.get("state")) || (Long) invite.get("end_time") < System.currentTimeMillis()) {
            c.status = 400;
            return result(CODE_FAIL, "邀请已失效", null);
        }
        invite.put("state", accept ? "SUCCESS" : "REJECT");
        RongIMClient.getInstance().updateMessageExpansion(accept ? Map.of("state", "SUCCESS", "success_invitee", gson.toJson(gamePlayer(me)))
                : Map.of("state", "REJECT"), (String) invite.get("message_uid"), null);
        long launcher = (Long) invite.get("launch_id");
        byte[] notice = gson.toJson(!accept ? store.map("game_type", invite.get("game_type"))
                : store.map("invite_id", invite.get("invite_id"), "game_type", invite.get("game_type"),
                "mode", "GENERAL", "mode_arg", store.map(), "launch_info", gamePlayer(launcher), "invitee_info", gamePlayer(me)))
                .getBytes(StandardCharsets.UTF_8);
        for (long side : accept ? new long[]{launcher, me} : new long[]{launcher}) {
            if (String.valueOf(side).equals(RongIMClient.getInstance().getCurrentUserId())) {
                RongIMClient.getInstance().receiveFromService(Conversation.ConversationType.PRIVATE,
                        String.valueOf(side == me ? launcher : me), accept ? "MM:JoinGame" : "MM:RejectJoinGame", notice);
            }
        }
        return ok(null);
    }

    /** A player of a game as MM:JoinGame carries it: a minute of a call with them costs (and earns them) their prices. */
    private Map<String, Object> gamePlayer(long userId) {
        Map<String, Object> user = store.users.get(userId);
        Map<String, Object> minute = store.map("AUDIO", store.prices(userId).get("audio_price"), "VIDEO", store.prices(userId).get("pick_price"));
        return store.map("id", userId, "nickname", user.get("nickname"), "pic", user.get("pic"), "sex", user.get("sex"),
                "prices", minute, "incomes", minute);
    }

    /**
     * A 1-to-1 call: launch-invite opens a pick to the invitee at its price and rings the invitee
     * (PICK_INVITE, with the pick, its category, price, the caller with age and level, and the caller's ringtone use_in_crbt;
     * the answer carries the callee's), hang-up ends it.
     * A pick still ringing after 30 s rings out (ringOut). update-call-status keeps a side's camera
     * and mic (call_status for the caller, invitee_call_status for the invitee) and tells the other
     * side (CALL_STATUS_UPDATE); an invite-ack with app_check_click=false (a companion's 确定拒绝, sent
     * also with an ordinary refusal's receive-invite) is the invitee's refusal (receiveInvite).
     */
    private Map<String, Object> pick(Call c, String p) {
        synchronized (store) {
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            if (p.endsWith("/launch-invite")) {
                Map<String, Object> callee = store.users.get(Long.valueOf(c.param("invitees")));
                if (callee == null) {
                    return result(CODE_FAIL, "用户不存在", null);
                }
                String id = "pick-" + store.nextId++;
                // a minute costs the caller the callee's price for the call's kind, as the callee's profile says
                Object price = store.prices(callee.get("user_id")).get("AUDIO".equals(c.param("category")) ? "audio_price" : "pick_price");
                store.picks.put(id, store.map("pick_id", id, "caller", me, "invitees", callee.get("user_id"),
                        "category", c.param("category"), "status", "CALLING", "call_status", c.param("call_status"),
                        "unit_income", price, "timestamp", System.currentTimeMillis()));
                minutes.schedule(() -> ringOut(id), 30_000, TimeUnit.MILLISECONDS);
                Map<String, Object> user = store.users.get(me);
                systemMessage((Long) callee.get("user_id"), "PICK_INVITE", store.map("pick_id", id, "category", c.param("category"),
                        "unit_income", price, "use_in_crbt", user.get("use_in_crbt"), "user", userWithAgeAndLevel(me)), null);
                return ok(store.map("pick_id", id, "unit_income", price, "category", c.param("category"),
                        "use_in_crbt", callee.get("use_in_crbt"), "user", store.view(callee, me)));
            }
            if (p.endsWith("/check") || p.endsWith("/check-status")) {
                // the pick's status as the call screens read it (CheckPickStatusInfo): PENDING while it rings,
                // CONNECTED in the call, REJECT when refused, SUCCESS when a connected call ended, else CANCEL
                Map<String, Object> pick = store.picks.get(c.param("pick_id"));
                if (pick == null) {
                    return result(CODE_FAIL, "通话不存在", null);
                }
                Object status = pick.get("status");
                return ok(store.map("pick_status", "CALLING".equals(status) ? "PENDING" : "CONNECTED".equals(status) ? "CONNECTED"
                        : "REJECTED".equals(status) ? "REJECT" : pick.containsKey("connected_at") ? "SUCCESS" : "CANCEL",
                        "timestamp", pick.get("timestamp")));
            }
            if (p.endsWith("/hang-up")) {
                Map<String, Object> pick = store.picks.get(c.param("pick_id"));
                if (pick == null) {
                    return result(CODE_FAIL, "通话不存在", null);
                }
                return ok(endPick(pick, "HANG_UP", me));
            }
            if (p.endsWith("/update-call-status")) {
                Map<String, Object> pick = store.picks.get(c.param("pick_id"));
                if (pick == null) {
                    return result(CODE_FAIL, "通话不存在", null);
                }
                boolean byCaller = pick.get("caller").equals(me);
                pick.put(byCaller ? "call_status" : "invitee_call_status", c.param("call_status"));
                systemMessage((Long) pick.get(byCaller ? "invitees" : "caller"), "CALL_STATUS_UPDATE",
                        store.map("pick_id", pick.get("pick_id"), "call_status", c.param("call_status")), null);
                return ok(null);
            }
            if (p.endsWith("/receive-invite") || p.endsWith("/receive-sys-invite")) {
                return receiveInvite(c, me);
            }
            if (p.endsWith("/invite-ack") && "false".equals(c.param("app_check_click"))) {
                receiveInvite(c, me); // refuses the pick if it rings for me; the ack answers ok as any ack does
            }
            return ok(null);
        }
    }

    /**
     * 缘分速配, a companion's video speed match: status answers the day's free matches and those used
     * (each match started today), the pending one (ringing within match_timeout seconds) and its
     * pick_id; match starts one, a pick kept as the calls' picks are, offered to a man (sex 1) as
     * launch-invite offers a call (PICK_INVITE, of pick_type PRETTY_FATE_SPEED_MATCH, the caller with age and level),
     * refused when no free match is left or nobody is there to match; cancel ends the caller's match.
     */
    private Map<String, Object> fateMatch(Call c, String p) {
        synchronized (store) {
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            long now = System.currentTimeMillis();
            String today = java.time.LocalDate.now().toString();
            int used = 0;
            Map<String, Object> pending = null;
            for (Map<String, Object> pick : store.picks.values()) {
                if ("PRETTY_FATE_SPEED_MATCH".equals(pick.get("pick_type")) && pick.get("caller").equals(me)
                        && today.equals(pick.get("day"))) {
                    used++;
                    if ("CALLING".equals(pick.get("status")) && now - (Long) pick.get("timestamp") < Store.FATE_MATCH_TIMEOUT * 1000L) {
                        pending = pick;
                    }
                }
            }
            if (p.equals("/fate/match/status")) {
                Map<String, Object> status = store.map("day_total_free_match", Store.FATE_FREE_MATCHES, "use_free_match", used,
                        "match_timeout", Store.FATE_MATCH_TIMEOUT, "cooling_time", 0, "can_get_free_match", false, "has_pending", pending != null);
                if (pending != null) {
                    status.put("pick_id", pending.get("pick_id"));
                }
                return ok(status);
            }
            if (p.equals("/fate/match/cancel")) {
                Map<String, Object> pick = store.picks.get(c.param("pick_id"));
                if (pick == null || !"PRETTY_FATE_SPEED_MATCH".equals(pick.get("pick_type")) || !pick.get("caller").equals(me)) {
                    c.status = 400;
                    return result(CODE_FAIL, "速配不存在", null);
                }
                endPick(pick, "CANCEL", me);
                return ok(null);
            }
            Map<String, Object> candidate = store.users.values().stream()
                    .filter(u -> !u.get("user_id").equals(me) && u.get("sex").equals(1))
                    .findFirst().orElse(null);
            if (used >= Store.FATE_FREE_MATCHES || candidate == null) {
                c.status = 400;
                return result(CODE_FAIL, candidate == null ? "暂时没有可以速配的用户" : "今日免费速配次数已用完", null);
            }
            String id = "pick-" + store.nextId++;
            Object price = store.prices(me).get("pick_price");
            store.picks.put(id, store.map("pick_id", id, "caller", me, "invitees", candidate.get("user_id"), "category", "VIDEO",
                    "status", "CALLING", "pick_type", "PRETTY_FATE_SPEED_MATCH", "unit_income", price, "timestamp", now, "day", today));
            systemMessage((Long) candidate.get("user_id"), "PICK_INVITE", store.map("pick_id", id, "category", "VIDEO",
                    "pick_type", "PRETTY_FATE_SPEED_MATCH", "unit_income", price, "surplus_time", Store.FATE_MATCH_TIMEOUT,
                    "user", userWithAgeAndLevel(me)), null);
            return ok(store.map("pick_id", id));
        }
    }

    /**
     * A companion's switches the profile answers: take-order and startPick (接单) keep receiving_orders (state or start),
     * chatHelper (通话助手) chat_helper and start-the-harassment (防骚扰) the_harassment (start);
     * real-people-auth (the real-person photo sent) keeps real_people_auth.
     */
    private Map<String, Object> companionState(Call c, String p) {
        synchronized (store) {
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            String key = p.endsWith("/chatHelper") ? "chat_helper" : p.endsWith("-harassment") ? "the_harassment"
                    : p.endsWith("-auth") ? "real_people_auth" : "receiving_orders";
            store.users.get(me).put(key, key.equals("real_people_auth") || Boolean.parseBoolean(c.param("state", "start")));
            return ok(null);
        }
    }

    /**
     * The invitee answers a call (receive, or from the system pick dialog agree, true or false; its
     * call status as call_status or type). A refusal tells the caller
     * (PICK_INVITE_REJECT) once: a second refusal of the refused pick answers ok; an accept opens
     * the call's room: each side is told to push its stream
     * there (PICK_PUSH_STREAM) and to play the other's (PICK_PULL_STREAM), and the minute charge
     * starts.
     */
    private Map<String, Object> receiveInvite(Call c, long me) {
        Map<String, Object> pick = store.picks.get(c.param("pick_id"));
        if (pick == null || !pick.get("invitees").equals(me)) {
            return result(CODE_FAIL, "通话不存在", null);
        }
        boolean receive = Boolean.parseBoolean(c.param("receive", "agree"));
        if (!"CALLING".equals(pick.get("status"))) {
            return !receive && "REJECTED".equals(pick.get("status")) ? ok(null) : result(CODE_FAIL, "通话已结束", null);
        }
        String id = (String) pick.get("pick_id");
        long caller = (Long) pick.get("caller");
        if (!receive) {
            refuse(pick, "HANG_UP", "对方拒绝了你的邀请", "对方暂时不方便接听");
            return ok(null);
        }
        long roomId = store.nextId++;
        pick.put("status", "CONNECTED");
        pick.put("room_id", roomId);
        pick.put("connected_at", System.currentTimeMillis());
        pick.put("invitee_call_status", c.param("call_status", "type"));
        for (long side : new long[]{caller, me}) {
            long other = side == caller ? me : caller;
            Map<String, Object> user = store.users.get(other);
            systemMessage(side, "PICK_PUSH_STREAM", store.map("pick_id", id, "room_id", roomId, "stream_id", id + "-" + side,
                    "free", false, "user", store.map("user_id", other, "nickname", user.get("nickname"), "pic", user.get("pic"),
                            "sex", user.get("sex"))), null);
            systemMessage(side, "PICK_PULL_STREAM", store.map("pick_id", id, "room_id", roomId, "stream_id", id + "-" + other,
                    "user_id", String.valueOf(other), "nickname", user.get("nickname"), "pic", user.get("pic"),
                    "call_status", pick.get(other == caller ? "call_status" : "invitee_call_status"), "income", 0,
                    "free", false), null);
        }
        chargeMinute(id);
        pickMinutes.put(id, minutes.scheduleAtFixedRate(() -> chargeMinute(id), 1, 1, TimeUnit.MINUTES));
        return ok(null);
    }

    /** A pick no one answered in its 30 s, if still ringing: refused, and the caller told so in the call screen's words (通话超时). */
    private void ringOut(String pickId) {
        synchronized (store) {
            Map<String, Object> pick = store.picks.get(pickId);
            if ("CALLING".equals(pick.get("status"))) {
                refuse(pick, "NOT_ANSWERED", "通话超时", "暂无人接听，请稍后再试");
            }
        }
    }

    /**
     * Refuses a ringing pick: REJECTED, into the call records as this type (the callee's refusal HANG_UP,
     * a ring-out NOT_ANSWERED), and the caller is told (PICK_INVITE_REJECT, with this title and text).
     */
    private void refuse(Map<String, Object> pick, String type, String title, String text) {
        pick.put("status", "REJECTED");
        record(pick, type, 0);
        systemMessage((Long) pick.get("caller"), "PICK_INVITE_REJECT", store.map("pick_id", pick.get("pick_id"), "title", title,
                "text", text, "content", text), null);
    }

    /**
     * A minute of a connected call, the first when it connects and then one each minute: the caller
     * pays the pick's unit price and is asked to confirm it (PICK_RENEW, answered on
     * /message/confirm); a caller left short of the next minute is told how long the call lasts
     * (BALANCE_NOT_ENOUGH: the call screen's recharge countdown), and the call ends at the next minute
     * unless the caller has recharged.
     */
    private void chargeMinute(String pickId) {
        synchronized (store) {
            Map<String, Object> pick = store.picks.get(pickId);
            if (pick == null || !"CONNECTED".equals(pick.get("status"))) {
                return;
            }
            long caller = (Long) pick.get("caller");
            long price = ((Number) pick.get("unit_income")).longValue();
            if (store.coins(caller) < price) {
                endPick(pick, "BALANCE_NOT_ENOUGH", null);
                return;
            }
            store.setCoins(caller, store.coins(caller) - price);
            pick.put("minutes", ((Number) pick.getOrDefault("minutes", 0)).intValue() + 1);
            systemMessage(caller, "PICK_RENEW", store.map("pick_id", pickId, "income", price, "free", false),
                    "renew-" + store.nextId++);
            if (store.coins(caller) < price) {
                systemMessage(caller, "BALANCE_NOT_ENOUGH", store.map("pick_id", pickId, "surplus_time", 60), null);
            }
        }
    }

    /**
     * Ends a call (a side hanging up, or the balance running out): the sides other than the one
     * ending it are told (PICK_END), and the call goes into the call records (SUCCESS with its
     * seconds, or CANCLED if it ended before an answer). Returns the end data (PPPEndData) the
     * rating page shows.
     */
    private Map<String, Object> endPick(Map<String, Object> pick, String endType, Long by) {
        ScheduledFuture<?> charge = pickMinutes.remove(pick.get("pick_id"));
        if (charge != null) {
            charge.cancel(false);
        }
        boolean connected = "CONNECTED".equals(pick.get("status"));
        long seconds = connected ? (System.currentTimeMillis() - (Long) pick.get("connected_at")) / 1000 : 0;
        Map<String, Object> end = store.map("pick_id", pick.get("pick_id"), "pick_end_type", endType,
                "impress_labels", new ArrayList<>(), "duration", seconds);
        if (!"ENDED".equals(pick.get("status"))) {
            pick.put("status", "ENDED");
            pick.put("duration", seconds);
            record(pick, connected ? "SUCCESS" : "CANCLED", seconds);
            for (Object side : new Object[]{pick.get("caller"), pick.get("invitees")}) {
                if (!side.equals(by)) {
                    systemMessage((Long) side, "PICK_END", end, null);
                }
            }
        }
        return end;
    }

    /** Puts a pick into both sides' call records, newest first, as this type (as the records name it) lasting these seconds. */
    private void record(Map<String, Object> pick, String type, long seconds) {
        store.calls.add(0, store.map("id", store.nextId++, "from", pick.get("caller"), "to", pick.get("invitees"),
                "type", type, "time", seconds, "timestamp", System.currentTimeMillis()));
    }

    /**
     * A notice of the system account to a user, in the app's pick message form ({"content": the
     * JSON of business_type, body, replay, replay_id}), sent through the IM service: it reaches this
     * app while the user is the one signed in to IM.
     */
    private void systemMessage(long userId, String businessType, Map<String, Object> body, String replayId) {
        if (String.valueOf(userId).equals(RongIMClient.getInstance().getCurrentUserId())) {
            businessMessage(Conversation.ConversationType.SYSTEM, SYSTEM_SENDER, store.map("business_type", businessType, "body", body,
                    "replay", replayId != null, "replay_id", replayId));
        }
    }

    /**
     * A notice of the system account in a family's group chat (the group's id is the family's), in
     * the pick message form as systemMessage: it reaches this app while the one signed in to IM is
     * the family's patriarch or deputy, who answer it.
     */
    private void familyManagersMessage(String familyId, String businessType, Map<String, Object> body) {
        Map<String, Object> f = store.family(familyId);
        Long current = imUser();
        if (f != null && current != null && familyRank(f, current) <= 1) {
            businessMessage(Conversation.ConversationType.GROUP, familyId, store.map("business_type", businessType, "body", body));
        }
    }

    /**
     * A notice of the system account in a family's group chat about its voice room, in the pick message
     * form as systemMessage: it reaches this app while the one signed in to IM is in that room (a viewer
     * or on a seat).
     */
    private void familyRoomMessage(String roomId, String businessType, Map<String, Object> body) {
        Long current = imUser();
        if (current != null && inFamilyRoom(roomId, current)) {
            businessMessage(Conversation.ConversationType.GROUP, roomId, store.map("business_type", businessType, "body", body));
        }
    }

    /** The user signed in to IM in this app, or null. */
    private Long imUser() {
        String current = RongIMClient.getInstance().getCurrentUserId();
        return current != null && current.matches("\\d+") ? Long.valueOf(current) : null;
    }

    /** Whether the user is in the family's voice room: a viewer, or on one of its seats. */
    private boolean inFamilyRoom(String roomId, Long user) {
        return store.familyViewers.getOrDefault(roomId, Set.of()).contains(user)
                || userSeat(roomId, String.valueOf(user)) != null;
    }

    /** A seat notice's body, as the app reads it (TakeSeatModel): a copy of the seat, the change's type and the user it concerns. */
    private Map<String, Object> seatNotice(Map<String, Object> seat, String type, Long user) {
        return store.map("seat", new LinkedHashMap<>(seat), "type", type, "user", user == null ? null : seatUser(user),
                "timestamp", String.valueOf(System.currentTimeMillis()));
    }

    /** The system account's business message in its wire form ({"content": the message's JSON}) into the conversation targetId. */
    private void businessMessage(Conversation.ConversationType type, String targetId, Map<String, Object> message) {
        byte[] content = gson.toJson(store.map("content", gson.toJson(message))).getBytes(StandardCharsets.UTF_8);
        RongIMClient.getInstance().receiveFromService(type, targetId, SYSTEM_SENDER, "MM:BusinessMsg", content);
    }

    /**
     * The game festival: check-into-roll answers the caller's entry tickets and their price;
     * buy-into-roll takes the price from the caller's lemons for one ticket (refused when short);
     * finish-info answers a festival game's result for the caller, which only the game page reports
     * to the server, so here a game ends with no win and no points.
     */
    private Map<String, Object> gameFestival(Call c, String p) {
        synchronized (store) {
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            Map<String, Object> user = store.users.get(me);
            int tickets = ((Number) user.getOrDefault("into_roll_count", 0)).intValue();
            if (p.endsWith("/buy-into-roll")) {
                if (store.coins(me) < Store.INTO_ROLL_PRICE) {
                    c.status = 400;
                    return result(CODE_FAIL, "柠檬余额不足", null);
                }
                store.setCoins(me, store.coins(me) - Store.INTO_ROLL_PRICE);
                user.put("into_roll_count", tickets + 1);
                return ok(null);
            }
            if (p.endsWith("/finish-info")) {
                return ok(store.map("win", false, "change_integral", 0, "finish_tasks", new ArrayList<>()));
            }
            return ok(store.map("into_roll_count", tickets, "into_roll_price", Store.INTO_ROLL_PRICE,
                    "share_get_into_roll_count", 1, "share_get_into_roll_limit", false));
        }
    }

    /**
     * The limited-time gift bags (PPLimitTimeGiftInfoResult: best discount, chat, supreme) and their
     * offer's state (PPLimitTimeGiftStatusResult, asked as /gift-bag/state and, when a call's
     * recharge sheet closes, /gift-bag/status): 2, counting down to its end, while the offer runs
     * and a bag is still to be bought, else 0.
     */
    private Map<String, Object> giftBags(String p) {
        synchronized (store) {
            long left = Math.max(0, (store.giftBagsEnd - System.currentTimeMillis()) / 1000);
            if (p.equals("/gift-bag/info")) {
                return ok(store.map("bags", store.giftBags, "end_time_diff", left));
            }
            boolean open = left > 0 && store.giftBags.values().stream().anyMatch(bag -> ((Map<?, ?>) bag).get("state").equals(0));
            return ok(open ? store.map("state", 2, "end_time", store.giftBagsEnd / 1000, "end_time_diff", left) : store.map("state", 0));
        }
    }

    /**
     * The game centre (豆豆游乐场): the festival's configuration (GameFestivalData: the kursaal's games,
     * lemon to happy bean rate, session stakes, exchanges and market; the competitive rounds, each with
     * its page); an exchange of lemons for happy beans (one of the kursaal's, by its happy_bean) and a
     * market item bought with happy beans (by id, into the caller's bag), each refused when short.
     */
    private Map<String, Object> kursaal(Call c, String p) {
        synchronized (store) {
            if (p.equals("/play-activity/game-festival")) {
                Map<String, Object> kursaal = new LinkedHashMap<>(store.kursaal);
                kursaal.put("exchanges", store.happyBeanExchanges);
                kursaal.put("shops", List.of(store.map("type", "GIFT", "sort", 1, "shops", store.beanMarket)));
                List<Object> rounds = new ArrayList<>();
                for (Map<String, Object> round : store.competitiveRounds) {
                    Map<String, Object> v = new LinkedHashMap<>(round);
                    v.put("url", baseUrl() + H5_STATIC_PATH + "app/games/arena?id=" + round.get("id"));
                    rounds.add(v);
                }
                return ok(store.map("kursaal_config", kursaal, "competitive_config", rounds));
            }
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            Map<String, Object> user = store.users.get(me);
            long beans = ((Number) user.getOrDefault("happy_bean", 0L)).longValue();
            boolean exchange = p.endsWith("/exchange-happy-bean");
            for (Map<String, Object> offer : exchange ? store.happyBeanExchanges : store.beanMarket) {
                if (!String.valueOf(offer.get(exchange ? "happy_bean" : "id")).equals(c.param(exchange ? "happy_bean" : "id"))) {
                    continue;
                }
                if (exchange) {
                    long coin = ((Number) offer.get("coin")).longValue();
                    if (store.coins(me) < coin) {
                        c.status = 400;
                        return result(CODE_FAIL, "柠檬余额不足", null);
                    }
                    store.setCoins(me, store.coins(me) - coin);
                    user.put("happy_bean", beans + ((Number) offer.get("happy_bean")).longValue());
                    return ok(null);
                }
                long need = ((Number) offer.get("need_happy_bean")).longValue();
                if (beans < need) {
                    c.status = 400;
                    return result(24010, "开心豆余额不足", null); // the app's code for it (ResultCode.ERROR_CODE_24010)
                }
                user.put("happy_bean", beans - need);
                store.putBagGift(me, Long.parseLong((String) offer.get("id")), 1);
                return ok(null);
            }
            c.status = 400;
            return result(CODE_FAIL, exchange ? "兑换项不存在" : "商品不存在", null);
        }
    }

    /** The caller's greetings (text, image, voice): added, edited and deleted by id; new ones are under review. */
    private Map<String, Object> greet(Call c, String p) {
        synchronized (store) {
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            List<Map<String, Object>> mine = store.greets.computeIfAbsent(me, k -> new ArrayList<>());
            if (p.endsWith("/add-greet")) {
                mine.removeIf(g -> g.get("greet_type").equals(c.param("greet_type")));
                mine.add(store.map("id", String.valueOf(store.nextId++), "greet_type", c.param("greet_type"),
                        "content", c.param("content"), "audio_time", c.param("audio_time"), "status", "AUDITING"));
            } else if (p.endsWith("/update-greet") || p.endsWith("/delete-greet")) {
                for (Map<String, Object> g : new ArrayList<>(mine)) {
                    if (g.get("id").equals(c.param("id"))) {
                        if (p.endsWith("/delete-greet")) {
                            mine.remove(g);
                        } else {
                            g.put("content", c.param("content"));
                            g.put("status", "AUDITING");
                        }
                    }
                }
            } else {
                return ok(store.map("items", new ArrayList<>(mine)));
            }
            return ok(null);
        }
    }

    /**
     * A family voice room: with the host's seat and eight guests', each open for queueing ("PENDING") until an admin
     * locks it ("FORBIDDEN") through operation-seat; its mix stream named after the family. The room
     * of a family the store holds is open or closed as its managers left it (room_status); any
     * other family's room is open.
     */
    private Map<String, Object> familyRoom(Call c) {
        synchronized (store) {
            return ok(familyRoomPage(c.param("id")));
        }
    }

    /** The room page's data (GroupChatHomeData): the room with its status, seat mode, mix stream and seats. */
    private Map<String, Object> familyRoomPage(String id) {
        Map<String, Object> f = store.family(id);
        return store.map("room", store.map("id", id, "status", f == null ? "OPENING" : f.get("room_status"),
                "up_seat_mode", f == null ? "APPLY" : f.getOrDefault("up_seat_mode", "APPLY"),
                "number", 0, "stream_id", "family-" + id, "seat_list", store.familySeats(id)));
    }

    /**
     * A family manager's (patriarch or deputy) voice room controls: open (the opener takes the host
     * seat with its audio_status, through upSeat), close (everyone leaves the seats), each told to the room
     * (FAMILY_ROOM_OPEN with the room page, FAMILY_ROOM_CLOSE), and a seat application's answer
     * (the applicant takes the seat asked for when passed, told to the room); anyone else is refused.
     */
    private Map<String, Object> familyRoomManage(Call c, String p) {
        synchronized (store) {
            Long me = caller(c);
            String id = c.param("id", "room_id");
            Map<String, Object> f = store.family(id);
            Map<String, Object> refused = familyRoomRefused(c, id);
            if (refused != null) {
                return refused;
            }
            if (p.endsWith("/open")) {
                f.put("room_status", "OPENING");
                upSeat(id, store.familySeats(id).get(0), me, "OPEN", c.param("audio_status"), me);
                familyRoomMessage(id, "FAMILY_ROOM_OPEN", familyRoomPage(id));
            } else if (p.endsWith("/close")) {
                f.put("room_status", "CLOSED");
                store.familySeats.remove(id);
                store.familyApplies.remove(id);
                store.familyInvites.remove(id);
                familyRoomMessage(id, "FAMILY_ROOM_CLOSE", store.map("data", familyRoomPage(id)));
            } else {
                String user = c.param("user_id");
                Map<String, Object> apply = store.familySeatApplies(id).stream().filter(a -> a.get("user_id").equals(user)).findFirst().orElse(null);
                if (apply == null) {
                    c.status = 400;
                    return result(CODE_FAIL, "申请不存在", null);
                }
                store.familySeatApplies(id).removeIf(a -> a.get("user_id").equals(user));
                List<Map<String, Object>> seats = store.familySeats(id);
                int index = (Integer) apply.get("seat");
                if (Boolean.parseBoolean(c.param("pass"))) {
                    if (index >= seats.size() || !"PENDING".equals(seats.get(index).get("seat_status"))) {
                        c.status = 400;
                        return result(CODE_FAIL, "麦位不可用", null);
                    }
                    upSeat(id, seats.get(index), Long.valueOf(user), "APPLY");
                }
            }
            return ok(null);
        }
    }

    /** A user on a voice room seat, as the room page lists them, publishing on a stream of its own. */
    private void takeSeat(Map<String, Object> seat, Long userId, String audio) {
        seat.put("seat_status", "USING");
        seat.put("user_id", String.valueOf(userId));
        seat.put("audio_status", audio == null ? "AUDIO" : audio);
        seat.put("stream_id", "family-seat-" + userId);
        seat.put("user_info", seatUser(userId));
    }

    /**
     * A user takes a seat, told to the room (FAMILY_ROOM_UP_SEAT of the type: APPLY for an application passed or free in
     * AUTO mode, INVITE for an invitation accepted, FORCE for a manager's, whose mic starts muted as their app mutes it;
     * OPEN for the opener on the host seat, its mic as the open asked), then told to pull (FAMILY_ROOM_PULL_FLOW with the
     * seat), on which each seated app plays the other seats' streams.
     */
    private void upSeat(String roomId, Map<String, Object> seat, Long userId, String type) {
        upSeat(roomId, seat, userId, type, "FORCE".equals(type) ? "MUTE" : "AUDIO", userId);
    }

    /** A user takes a seat as upSeat above, with the seat's mic and the notice's user given (for FORCE the manager who took them there). */
    private void upSeat(String roomId, Map<String, Object> seat, Long userId, String type, String audio, Long noticeUser) {
        takeSeat(seat, userId, audio);
        familyRoomMessage(roomId, "FAMILY_ROOM_UP_SEAT", seatNotice(seat, type, noticeUser));
        familyRoomMessage(roomId, "FAMILY_ROOM_PULL_FLOW", new LinkedHashMap<>(seat));
        familyRoomMessage(roomId, "FAMILY_ROOM_INFO_CHANGE", familyViewers(roomId));
    }

    /** A user as a call's invite (PICK_INVITE) and a love story's wish carry them, with the age and level shown beside the name. */
    private Map<String, Object> userWithAgeAndLevel(long userId) {
        Map<String, Object> user = store.users.get(userId);
        return store.map("user_id", userId, "nickname", user.get("nickname"), "pic", user.get("pic"), "sex", user.get("sex"),
                "age", user.get("age"), "level", user.get("level"));
    }

    /** A user as a seat carries them (SeatUserInfo). */
    private Map<String, Object> seatUser(Long userId) {
        Map<String, Object> user = store.users.get(userId);
        return store.map("user_id", userId, "nickname", user.get("nickname"), "pic", user.get("pic"), "sex", user.get("sex"));
    }

    /**
     * The seat of this user in the room is freed, and the room told (FAMILY_ROOM_DOWN_SEAT of the given
     * type) with the seat still carrying the leaver's user_id, by which the leaver's app finds its own seat, and no
     * longer their user_info (the free seat holds nobody on the folded bar).
     */
    private boolean leaveSeat(String roomId, String userId, String type) {
        Map<String, Object> seat = userSeat(roomId, userId);
        if (seat == null) {
            return false;
        }
        Map<String, Object> notice = seatNotice(seat, type, Long.valueOf(userId));
        ((Map<String, Object>) notice.get("seat")).remove("user_info");
        seat.keySet().retainAll(Set.of("index", "seat_status"));
        seat.put("seat_status", "PENDING");
        seat.put("audio_status", "AUDIO");
        familyRoomMessage(roomId, "FAMILY_ROOM_DOWN_SEAT", notice);
        familyRoomMessage(roomId, "FAMILY_ROOM_INFO_CHANGE", familyViewers(roomId));
        return true;
    }

    /** The seat this user is on in the room, or null. */
    private Map<String, Object> userSeat(String roomId, String userId) {
        return store.familySeats(roomId).stream().filter(s -> userId != null && userId.equals(s.get("user_id"))).findFirst().orElse(null);
    }

    /**
     * The room's viewers (those in it who are not on a seat) as the app reads them (number, list), told to the room
     * (FAMILY_ROOM_INFO_CHANGE) after a join or leave and a seat taken or left.
     */
    private Map<String, Object> familyViewers(String roomId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Long v : store.familyViewers.computeIfAbsent(roomId, k -> new LinkedHashSet<>())) {
            if (userSeat(roomId, String.valueOf(v)) == null) {
                list.add(store.map("user_id", String.valueOf(v), "nickname", store.users.get(v).get("nickname"), "pic", store.users.get(v).get("pic")));
            }
        }
        return store.map("number", list.size(), "list", list);
    }

    /**
     * 踢下 and 下麦: a family manager (patriarch or deputy) takes a user (to) off their seat, or a seated
     * user leaves their own (PULLED for a manager's, DOWN for one's own); anyone else is refused.
     */
    private Map<String, Object> familyRoomPullSeat(Call c) {
        synchronized (store) {
            Long me = caller(c);
            String id = c.param("id", "room_id");
            String to = c.param("to");
            boolean own = to != null && to.equals(String.valueOf(me));
            Map<String, Object> refused = own ? null : familyRoomRefused(c, id);
            if (refused != null) {
                return refused;
            }
            return to != null && leaveSeat(id, to, own ? "DOWN" : "PULLED") ? ok(null) : result(CODE_FAIL, "该用户不在麦上", null);
        }
    }

    /**
     * A seat's microphone: operation-audio keeps its audio_status (AUDIO, MUTE), as the seat's own user or a family
     * manager (patriarch or deputy) switches it; operation-admin-audio a manager's admin_audio_status (禁麦 BAN, 解除禁麦
     * UN_LOCK_BAN). Told to the room (FAMILY_ROOM_AUDIO_STATUS_UPDATE with the seat); anyone else, and a user not on a
     * seat, is refused.
     */
    private Map<String, Object> familyRoomAudio(Call c, String p) {
        synchronized (store) {
            String id = c.param("room_id");
            String user = c.param("user_id");
            boolean admin = p.endsWith("/operation-admin-audio");
            Map<String, Object> refused = !admin && String.valueOf(caller(c)).equals(user) ? null : familyRoomRefused(c, id);
            if (refused != null) {
                return refused;
            }
            Map<String, Object> seat = userSeat(id, user);
            if (seat == null) {
                c.status = 400;
                return result(CODE_FAIL, "该用户不在麦上", null);
            }
            seat.put(admin ? "admin_audio_status" : "audio_status", c.param("status"));
            familyRoomMessage(id, "FAMILY_ROOM_AUDIO_STATUS_UPDATE", seatNotice(seat, c.param("status"), Long.valueOf(user)));
            return ok(null);
        }
    }

    /**
     * 邀请上麦, 接收邀请 and 抱ta上麦: a family manager (patriarch or deputy) invites a user (to), kept and told to the
     * invitee alone (FAMILY_ROOM_INVITE_SEAT, its user the inviter), or takes them to a seat at once (FORCE, the mic muted
     * as their app mutes it, the notice's user the manager); the invitee accepting takes a seat (INVITE) and uses the
     * invitation up. A seat taken is the first free guest seat, told to the room (FAMILY_ROOM_UP_SEAT). Anyone else, a
     * user already seated, or an acceptance without an invitation is refused.
     */
    private Map<String, Object> familyRoomInvite(Call c, String p) {
        synchronized (store) {
            Long me = caller(c);
            String id = c.param("id");
            Map<String, Object> f = store.family(id);
            boolean receive = p.endsWith("/receiveInvite");
            String to = receive ? String.valueOf(me) : c.param("to");
            Set<Long> invited = store.familyInvites.computeIfAbsent(id, k -> new LinkedHashSet<>());
            Map<String, Object> seat = store.familySeats(id).stream().skip(1).filter(s -> "PENDING".equals(s.get("seat_status"))).findFirst().orElse(null);
            String refused = f == null ? "家族不存在" : !receive && familyRank(f, me) > 1 ? "没有权限" : to == null ? "用户不存在"
                    : userSeat(id, to) != null ? "该用户已在麦上"
                    : receive && !invited.contains(me) ? "邀请不存在" : seat == null ? "没有空闲麦位" : null;
            if (refused != null) {
                c.status = 400;
                return result(CODE_FAIL, refused, null);
            }
            Long user = Long.valueOf(to);
            if (p.endsWith("/inviteUpSeat")) {
                invited.add(user);
                if (user.equals(imUser())) {
                    businessMessage(Conversation.ConversationType.GROUP, id, store.map("business_type", "FAMILY_ROOM_INVITE_SEAT",
                            "body", store.map("user", seatUser(me))));
                }
                return ok(null);
            }
            invited.remove(user);
            upSeat(id, seat, user, receive ? "INVITE" : "FORCE", receive ? "AUDIO" : "MUTE", receive ? user : me);
            return ok(null);
        }
    }

    /**
     * 自由上麦 (AUTO) and 申请上麦 (APPLY): a family manager (patriarch or deputy) sets the room's seat mode,
     * kept with the family and told to the room (FAMILY_ROOM_REFRESH_INFO with the room page); anyone else is refused.
     */
    private Map<String, Object> familyRoomMode(Call c) {
        synchronized (store) {
            String id = c.param("id", "room_id");
            Map<String, Object> refused = familyRoomRefused(c, id);
            if (refused != null) {
                return refused;
            }
            store.family(id).put("up_seat_mode", c.param("mode"));
            familyRoomMessage(id, "FAMILY_ROOM_REFRESH_INFO", familyRoomPage(id));
            return ok(null);
        }
    }

    /**
     * 流水清零: a family manager (patriarch or deputy) sets the seats' bills to 0, told to the room
     * (FAMILY_ROOM_SEAT_BILL_UPDATE with the seated users' bills, as UserBillInfo); anyone else is refused.
     */
    private Map<String, Object> familyRoomClearBill(Call c) {
        synchronized (store) {
            String id = c.param("room_id");
            Map<String, Object> refused = familyRoomRefused(c, id);
            if (refused != null) {
                return refused;
            }
            List<Map<String, Object>> bills = new ArrayList<>();
            for (Map<String, Object> seat : store.familySeats(id)) {
                seat.put("bill", 0);
                if (seat.get("user_id") != null) {
                    bills.add(store.map("user_id", seat.get("user_id"), "bill", "0"));
                }
            }
            familyRoomMessage(id, "FAMILY_ROOM_SEAT_BILL_UPDATE", store.map("list", bills));
            return ok(null);
        }
    }

    /**
     * 锁定麦位 and 解除锁麦: a family manager (patriarch or deputy) sets a seat's status (FORBIDDEN, PENDING), told
     * to the room (FAMILY_ROOM_SEAT_STATUS_UPDATE with the seat); anyone else is refused.
     */
    private Map<String, Object> familyRoomSeat(Call c) {
        synchronized (store) {
            String index = c.param("index");
            String id = c.param("room_id");
            Map<String, Object> refused = familyRoomRefused(c, id);
            if (refused != null) {
                return refused;
            }
            List<Map<String, Object>> seats = store.familySeats(id);
            if (index == null || !index.matches("\\d+") || Integer.parseInt(index) >= seats.size()) {
                return result(CODE_FAIL, "麦位不存在", null);
            }
            Map<String, Object> seat = seats.get(Integer.parseInt(index));
            seat.put("seat_status", c.param("status"));
            familyRoomMessage(id, "FAMILY_ROOM_SEAT_STATUS_UPDATE", seatNotice(seat, c.param("status"), null));
            return ok(null);
        }
    }

    /** A voice room control's refusal to anyone but a manager (patriarch or deputy) of the room's family; null for a manager. */
    private Map<String, Object> familyRoomRefused(Call c, String roomId) {
        Map<String, Object> f = store.family(roomId);
        if (f != null && familyRank(f, caller(c)) <= 1) {
            return null;
        }
        c.status = 400;
        return result(CODE_FAIL, f == null ? "家族不存在" : "没有权限", null);
    }

    /**
     * A family voice room's viewers (who joined and has not left) and its seat applications (caller, seat asked for);
     * in AUTO mode an application for a free seat takes it at once.
     */
    private Map<String, Object> familyRoomUsers(Call c, String p) {
        synchronized (store) {
            Long me = caller(c);
            String id = c.param("id", "room_id");
            Set<Long> viewers = store.familyViewers.computeIfAbsent(id, k -> new LinkedHashSet<>());
            if (me != null && p.endsWith("/join")) {
                viewers.add(me);
                familyRoomMessage(id, "FAMILY_ROOM_INFO_CHANGE", familyViewers(id));
            } else if (p.endsWith("/leave")) {
                if (me != null && c.param("seat_status") == null) {
                    leaveSeat(id, String.valueOf(me), "DOWN");
                }
                viewers.remove(me);
                familyRoomMessage(id, "FAMILY_ROOM_INFO_CHANGE", familyViewers(id));
            } else if (me != null && p.endsWith("/apply-seat")) {
                Map<String, Object> f = store.family(id);
                List<Map<String, Object>> seats = store.familySeats(id);
                int index = Integer.parseInt(c.param("index"));
                if (f != null && "AUTO".equals(f.get("up_seat_mode")) && index < seats.size() && "PENDING".equals(seats.get(index).get("seat_status"))) {
                    upSeat(id, seats.get(index), me, "APPLY");
                    return ok(null);
                }
                Map<String, Object> apply = store.map("user_id", String.valueOf(me), "seat", index,
                        "nickname", store.users.get(me).get("nickname"), "pic", store.users.get(me).get("pic"));
                store.familySeatApplies(id).add(apply);
                familyManagersMessage(id, "FAMILY_ROOM_APPLY_SEAT", apply);
            }
            return p.endsWith("/audiences") ? ok(familyViewers(id))
                    : ok(p.endsWith("/apply-seat-list") ? store.familySeatApplies(id) : null);
        }
    }

    /** The Android flint properties: what the app reads from Cache.getProperties(). */
    private Map<String, Object> flintConfig() {
        Map<String, Object> props = new LinkedHashMap<>(store.properties);
        props.put("pp_new_api_url", urlConfigJson());
        return props;
    }

    private Map<String, Object> sendSmsCode(Call c) {
        String mobile = c.param("mobile", "phone", "mobile_num");
        if (mobile == null) {
            return result(CODE_FAIL, "请输入手机号", null);
        }
        String code = String.format("%06d", new Random().nextInt(1000000)); // the SMS screen takes six digits
        synchronized (store) {
            store.smsCodes.put(mobile, code);
        }
        return ok(null);
    }

    private Map<String, Object> login(Call c) {
        String mobile = c.param("mobile", "phone", "mobile_num");
        String code = c.param("sms_code", "code", "auth_code", "verify_code");
        synchronized (store) {
            String username = c.param("username");
            if (username != null) {
                // account (id or mobile) + password, as set by password/change or a reset
                for (Map<String, Object> user : store.users.values()) {
                    if ((username.equals(String.valueOf(user.get("user_id"))) || username.equals(user.get("mobile")))
                            && user.get("password") != null && user.get("password").equals(c.param("password"))) {
                        return signIn(user);
                    }
                }
                return result(CODE_FAIL, "账号或密码错误", null);
            }
            if (mobile == null || code == null || !code.equals(store.smsCodes.get(mobile))) {
                return result(CODE_SMS_WRONG, "验证码错误", null);
            }
            store.smsCodes.remove(mobile);
            return signIn(store.userByMobile(mobile));
        }
    }

    /**
     * Hands the user a new access token, and a refresh token that later trades for another one (the
     * app keeps it with the account in its login history), and makes them the current user.
     */
    private Map<String, Object> signIn(Map<String, Object> user) {
        synchronized (store) {
            String token = "token-" + user.get("user_id") + "-" + Integer.toHexString(new Random().nextInt());
            store.tokens.put(token, (Long) user.get("user_id"));
            store.currentUser = (Long) user.get("user_id");
            Map<String, Object> r = ok(store.own(user));
            r.put("access_token", token);
            r.put("refresh_token", store.refreshTokens.computeIfAbsent((Long) user.get("user_id"),
                    id -> "refresh-" + id + "-" + Integer.toHexString(new Random().nextInt())));
            r.put("user_id", user.get("user_id"));
            return r;
        }
    }

    /** A refresh token handed out at a sign-in signs its account in again (a new access token); an unknown one is refused. */
    private Map<String, Object> refreshToken(Call c) {
        synchronized (store) {
            for (Map.Entry<Long, String> e : store.refreshTokens.entrySet()) {
                if (e.getValue().equals(c.param("refresh_token"))) {
                    return signIn(store.users.get(e.getKey()));
                }
            }
            return result(1505, "登录过期,请重新登录", null); // the app's code for a sign-in that has expired
        }
    }

    private Long caller(Call c) {
        Long byToken = c.token == null ? null : store.tokens.get(c.token);
        return byToken != null ? byToken : store.currentUser;
    }

    private Map<String, Object> profile(Call c) {
        synchronized (store) {
            String asked = c.param("user_id", "id", "uid");
            Long id = asked != null ? Long.valueOf(asked) : caller(c);
            Map<String, Object> user = id == null ? null : store.users.get(id);
            Long me = caller(c);
            if (user != null && me != null && !me.equals(id) && c.path.equals("/pick_star/info")) {
                store.visit(me, id); // a look at another user's profile shows up in that user's visitor list
            }
            if (user == null) {
                return result(CODE_NOT_LOGGED_IN, "用户不存在", null);
            }
            Map<String, Object> v = id.equals(me) ? store.own(store.view(user, me)) : store.view(user, caller(c));
            String background = store.usedBackgrounds.getOrDefault(me, Collections.emptyMap()).get(id);
            if (background != null) {
                v.put("used_background_image", background); // the chat background the caller chose for their chat with this user
            }
            List<Map<String, Object>> album = store.photos.get(id);
            if (c.path.equals("/pick_star/info") && album != null && !album.isEmpty()) {
                if (!ofType(album, "0").isEmpty()) {
                    v.put("photo", albumList(ofType(album, "0"), me)); // the profile's album tab: its photos, as /user/photos lists type 0
                }
                long videos = ofType(album, "1").size();
                if (videos > 0) {
                    v.put("video_num", videos); // the profile's video tab's count, as /photo/page lists them
                }
            }
            return ok(v);
        }
    }

    /** Whether the caller has chosen a sex (PPSexStateResult: update), not yet for a number that signed up here. */
    private Map<String, Object> sexState(Call c) {
        synchronized (store) {
            Long me = caller(c);
            return me == null ? result(CODE_NOT_LOGGED_IN, "请先登录", null) : ok(store.map("update", !store.sexUnset.contains(me)));
        }
    }

    /**
     * Real-name verification: token_encode hands out a token for a non-empty name and an 18-character
     * ID number; verifyResult of a token handed out passes (verifyStatus 1) and marks the caller
     * identity_auth.
     */
    private Map<String, Object> realNameVerify(Call c, String p) {
        synchronized (store) {
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            Map<String, Object> r = ok(null);
            if (p.contains("token_encode")) {
                String name = c.param("name");
                String id = c.param("idCardNumber");
                if (name == null || name.trim().isEmpty() || id == null || id.trim().length() != 18) {
                    return result(CODE_FAIL, "身份信息有误", null);
                }
                String token = "verify-" + me + "-" + Integer.toHexString(new Random().nextInt());
                store.verifyTokens.put(token, me);
                r.put("verifyToken", token);
            } else {
                boolean passed = me.equals(store.verifyTokens.remove(c.param("verifyToken")));
                if (passed) {
                    store.users.get(me).put("identity_auth", true);
                }
                r.put("verifyStatus", passed ? 1 : 0);
            }
            return r;
        }
    }

    /**
     * WeChat: access_token trades an auth code for a WeChat token and openid; login signs in the
     * user of that openid (a new one at first); bind marks the caller bound to it.
     */
    private Map<String, Object> weixin(Call c, String p) {
        synchronized (store) {
            if (p.endsWith("/access_token")) {
                String code = c.param("code");
                Map<String, Object> r = result(CODE_OK, "ok", null);
                r.put("access_token", "wx-token-" + code);
                r.put("openid", "wx-openid-" + code);
                r.put("expires_in", 7200);
                return r;
            }
            String openId = c.param("openid");
            if (openId == null) {
                return result(CODE_FAIL, "微信授权失败", null);
            }
            if (p.endsWith("/bind")) {
                Long me = caller(c);
                if (me == null) {
                    return result(CODE_NOT_LOGGED_IN, "请先登录", null);
                }
                store.users.get(me).put("wx_openid", openId);
                store.users.get(me).put("bind_weixin", true);
                return ok(null);
            }
            Map<String, Object> user = null;
            for (Map<String, Object> u : store.users.values()) {
                if (openId.equals(u.get("wx_openid"))) {
                    user = u;
                }
            }
            if (user == null) {
                long id = store.nextId++;
                user = store.addUser(id, "", "微信用户" + id, 0, 0L);
                user.put("wx_openid", openId);
                user.put("bind_weixin", true);
            }
            return signIn(user);
        }
    }

    /**
     * Passwords: password/change sets the caller's password (as sent, an MD5) when the old one
     * matches the one set (any while none is set); verify_code/mm_no finds an account by its id
     * and hands out a retrieve key with its masked mobile; retrieves/users lists the accounts of a
     * mobile for a key handed out for it (by mm_no, or for the SMS code by GET retrieves/password);
     * POST retrieves/password sets that account's password. mm_no also sends the reset's SMS code
     * to the account's mobile, which the SMS step then names masked.
     */
    private Map<String, Object> password(Call c, String p) {
        synchronized (store) {
            if (p.endsWith("/mm_no")) {
                String mmNo = c.param("mm_no");
                Map<String, Object> user = mmNo == null || !mmNo.matches("\\d+") ? null : store.users.get(Long.valueOf(mmNo));
                if (user == null) {
                    return result(CODE_FAIL, "账号不存在", null);
                }
                String mobile = (String) user.get("mobile");
                String key = "retrieve-" + Integer.toHexString(new Random().nextInt());
                store.retrieveKeys.put(key, mobile);
                String hidden = mobile.substring(0, 3) + "****" + mobile.substring(7);
                // the reset's SMS code goes to the account's mobile; the SMS step names it masked
                store.smsCodes.put(mobile, String.format("%06d", new Random().nextInt(1000000)));
                store.maskedMobiles.put(hidden, mobile);
                Map<String, Object> r = ok(null);
                r.put("uid", String.valueOf(user.get("user_id")));
                r.put("key", key);
                r.put("hidden_mobile", hidden);
                return r;
            }
            if (p.endsWith("retrieves/password") && "GET".equals(c.method)) {
                // the SMS code sent to the mobile buys a retrieve key
                String mobile = store.maskedMobiles.getOrDefault(c.param("mobile"), c.param("mobile"));
                String code = c.param("code");
                if (mobile == null || code == null || !code.equals(store.smsCodes.get(mobile))) {
                    return result(CODE_SMS_WRONG, "验证码错误", null);
                }
                store.smsCodes.remove(mobile);
                String key = "retrieve-" + Integer.toHexString(new Random().nextInt());
                store.retrieveKeys.put(key, mobile);
                Map<String, Object> r = ok(null);
                r.put("key", key);
                return r;
            }
            if (p.endsWith("retrieves/password")) {
                // a new password for the account (uid) the key was handed out for
                String uid = c.param("uid");
                Map<String, Object> user = uid == null || !uid.matches("\\d+") ? null : store.users.get(Long.valueOf(uid));
                if (user == null || !user.get("mobile").equals(store.retrieveKeys.get(c.param("key")))) {
                    return result(CODE_FAIL, "验证已失效", null);
                }
                // sent DES-encrypted with the app's key; kept as the MD5 the password login sends
                user.put("password", md5(desDecrypt(c.param("pwd"))));
                return ok(null);
            }
            if (p.endsWith("retrieves/users")) {
                String mobile = c.param("mobile");
                if (mobile == null || !mobile.equals(store.retrieveKeys.get(c.param("key")))) {
                    return result(CODE_FAIL, "验证已失效", null);
                }
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> user : store.users.values()) {
                    if (mobile.equals(user.get("mobile"))) {
                        items.add(store.map("uid", String.valueOf(user.get("user_id")), "nickname", user.get("nickname"),
                                "avatar", user.get("pic"), "finance", user.get("finance")));
                    }
                }
                Map<String, Object> r = ok(null);
                r.put("items", items);
                return r;
            }
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            Map<String, Object> user = store.users.get(me);
            Object set = user.get("password");
            if (set != null && !set.equals(c.param("old_password"))) {
                return result(CODE_FAIL, "原密码错误", null);
            }
            user.put("password", c.param("new_password"));
            return ok(null);
        }
    }

    /** The app's DES key (the password reset sends the new password encrypted with it). */
    private static final String APP_DES_KEY = "DES_KEY_PLACEHOLDER";

    /** Hex of DES/ECB/PKCS5 under the key's first 8 bytes, back to text. */
    private static String desDecrypt(String hex) {
        try {
            byte[] key = java.util.Arrays.copyOf(APP_DES_KEY.getBytes(StandardCharsets.UTF_8), 8);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "DES"));
            byte[] in = new byte[hex.length() / 2];
            for (int i = 0; i < in.length; i++) {
                in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher.doFinal(in), StandardCharsets.UTF_8);
        } catch (java.security.GeneralSecurityException | RuntimeException e) {
            throw new IllegalArgumentException("not the app's DES: " + hex, e);
        }
    }

    /** Lower-case hex MD5, as the app sends passwords. */
    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Binds a new mobile to the caller with the SMS code sent to it (mobile/bind, and mobile/complete,
     * the phone a third-party sign-in adds); refused for a wrong code or a number in use.
     */
    private Map<String, Object> bindMobile(Call c) {
        synchronized (store) {
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            String mobile = c.param("mobile");
            String code = c.param("code");
            if (mobile == null || code == null || !code.equals(store.smsCodes.get(mobile))) {
                return result(CODE_SMS_WRONG, "验证码错误", null);
            }
            boolean taken = store.users.values().stream().anyMatch(u -> mobile.equals(u.get("mobile")) && !me.equals(u.get("user_id")));
            if (taken) {
                return result(CODE_FAIL, "该手机号已注册", null);
            }
            store.smsCodes.remove(mobile);
            store.users.get(me).put("mobile", mobile);
            return ok(null);
        }
    }

    /** Users whose id equals the keyword or whose nickname contains it. */
    private Map<String, Object> searchUsers(Call c) {
        synchronized (store) {
            String keyword = c.param("keyword");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> user : store.users.values()) {
                if (keyword != null && (String.valueOf(user.get("user_id")).equals(keyword)
                        || String.valueOf(user.get("nickname")).contains(keyword))) {
                    list.add(store.view(user, caller(c)));
                }
            }
            return ok(list);
        }
    }

    private Map<String, Object> batchProfiles(Call c) {
        synchronized (store) {
            List<Object> list = new ArrayList<>();
            String ids = c.param("user_ids");
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                Map<String, Object> user = store.users.get(Long.valueOf(id.trim()));
                if (user != null) {
                    list.add(store.view(user, caller(c)));
                }
            }
            return ok(list);
        }
    }

    private Map<String, Object> updateProfile(Call c) {
        synchronized (store) {
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            Map<String, Object> user = store.users.get(me);
            for (String key : new String[]{"nickname", "nick_name", "pic", "sex", "birthday", "autograph", "location", "constellation", "height",
                    "weight", "vocation", "education", "emotion_status", "audio_autograph", "audio_time"}) {
                if (c.json != null && c.json.has(key) && !c.json.get(key).isJsonNull()) {
                    user.put(key, c.json.get(key).isJsonPrimitive() && c.json.get(key).getAsJsonPrimitive().isNumber()
                            ? (Object) c.json.get(key).getAsLong() : c.json.get(key).getAsString());
                } else if (c.json == null && c.params.containsKey(key)) {
                    user.put(key, c.params.get(key));
                }
            }
            if (c.json != null && c.json.has("interest") && c.json.get("interest").isJsonObject()) {
                user.put("interest", gson.fromJson(c.json.get("interest"), Map.class)); // tag lists by category
            }
            if (c.json != null ? c.json.has("sex") && !c.json.get("sex").isJsonNull() : c.params.containsKey("sex")) {
                store.sexUnset.remove(me);
            }
            // The app's profile edit names the nickname "nick_name", its list items "nickname": keep both.
            boolean nickName = c.json != null ? c.json.has("nick_name") : c.params.containsKey("nick_name");
            user.put(nickName ? "nickname" : "nick_name", user.get(nickName ? "nick_name" : "nickname"));
            return ok(store.view(user, me));
        }
    }

    /**
     * Binds the caller to the user who hands out this invite code; refused (HTTP 400, as the
     * Retrofit callers read refusals) for an unknown or own code or when already bound to another; null when bound.
     */
    private Map<String, Object> bindShareCode(Call c) {
        synchronized (store) {
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            String code = c.param("bind_share_code");
            boolean known = store.users.keySet().stream().anyMatch(id -> !id.equals(me) && store.inviteCodeOf(id).equals(code));
            Object bound = store.users.get(me).get("bind_share_code");
            if (!known || bound != null && !bound.equals(code)) {
                c.status = 400;
                return result(CODE_FAIL, known ? "已绑定过邀请码" : "邀请码无效，请确认邀请码是否正确", null);
            }
            store.users.get(me).put("bind_share_code", code);
            return null;
        }
    }

    /** The invite code the caller is bound to (InviteCodeInfoResult: bind_share_code, not under data). */
    private Map<String, Object> boundShareCode(Call c) {
        synchronized (store) {
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            Map<String, Object> r = ok(null);
            r.put("bind_share_code", store.users.get(me).get("bind_share_code"));
            return r;
        }
    }

    /** The newcomer checklist's server ticks for the caller (NewPPGuideData): whether they published a dynamic and have a video ringtone. */
    private Map<String, Object> newPPGuide(Call c) {
        synchronized (store) {
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            boolean dynamic = store.dynamics.stream().anyMatch(d -> me.equals(d.get("user_id")));
            return ok(store.map("has_dynamic", dynamic, "has_photo", false, "has3_greet", false, "has_pretty", false,
                    "has_used_crbt", store.users.get(me).get("use_in_crbt") != null, "has_open_hovel", false));
        }
    }

    /** Chat prices of the caller (im_price, pick_price, audio_price, set_cupid); an update sets the fields it names. */
    private Map<String, Object> price(Call c, String p) {
        synchronized (store) {
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            Map<String, Object> prices = store.prices(me);
            if (p.endsWith("/update")) {
                for (String key : new String[]{"im_price", "pick_price", "audio_price", "set_cupid"}) {
                    String v = c.param(key);
                    if (v != null) {
                        prices.put(key, key.equals("set_cupid") ? (Object) Boolean.valueOf(v) : (Object) Integer.valueOf(v));
                    }
                }
                return ok(null);
            }
            return ok(new LinkedHashMap<>(prices));
        }
    }

    private Map<String, Object> follow(Call c, String p) {
        synchronized (store) {
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            Set<Long> mine = store.follows.computeIfAbsent(me, k -> new LinkedHashSet<>());
            if (p.equals("/follow") || p.equals("/follow/cancel") || p.startsWith("/follow/black")) {
                String target = c.param("user_id");
                if (target == null || !store.users.containsKey(Long.valueOf(target))) {
                    return result(CODE_FAIL, "用户不存在", null);
                }
                if (p.startsWith("/follow/black")) { // block (/follow/black) or unblock (/follow/black/cancel)
                    Set<Long> blocked = store.blocks.computeIfAbsent(me, k -> new LinkedHashSet<>());
                    if (p.equals("/follow/black")) {
                        blocked.add(Long.valueOf(target));
                    } else {
                        blocked.remove(Long.valueOf(target));
                    }
                } else if (p.equals("/follow")) {
                    mine.add(Long.valueOf(target));
                } else {
                    mine.remove(Long.valueOf(target));
                }
                return ok(null);
            }
            if (p.equals("/follow/count")) {
                int fans = 0;
                for (Map.Entry<Long, Set<Long>> e : store.follows.entrySet()) {
                    if (e.getValue().contains(me)) {
                        fans++;
                    }
                }
                return ok(store.map("follows", mine.size(), "fans", fans, "friends", 0, "intimacy", 0));
            }
            if (p.equals("/follow/list")) {
                return followList(c, me);
            }
            return ok(null);
        }
    }

    /**
     * The ids a friends-page list holds: "follows" the users the caller follows, "fans" those who
     * follow the caller, "intimacy" and "friends" those the caller follows who follow back.
     */
    private List<Long> followIds(String type, Long me) {
        List<Long> ids = new ArrayList<>();
        Set<Long> mine = store.follows.getOrDefault(me, Collections.emptySet());
        if ("fans".equals(type)) {
            for (Map.Entry<Long, Set<Long>> e : store.follows.entrySet()) {
                if (e.getValue().contains(me)) {
                    ids.add(e.getKey());
                }
            }
            return ids;
        }
        for (Long id : mine) {
            if ((!"intimacy".equals(type) && !"friends".equals(type))
                    || store.follows.getOrDefault(id, Collections.emptySet()).contains(me)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** One page (page from 1, size) of a friends-page list of the caller (PPFriendsDataInfo: data.items). */
    private Map<String, Object> followList(Call c, Long me) {
        List<Long> ids = followIds(c.param("type"), me);
        int size = c.param("size") == null ? ids.size() : Math.max(1, Integer.parseInt(c.param("size")));
        int from = c.param("page") == null ? 0 : (Integer.parseInt(c.param("page")) - 1) * size;
        List<Object> items = new ArrayList<>();
        for (int i = Math.max(0, from); i < ids.size() && i < from + size; i++) {
            items.add(store.view(store.users.get(ids.get(i)), me));
        }
        return ok(store.map("items", items, "total", ids.size()));
    }

    /** The friends page's tab counts (PPFriendsTabInfo): the sizes of its four lists. */
    private Map<String, Object> followTabCounts(Call c) {
        synchronized (store) {
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            return ok(store.map("intimacy", followIds("intimacy", me).size(), "friends", followIds("friends", me).size(),
                    "follows", followIds("follows", me).size(), "fans", followIds("fans", me).size()));
        }
    }

    /**
     * The caller's chat counts of the day (ChatDayCountResult): the users greeted (contacted,
     * day_new_count), the greetings per user (day_msg_count), and the limit tiers with the one that
     * applies (limit_key: the highest tier whose recharge the caller's recharge reaches).
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> chatDayCount(Call c) {
        synchronized (store) {
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            Map<String, Object> perUser = new LinkedHashMap<>();
            for (Map<String, Object> g : store.greetings) {
                if (me.equals(g.get("from"))) {
                    String to = String.valueOf(g.get("to"));
                    Map<String, Object> count = (Map<String, Object>) perUser.computeIfAbsent(to, k -> store.map("count", 0L));
                    count.put("count", ((Number) count.get("count")).longValue() + 1);
                }
            }
            List<Long> contacted = new ArrayList<>();
            for (String id : perUser.keySet()) {
                contacted.add(Long.valueOf(id));
            }
            double recharge = ((Number) store.users.get(me).getOrDefault("recharge", 0)).doubleValue();
            int limitKey = 0;
            for (int i = 0; i < store.chatLimits.size(); i++) {
                if (recharge >= ((Number) store.chatLimits.get(i).get("recharge")).doubleValue()) {
                    limitKey = i;
                }
            }
            // ChatDayCountResult reads its fields beside code and msg, not under data
            Map<String, Object> r = ok(null);
            r.putAll(store.map("contacted", contacted, "day_new_count", contacted.size(), "day_msg_count", perUser,
                    "limit_infos", store.chatLimits, "limit_key", limitKey, "recharge", recharge));
            return r;
        }
    }

    /** The square's header: how many wishes all love stories have received. */
    private Map<String, Object> loveStoryTotalWishCount() {
        synchronized (store) {
            int total = 0;
            for (Map<String, Object> story : store.loveStories) {
                total += ((Number) story.get("wish_count")).intValue();
            }
            return ok(store.map("count", total));
        }
    }

    /**
     * A user's dedicated customer-service group (ExclusiveCSInfo), made on the first ask, at the
     * user's service level: "VIP" (its chat opens) or, by default, "NORMAL" (the help centre opens).
     */
    private Map<String, Object> chamberlainInfo(Call c) {
        synchronized (store) {
            String asked = c.param("userId");
            Map<String, Object> user = asked == null || !asked.matches("\\d+") ? null : store.users.get(Long.valueOf(asked));
            if (user == null) {
                return result(CODE_FAIL, "用户不存在", null);
            }
            Map<String, Object> group = store.csGroups.computeIfAbsent((Long) user.get("user_id"), id -> store.map(
                    "userId", id, "groupId", store.nextId++, "groupName", "专属客服", "groupPic", "",
                    "groupServiceTeams", List.of("9001")));
            group.put("groupLevel", store.csLevels.getOrDefault((Long) user.get("user_id"), "NORMAL"));
            return ok(new LinkedHashMap<>(group));
        }
    }

    /** The help centre's questions by category (CsQuestionsAllResult: data, categories with their problems). */
    private Map<String, Object> csQuestions() {
        synchronized (store) {
            return ok(new ArrayList<>(store.csQuestions));
        }
    }

    /** The help centre's search (CsQuestionSearchData: items, total): the questions whose title holds the title asked, all for none, a page at a time. */
    private Map<String, Object> csQuestionSearch(Call c) {
        synchronized (store) {
            String title = c.param("title");
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> category : store.csQuestions) {
                for (Object problem : (List<?>) category.get("problems")) {
                    if (title == null || String.valueOf(((Map<?, ?>) problem).get("title")).contains(title.trim())) {
                        found.add(problem);
                    }
                }
            }
            return ok(store.map("items", new ArrayList<>(onePage(c, found, "page", "size", 20)), "total", found.size()));
        }
    }

    /**
     * Each user's phrases (常用语): the chat's fetch answers them with the hot topics (PhraseData),
     * create appends one (PhraseAddData.result 1: listed at once), the topics upload appends each
     * text it sends and delete removes the one named.
     */
    private Map<String, Object> phrases(Call c, String p) {
        synchronized (store) {
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            List<Map<String, Object>> mine = store.phrases.computeIfAbsent(me, k -> new ArrayList<>());
            if (p.equals("/common/my-phrases-and-hot-topics")) {
                return ok(store.map("phrases", new ArrayList<>(mine), "hotTopics", new ArrayList<>(store.hotTopics)));
            }
            if (p.equals("/phrase/delete")) {
                return mine.removeIf(ph -> ph.get("id").equals(c.param("phraseId"))) ? ok(null) : result(CODE_FAIL, "常用语不存在", null);
            }
            List<String> texts = new ArrayList<>();
            if (p.equals("/phrase/create") && c.param("text") != null) {
                texts.add(c.param("text"));
            } else if (p.equals("/phrase/topics/upload") && c.json != null && c.json.has("texts")) {
                c.json.getAsJsonArray("texts").forEach(t -> texts.add(t.getAsString()));
            } else {
                c.status = 400;
                return result(CODE_FAIL, "内容不能为空", null);
            }
            for (String text : texts) {
                mine.add(store.map("id", String.valueOf(store.nextId++), "text", text, "timestamp", System.currentTimeMillis()));
            }
            return ok(p.equals("/phrase/create") ? store.map("result", 1) : null);
        }
    }

    /**
     * Private chat backgrounds (PrivateChatBgItem): the store's backgrounds for the chat with target_id,
     * the one the caller chose for it selected (state 2, the others 1); choosing one by its url keeps it,
     * and the peer's profile then carries it (used_background_image).
     */
    private Map<String, Object> chatBackground(Call c, String p) {
        synchronized (store) {
            Long me = caller(c);
            String target = c.param("target_id");
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            if (target == null || !target.matches("\\d+") || !store.users.containsKey(Long.valueOf(target))) {
                return result(CODE_FAIL, "用户ID异常", null);
            }
            Map<Long, String> mine = store.usedBackgrounds.computeIfAbsent(me, k -> new LinkedHashMap<>());
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> bg : store.chatBackgrounds) {
                String url = baseUrl() + FILES_PATH + bg.get("file");
                list.add(store.map("desc", bg.get("desc"), "type", 1, "sort", bg.get("sort"), "url", url,
                        "state", url.equals(mine.get(Long.valueOf(target))) ? 2 : 1));
            }
            if (p.endsWith("/get-chat-background-img")) {
                return ok(list);
            }
            String url = c.param("url");
            if (list.stream().noneMatch(item -> ((Map<?, ?>) item).get("url").equals(url))) {
                return result(CODE_FAIL, "设置失败-背景无效", null);
            }
            mine.put(Long.valueOf(target), url);
            return ok(null);
        }
    }

    /** Whether the user has signed in to the family today (/family/sign). */
    private boolean signedToday(String familyId, Long userId) {
        synchronized (store) {
            return store.familySigns.contains(familySign(familyId, userId));
        }
    }

    /** A user's sign-in to a family today, as Store.familySigns keeps it. */
    private static String familySign(String familyId, Long userId) {
        return familyId + "/" + userId + "/" + java.time.LocalDate.now();
    }

    private Map<String, Object> dynamic(Call c, String p) {
        synchronized (store) {
            Long me = caller(c);
            if (p.equals("/dynamic/push")) {
                if (me == null) {
                    return result(CODE_NOT_LOGGED_IN, "请先登录", null);
                }
                Map<String, Object> user = store.users.get(me);
                Map<String, Object> post = store.map("id", store.nextId++, "user_id", me,
                        "nickname", user.get("nickname"), "pic", user.get("pic"), "sex", user.get("sex"),
                        "text", c.param("text"), "timestamp", System.currentTimeMillis(), "likes_count", 0,
                        "files", c.json != null && c.json.has("files") ? gson.fromJson(c.json.get("files"), List.class) : new ArrayList<>());
                store.dynamics.add(0, post);
                return ok(null);
            }
            if (p.equals("/dynamic/del")) {
                String id = c.param("id");
                store.dynamics.removeIf(d -> String.valueOf(d.get("id")).equals(id) && d.get("user_id").equals(me));
                return ok(null);
            }
            if (p.equals("/dynamic/likes")) {
                for (Map<String, Object> d : store.dynamics) {
                    if (String.valueOf(d.get("id")).equals(c.param("id"))) {
                        d.put("likes_count", ((Number) d.get("likes_count")).intValue() + 1);
                    }
                }
                return ok(null);
            }
            String look = c.param("look_user_id");
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> d : store.dynamics) {
                if (look == null || String.valueOf(d.get("user_id")).equals(look)) {
                    items.add(withAuthor(d));
                }
            }
            // /intimate/dynamic pages by pageNum and pageSize, /dynamic/page by page_num and page_size
            boolean camel = p.equals("/intimate/dynamic");
            List<Object> page = onePage(c, items, camel ? "pageNum" : "page_num", camel ? "pageSize" : "page_size", 10);
            return ok(store.map("items", new ArrayList<>(page), "total", items.size()));
        }
    }

    /** A feed row with its author's age and level as the author's profile holds them. */
    private Map<String, Object> withAuthor(Map<String, Object> post) {
        Map<String, Object> row = new LinkedHashMap<>(post);
        Map<String, Object> author = store.users.get(post.get("user_id"));
        if (author != null) {
            row.put("age", author.get("age"));
            row.put("level", author.get("level"));
        }
        return row;
    }

    /** The page of all that the call names (its page parameter counts from 1, the first when unnamed), of its size parameter's items or defaultSize. */
    private static <T> List<T> onePage(Call c, List<T> all, String page, String size, int defaultSize) {
        int n = c.param(size) == null ? defaultSize : Integer.parseInt(c.param(size));
        int from = c.param(page) == null ? 0 : (Integer.parseInt(c.param(page)) - 1) * n;
        return all.subList(Math.min(from, all.size()), Math.min(from + n, all.size()));
    }

    /**
     * A user's album as the app reads it (PhotoResult's data, a profile's photo): its items and their total;
     * a private item is encrypt to a viewer other than its owner until that viewer has unlocked it.
     */
    private Map<String, Object> albumList(List<Map<String, Object>> album, Long viewer) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> photo : album) {
            Map<String, Object> item = new LinkedHashMap<>(photo);
            item.put("encrypt", Boolean.TRUE.equals(photo.get("encrypt")) && !photo.get("user_id").equals(viewer)
                    && !store.unlocks.getOrDefault(String.valueOf(photo.get("_id")), Collections.emptySet()).contains(viewer));
            items.add(item);
        }
        return store.map("items", items, "total", album.size());
    }

    /** The items of one type of a user's album (0 photos, an item with no type among them; 1 videos); all of them for no type. */
    private static List<Map<String, Object>> ofType(List<Map<String, Object>> album, String type) {
        return type == null ? album
                : album.stream().filter(ph -> type.equals(String.valueOf(ph.getOrDefault("type", 0)))).collect(Collectors.toList());
    }

    /**
     * Keeps a user's video ringtone: live at once (use_in_crbt, which profiles and calls show, and crbt, which the
     * ringtone square lists), as the stand-in has nobody to review it (no audit_in_crbt).
     */
    private Map<String, Object> keepCrbt(long userId, Object url) {
        Map<String, Object> user = store.users.get(userId);
        user.put("use_in_crbt", url);
        user.put("crbt", url);
        user.remove("audit_in_crbt");
        return ok(null);
    }

    private Map<String, Object> photos(Call c, String p) {
        synchronized (store) {
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            List<Map<String, Object>> mine = store.photos.computeIfAbsent(me, k -> new ArrayList<>());
            if (p.equals("/user/photos") || p.equals("/photo/page")) {
                // a user's album (PhotoResult: data.items), anyone's by user_id; both list one type of it (0 photos, 1 videos)
                String of = c.param("user_id");
                List<Map<String, Object>> album = of == null || !of.matches("\\d+") ? mine
                        : store.photos.getOrDefault(Long.valueOf(of), Collections.emptyList());
                Map<String, Object> list = albumList(ofType(album, c.param("type")), me);
                if (p.equals("/user/photos")) { // the list the player and viewers show: a locked item's media is not handed out
                    ((List<Map<String, Object>>) list.get("items")).forEach(it -> {
                        if (Boolean.TRUE.equals(it.get("encrypt"))) {
                            it.remove("url");
                        }
                    });
                }
                return ok(list);
            }
            if (p.contains("unlock")) {
                // a private photo is unlocked once for each viewer with 400 lemons of the caller's balance (a video
                // with 1000, as the pay dialog says), refused when short
                String id = c.param("id");
                Set<Long> unlocked = store.unlocks.computeIfAbsent(id, k -> new LinkedHashSet<>());
                long price = store.photos.values().stream().flatMap(List::stream)
                        .anyMatch(ph -> String.valueOf(ph.get("_id")).equals(id) && Integer.valueOf(1).equals(ph.get("type"))) ? 1000 : 400;
                if (!unlocked.contains(me)) {
                    if (store.coins(me) < price) {
                        c.status = 400;
                        return result(CODE_FAIL, "柠檬余额不足", null);
                    }
                    store.setCoins(me, store.coins(me) - price);
                    unlocked.add(me);
                }
            } else if (p.contains("add")) {
                long id = store.nextId++;
                mine.add(store.map("_id", id, "id", String.valueOf(id), "url", c.param("url", "pic_url", "key")));
            } else if (p.contains("del")) {
                String id = c.param("id", "photo_id", "_id");
                mine.removeIf(ph -> String.valueOf(ph.get("_id")).equals(id));
            } else if (p.equals("/user/photo/usage")) {
                // her own item (id) put to a use: CRBT (设为彩铃) keeps its url as keepCrbt does; PHOTO_WALL keeps nothing
                // (the profile's banner reads photo covers only)
                String id = c.param("id");
                Map<String, Object> item = mine.stream().filter(ph -> String.valueOf(ph.get("_id")).equals(id)).findFirst().orElse(null);
                if (item == null) {
                    c.status = 400;
                    return result(CODE_FAIL, "视频不存在", null);
                }
                return "CRBT".equals(c.param("usage")) ? keepCrbt(me, item.get("url")) : ok(null);
            }
            return ok(new ArrayList<>(mine));
        }
    }

    /** An uploaded photo or video reported by its uploader (PPUploadRequest: url, format, type, need_pay): added to the caller's album, private when need_pay. */
    private Map<String, Object> reportUploadPhoto(Call c) {
        synchronized (store) {
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            String url = c.param("url");
            if (url == null || url.isEmpty()) {
                return result(CODE_FAIL, "上传失败", null);
            }
            store.addPhoto(me, url);
            List<Map<String, Object>> album = store.photos.get(me);
            String type = c.param("type");
            album.get(album.size() - 1).putAll(store.map("format", c.param("format"),
                    "type", type == null ? 0 : Integer.parseInt(type), "timestamp", System.currentTimeMillis(),
                    "user_id", me, "encrypt", Boolean.parseBoolean(c.param("need_pay"))));
            return ok(null);
        }
    }

    /**
     * A star's album as the gallery reads it (StarPhotoListResult: _id, url, short_url, title, timestamp,
     * praise), paged by page/size; and a signed-in user's praise of a photo by its short_url, once per user.
     */
    private Map<String, Object> starPhotos(Call c, String p, String[] seg) {
        synchronized (store) {
            if (p.equals("/photo/praise")) {
                Long me = caller(c);
                if (me == null) {
                    return result(CODE_NOT_LOGGED_IN, "请先登录", null);
                }
                String shortUrl = c.param("short_url");
                if (store.photos.values().stream().flatMap(List::stream).noneMatch(ph -> ("p" + ph.get("_id")).equals(shortUrl))) {
                    return result(CODE_FAIL, "照片不存在", null);
                }
                return store.praises.computeIfAbsent(shortUrl, k -> new LinkedHashSet<>()).add(me) ? ok(null)
                        : result(CODE_FAIL, "已经赞过了", null);
            }
            List<Map<String, Object>> album = store.photos.getOrDefault(Long.valueOf(seg[2]), Collections.emptyList());
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> photo : onePage(c, album, "page", "size", 30)) {
                String shortUrl = "p" + photo.get("_id");
                list.add(store.map("_id", photo.get("_id"), "url", photo.get("url"), "short_url", shortUrl, "thumbnail", photo.get("url"),
                        "title", photo.getOrDefault("title", ""), "timestamp", photo.getOrDefault("timestamp", 0L),
                        "praise", store.praises.getOrDefault(shortUrl, Collections.emptySet()).size()));
            }
            return ok(list);
        }
    }

    /**
     * Families: the square lists them by prestige, a page at a time (page, size, 20 when unnamed; total the whole count); a signed-in user without a family joins one, and signs in to a family once a day.
     * Its managers (patriarch, deputy) write the announcement and set members' roles (a patriarch any, a deputy elders; the
     * patriarch hands his role on), and they and the elders kick and mute the members below them; anyone else is refused.
     */
    private Map<String, Object> family(Call c, String p) {
        synchronized (store) {
            Long me = caller(c);
            if (p.equals("/family/list")) {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> f : store.families) {
                    Map<String, Object> v = new LinkedHashMap<>(f);
                    v.remove("members");
                    list.add(v);
                }
                return ok(store.map("list", new ArrayList<>(onePage(c, list, "page", "size", 20)), "total", list.size()));
            }
            Map<String, Object> f = store.family(c.param("family_id", "id"));
            if (p.equals("/family/members") || p.equals("/family/all-members") || p.equals("/family/mute-list") || p.equals("/family/mute/list")) {
                // the members with their roles and today's prestige (a sign-in gives the family 5, 签到成功，家族威望值+5), or those
                // muted with the time their mute ends (timestamp, ms)
                Map<Long, Long> mutes = f == null ? Collections.emptyMap() : store.familyMutes(f);
                mutes.values().removeIf(end -> end <= System.currentTimeMillis());
                List<Object> list = new ArrayList<>();
                for (Object id : f == null ? List.of() : p.contains("mute") ? mutes.keySet() : (List<?>) f.get("members")) {
                    Map<String, Object> u = store.users.get(id);
                    Map<String, Object> member = store.map("id", String.valueOf(id), "nickname", u.get("nickname"), "sex", u.get("sex"),
                            "pic", "", "family_role", u.getOrDefault("family_role", "DEFAULT"),
                            "today_prestige", String.valueOf(signedToday((String) f.get("id"), (Long) id) ? 5 : 0));
                    if (mutes.containsKey(id)) {
                        member.put("timestamp", mutes.get(id));
                    }
                    list.add(member);
                }
                return ok(store.map("list", list));
            }
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            if (p.matches("/family/(announcement/update|set-role|kick|member/kick|batch-kick|chat-mute|member/mute|remove-mute|member/unmute)")) {
                return manageFamily(c, p, f, me);
            }
            if (p.equals("/family/sign")) {
                // today's sign-in, once a day: the family page answers its sign from it
                String id = c.param("family_id", "id");
                if (id == null || !store.familySigns.add(familySign(id, me))) {
                    c.status = 400;
                    return result(CODE_FAIL, id == null ? "家族不存在" : "今天已经签到过了", null);
                }
                return ok(null);
            }
            if (p.equals("/family/join")) {
                if (f == null) {
                    return result(CODE_FAIL, "家族不存在", null);
                }
                if (store.users.get(me).get("family_id") != null) {
                    return result(CODE_FAIL, "你已加入家族", null);
                }
                @SuppressWarnings("unchecked")
                List<Long> members = (List<Long>) f.get("members");
                members.add(me);
                store.users.get(me).put("family_id", f.get("id"));
                store.users.get(me).put("family_role", "DEFAULT");
                return ok(null);
            }
            return ok(null);
        }
    }

    /** A family's roles, highest first: a manager acts only on the members below them. */
    private static final List<String> FAMILY_ROLES = List.of("PATRIARCH", "DEPUTY", "ELDERS", "DEFAULT");

    /** A user's rank in the family: 0 for its patriarch to 3 for a plain member, 4 for one who is not a member. */
    private int familyRank(Map<String, Object> f, Long user) {
        if (user == null || !((List<?>) f.get("members")).contains(user)) {
            return FAMILY_ROLES.size();
        }
        return FAMILY_ROLES.indexOf((String) store.users.get(user).getOrDefault("family_role", "DEFAULT"));
    }

    /** The announcement, a role, kicks and mutes, as a manager of the family changes them (see family). */
    private Map<String, Object> manageFamily(Call c, String p, Map<String, Object> f, Long me) {
        if (f == null) {
            c.status = 400;
            return result(CODE_FAIL, "家族不存在", null);
        }
        int rank = familyRank(f, me);
        boolean mute = p.endsWith("/chat-mute") || p.endsWith("/member/mute");
        String role = c.param("role");
        String minutes = c.param("time", "minutes");
        boolean allowed;
        if (p.endsWith("/announcement/update")) {
            allowed = rank <= 1 && c.param("text") != null;
        } else if (p.endsWith("/set-role")) {
            allowed = rank <= 1 && FAMILY_ROLES.contains(role) && (rank == 0 || FAMILY_ROLES.indexOf(role) > rank);
        } else {
            allowed = rank <= 2 && (!mute || minutes != null && minutes.matches("\\d+"));
        }
        // the members acted on (to_id and user_ids: a comma-separated list), each below the caller
        String to = c.param("to_id", "user_ids", "uid", "user_id");
        List<Long> targets = new ArrayList<>();
        for (String id : to == null ? new String[0] : to.split(",")) {
            Long target = id.matches("\\d+") ? Long.valueOf(id) : null;
            allowed &= rank < familyRank(f, target) && familyRank(f, target) < FAMILY_ROLES.size();
            targets.add(target);
        }
        if (!allowed || targets.isEmpty() && !p.endsWith("/announcement/update")) {
            c.status = 400;
            return result(CODE_FAIL, "没有权限", null);
        }
        Map<Long, Long> mutes = store.familyMutes(f);
        for (Long target : targets) {
            Map<String, Object> user = store.users.get(target);
            if (p.endsWith("/set-role")) {
                user.put("family_role", role);
                if ("PATRIARCH".equals(role)) {
                    store.users.get(me).put("family_role", "DEFAULT"); // the patriarch hands his role on
                }
            } else if (p.contains("kick")) {
                ((List<?>) f.get("members")).remove(target);
                user.remove("family_id");
                user.remove("family_role");
                mutes.remove(target);
            } else if (mute) {
                mutes.put(target, System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(Long.parseLong(minutes)));
            } else {
                mutes.remove(target);
            }
        }
        if (p.endsWith("/announcement/update")) {
            f.put("announcement", c.param("text"));
        }
        return ok(null);
    }

    /** Love stories: the square lists them by its tab (the caller's own, the newest or the most wished first), a page at a time, and lets a signed-in caller publish, the detail says whether the caller has wished the couple well, a wish is counted once and listed; the feed's banner ranks the stories with a cover and the publish screen gets the caller's last partner. */
    private Map<String, Object> loveStory(Call c, String p) {
        synchronized (store) {
            Long me = caller(c);
            if (p.equals("/love-story/create") || p.equals("/love-story/update")) {
                return saveLoveStory(c, p, me);
            }
            if (p.equals("/love-story/check-publish")) {
                // the square's 发布脱单故事 asks first (BaseResult): a signed-in caller may publish
                return me == null ? result(CODE_NOT_LOGGED_IN, "请先登录", null) : ok(null);
            }
            if (p.equals("/love-story/comments")) {
                // the detail's wish list (LoveStoryCommentlResult.data): the story's wishes, newest first, a page at a time
                String id = c.param("love_story_id");
                List<Object> wishes = new ArrayList<>();
                store.loveStoryWishes.stream().filter(w -> w.get("love_story_id").equals(id)).forEach(w -> wishes.add(0, w));
                return ok(new ArrayList<>(onePage(c, wishes, "page", "size", 20)));
            }
            if (p.equals("/love-story/rank")) {
                // the feed's banner (LoveStoryRank.ranking_list): the stories with a cover, most wished first (as 热门), each its id and cover
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> s : loveStoriesBy("wish_count")) {
                    Map<String, Object> cover = loveStoryCover(s);
                    if (cover != null) {
                        items.add(store.map("id", s.get("id"), "cover", cover));
                    }
                }
                return ok(store.map("ranking_list", items));
            }
            if (p.equals("/love-story/lastLover")) {
                // the publish screen's partner (LoveStoryLastLoverInfo): the lover of the caller's latest story, none without one
                Map<String, Object> last = null;
                for (Map<String, Object> s : store.loveStories) {
                    if (me != null && me.equals(((Map<?, ?>) s.get("user")).get("user_id"))) {
                        last = s;
                    }
                }
                Map<?, ?> lover = last == null ? null : (Map<?, ?>) last.get("lover_user");
                return ok(lover == null ? store.map() : store.map("last_lover", store.map("user_id", String.valueOf(lover.get("user_id")),
                        "nickname", lover.get("nickname"), "pic", lover.get("pic"))));
            }
            List<Map<String, Object>> stories = store.loveStories;
            if (p.equals("/love-story/page")) {
                // the square's tab (PPLoveStoryFragment): 2 我的 the caller's own stories, 1 热门 the most wished first,
                // 0 最新 the newest first (of one timestamp, the later stored); a page at a time
                String tab = c.param("tab");
                stories = loveStoriesBy("1".equals(tab) ? "wish_count" : "timestamp");
                stories.removeIf(s -> "2".equals(tab) && (me == null || !me.equals(((Map<?, ?>) s.get("user")).get("user_id"))));
                stories = onePage(c, stories, "pageNum", "pageSize", 20);
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> story : stories) {
                Map<String, Object> v = new LinkedHashMap<>(story);
                Set<?> wishers = (Set<?>) v.remove("wishers");
                v.put("has_wished", me != null && wishers.contains(me));
                Map<String, Object> cover = loveStoryCover(story);
                if (cover != null) {
                    v.put("cover", cover);
                }
                if (p.equals("/love-story/page")) {
                    list.add(v);
                } else if (String.valueOf(story.get("id")).equals(c.param("loveStoryId", "love_story_id"))) {
                    if (p.equals("/love-story/wish")) {
                        if (me == null) {
                            return result(CODE_NOT_LOGGED_IN, "请先登录", null);
                        }
                        @SuppressWarnings("unchecked")
                        Set<Long> all = (Set<Long>) story.get("wishers");
                        if (all.add(me)) {
                            story.put("wish_count", ((Number) story.get("wish_count")).intValue() + 1);
                            store.loveStoryWishes.add(store.map("id", String.valueOf(store.nextId++), "love_story_id", story.get("id"),
                                    "user", userWithAgeAndLevel(me), "text", "祝你们幸福", "wish", true, "timestamp", System.currentTimeMillis()));
                        }
                        return ok(null);
                    }
                    return ok(v);
                }
            }
            return p.equals("/love-story/page") ? ok(list) : result(CODE_FAIL, "故事不存在", null);
        }
    }

    /** The love stories ordered by this number, highest first; of one value, the later stored first. */
    private List<Map<String, Object>> loveStoriesBy(String key) {
        List<Map<String, Object>> stories = new ArrayList<>(store.loveStories);
        Collections.reverse(stories);
        stories.sort(java.util.Comparator.comparingLong(s -> -((Number) s.get(key)).longValue()));
        return stories;
    }

    /** A story's cover (LoveStoryCover: type, url, format): its first file's, null when it has no files. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> loveStoryCover(Map<String, Object> story) {
        List<?> files = (List<?>) story.get("files");
        if (files == null || files.isEmpty()) {
            return null;
        }
        Map<String, Object> cover = new LinkedHashMap<>((Map<String, Object>) files.get(0));
        cover.keySet().retainAll(List.of("type", "url", "format"));
        return cover;
    }

    /** A story the caller publishes with a lover and stage (create), or new text and files for the caller's story (update). */
    private Map<String, Object> saveLoveStory(Call c, String p, Long me) {
        if (me == null) {
            return result(CODE_NOT_LOGGED_IN, "请先登录", null);
        }
        String text = c.param("text");
        List<?> files = c.json != null && c.json.has("files") ? gson.fromJson(c.json.get("files"), List.class) : new ArrayList<>();
        if (text == null) {
            return result(CODE_FAIL, "故事内容不能为空", null);
        }
        if (p.equals("/love-story/update")) {
            for (Map<String, Object> story : store.loveStories) {
                if (story.get("id").equals(c.param("love_story_id")) && me.equals(((Map<?, ?>) story.get("user")).get("user_id"))) {
                    story.put("text", text);
                    story.put("files", files);
                    return ok(null);
                }
            }
            return result(CODE_FAIL, "故事不存在", null);
        }
        String lover = c.param("lover_user_id");
        Map<String, Object> loverUser = lover == null || !lover.matches("\\d+") ? null : store.users.get(Long.valueOf(lover));
        if (loverUser == null) {
            return result(CODE_FAIL, "请选择脱单对象", null);
        }
        // the stage's name as the publish screen offers it (PPPublishLoveStoryActivity: 0 约会 .. 3 结婚)
        int stage = c.param("stage") == null ? 1 : Integer.parseInt(c.param("stage"));
        java.util.function.Function<Map<String, Object>, Map<String, Object>> brief = u -> store.map("user_id", u.get("user_id"),
                "nickname", u.get("nickname"), "sex", u.get("sex"), "pic", u.get("pic"));
        store.loveStories.add(store.map("id", String.valueOf(store.nextId++),
                "user", brief.apply(store.users.get(me)), "lover_user", brief.apply(loverUser),
                "stage", stage, "stage_str", new String[]{"我们约会了", "我们恋爱了", "我们订婚了", "我们结婚了"}[stage], "status", 1,
                "short_text", text.length() > 20 ? text.substring(0, 20) : text, "text", text, "files", files,
                "wish_count", 0, "timestamp", System.currentTimeMillis(), "wishers", new LinkedHashSet<Long>()));
        return ok(null);
    }

    /** The home lists (recommend, same city, …): every user but the caller, the page that page_num and page_size name (20 a page). */
    private Map<String, Object> pickStarPage(Call c) {
        synchronized (store) {
            Long me = caller(c);
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> user : store.users.values()) {
                if (!user.get("user_id").equals(me)) {
                    items.add(store.view(user, me));
                }
            }
            List<Object> page = new ArrayList<>(onePage(c, items, "page_num", "page_size", 20));
            return ok(store.map("items", page, "list", page, "recommend_ids", new ArrayList<>()));
        }
    }

    /**
     * Intimacy: 10 between users who follow each other, and the gifts between them. The home's intimacy tab lists
     * those users (IntimacyHomeListResult: data.items), the page that page and size name (20 a page); level-info answers a pair's level by the
     * levels' thresholds (none: no data); maxUserRecent the user of highest intimacy (none: empty).
     */
    private Map<String, Object> intimacy(Call c, String p) {
        synchronized (store) {
            Long me = caller(c);
            if (p.equals("/intimate/level-info")) {
                String other = c.param("ppUserId");
                long val = other == null || !other.matches("\\d+") ? 0 : intimacy(me, Long.valueOf(other));
                if (val == 0) {
                    return ok(null);
                }
                int level = intimacyLevel(val);
                Long next = (Long) store.intimacyLevels.get(String.valueOf(level + 1));
                return ok(store.map("level", level, "intimate_val", val, "next_level_need_val", next == null ? 0 : next - val,
                        "levels", store.intimacyLevels, "permission_levels", store.intimacyPermissions));
            }
            List<Object> items = new ArrayList<>();
            Long best = null;
            for (Long id : me == null ? Collections.<Long>emptySet() : store.follows.getOrDefault(me, Collections.emptySet())) {
                long intimate = intimacy(me, id);
                if (intimate > 0) {
                    Map<String, Object> v = store.view(store.users.get(id), me);
                    v.put("intimate", intimate);
                    items.add(v);
                    if (best == null || intimate > intimacy(me, best)) {
                        best = id;
                    }
                }
            }
            return p.equals("/expend/maxUserRecent") ? ok(store.map("user_ids", best == null ? List.of() : List.of(best)))
                    : ok(store.map("items", new ArrayList<>(onePage(c, items, "page", "size", 20))));
        }
    }

    /** Two users' intimacy: 10 while they follow each other, and price x count of each gift either has sent the other. */
    private long intimacy(Long a, Long b) {
        long val = a != null && store.follows.getOrDefault(a, Collections.emptySet()).contains(b)
                && store.follows.getOrDefault(b, Collections.emptySet()).contains(a) ? 10 : 0;
        for (Map<String, Object> sent : store.giftsSent) {
            List<?> to = (List<?>) sent.get("to");
            if (sent.get("from").equals(a) && to.contains(String.valueOf(b)) || sent.get("from").equals(b) && to.contains(String.valueOf(a))) {
                val += (Long) sent.get("value");
            }
        }
        return val;
    }

    /** The level an intimacy reaches: the last of the store's levels whose threshold it meets (0 below the first). */
    private int intimacyLevel(long val) {
        int level = 0;
        while (store.intimacyLevels.containsKey(String.valueOf(level + 1)) && val >= (Long) store.intimacyLevels.get(String.valueOf(level + 1))) {
            level++;
        }
        return level;
    }

    /** A greeting to a user: stored, and answered with the greeting text the app then puts in the chat. */
    private Map<String, Object> sayHello(Call c) {
        return greeting(c, store.map("greet", List.of(store.map("greet_type", "TEXT", "content", "你好呀，很高兴认识你")),
                "add_msg_id", "", "add_cupid_list", false));
    }

    /** A chat-up (搭讪) of a user: stored with the greetings; no gift named, so the app shows its default one. */
    private Map<String, Object> chatUp(Call c) {
        return greeting(c, store.map());
    }

    /** Stores the caller's greeting to the user named by userId and answers with data, or refuses. */
    private Map<String, Object> greeting(Call c, Map<String, Object> data) {
        synchronized (store) {
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            String to = c.param("userId");
            if (to == null || !to.matches("\\d+") || !store.users.containsKey(Long.valueOf(to))) {
                return result(CODE_FAIL, "用户不存在", null);
            }
            store.greetings.add(store.map("from", me, "to", Long.valueOf(to)));
            return ok(data);
        }
    }

    /** The lemons opening a love house costs (the open dialogs' price while no config names open_love_house_price). */
    private static final long LOVE_HOUSE_PRICE = 9999;

    /**
     * Love houses: the caller invites a user they follow to open one, or opens one with a user for
     * LOVE_HOUSE_PRICE lemons (refused when short); a pair's house state (1 open, 0 none) and savings
     * jar (state 1 with a house, else 2 until one is opened); the list shows the caller's houses; the invite list the
     * users the caller follows, a page at a time (page_num, page_size, 50 when unnamed: the app sends only page_num).
     */
    private Map<String, Object> loveHouse(Call c, String p) {
        synchronized (store) {
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            List<Object> list = new ArrayList<>();
            if (p.equals("/true-love-hovel/invite-list")) {
                for (Long id : store.follows.getOrDefault(me, Collections.emptySet())) {
                    Map<String, Object> u = store.users.get(id);
                    list.add(store.map("user_id", String.valueOf(id), "nickname", u.get("nickname"), "sex", u.get("sex"),
                            "age", u.get("age"), "pic", "", "level", String.valueOf(u.get("level"))));
                }
                return ok(new ArrayList<>(onePage(c, list, "page_num", "page_size", 50)));
            }
            String target = c.param("target_id", "user_id");
            Long peer = target == null || !target.matches("\\d+") || !store.users.containsKey(Long.valueOf(target)) ? null : Long.valueOf(target);
            boolean open = peer != null && store.loveHousePartners(me).contains(peer);
            if (p.equals("/true-love-hovel/invite-open") || p.equals("/true-love-hovel/open") || p.equals("/love-house/invite/join")) {
                if (peer == null) {
                    return result(CODE_FAIL, "用户不存在", null);
                }
                if (!open && p.equals("/true-love-hovel/open")) {
                    if (store.coins(me) < LOVE_HOUSE_PRICE) {
                        c.status = 400;
                        return result(CODE_FAIL, "柠檬余额不足", null);
                    }
                    store.setCoins(me, store.coins(me) - LOVE_HOUSE_PRICE);
                }
                if (!open) {
                    store.loveHouses.add(store.map("owner", me, "target", peer));
                }
                return ok(null);
            }
            if (peer != null && (p.equals("/true-love-hovel/state") || p.equals("/true-love-hovel/info"))) {
                return ok(store.map("show", true, "state", open ? 1 : 0, "sign_in_day", 0));
            }
            if (peer != null && p.equals("/savings-jar/config")) {
                return ok(store.map("open_hovel", open, "state", open ? 1 : 2, "balance", 0, "can_draw", false,
                        "now_level", 1, "now_get_coin_speed", 0.01, "target_name", store.users.get(peer).get("nickname")));
            }
            if (p.equals("/true-love-hovel/list")) {
                for (Map<String, Object> h : store.loveHouses) {
                    Object other = me.equals(h.get("owner")) ? h.get("target") : me.equals(h.get("target")) ? h.get("owner") : null;
                    if (other != null) {
                        list.add(store.map("target_id", other, "target_name", store.users.get(other).get("nickname"),
                                "love_value", 0, "sign_in_day", 0));
                    }
                }
                return ok(list);
            }
            return ok(null);
        }
    }

    /** The heartbeat: refused 110 for a banned caller (with the quiz that lifts the ban), 114 for one under risk control (riskLimit), else ok. */
    private Map<String, Object> online(Call c) {
        synchronized (store) {
            Long me = caller(c);
            Map<String, Object> user = me == null ? null : store.users.get(me);
            Map<String, Object> r = ok(null);
            if (user != null && Boolean.TRUE.equals(user.get("banned"))) {
                String token = store.banTokens.entrySet().stream().filter(e -> e.getValue().equals(me)).map(Map.Entry::getKey).findFirst().orElse(null);
                r = result(110, "当前账号已被封禁", null);
                r.put("error_object", store.map("type", "诈骗", "reason", "引导转账", "explain", "向其他用户索要钱财",
                        "banned_end_time", System.currentTimeMillis() + 86400000L,
                        "safety_education", store.map("can_unban", token != null, "chances", 3, "answer_token", token)));
            } else if (user != null && Boolean.TRUE.equals(user.get("risk_limited"))) {
                r = result(114, "风控功能限制", null);
                r.put("error_object", store.map("title", "功能被限制", "reason", "您的账号存在异常行为，部分功能暂时受限",
                        "show_rule", true, "limit_end_time", System.currentTimeMillis() + 86400000L));
            }
            c.status = r.get("code").equals(CODE_OK) ? 200 : 400;
            return r;
        }
    }

    /** The quiz a banned user answers to lift the ban: the questions (with their answers) for a ban token; all right lifts it. */
    private Map<String, Object> safetyEducation(Call c, String p) {
        synchronized (store) {
            Long banned = store.banTokens.get(c.param("answer_token"));
            if (banned == null) {
                return result(CODE_FAIL, "答题已失效", null);
            }
            if (p.equals("/safety-education/answer")) {
                store.banTokens.remove(c.param("answer_token"));
                store.users.get(banned).put("banned", false);
                return ok(null);
            }
            List<Object> options = List.of(store.map("text", "转账给对方", "answer", false), store.map("text", "拒绝并举报", "answer", true));
            return ok(store.map("questions", List.of(store.map("question", "陌生人索要钱财怎么办？", "options", options, "multiple_choice", false))));
        }
    }

    /**
     * Who viewed the caller's profile, newest first (PPTabListUserInfo.list), a page of size at a time (20 when
     * unnamed) by page; pending_read_num counts them all. /user/tab-list (the 我的 tab's row) asks for page 1 of 3.
     */
    private Map<String, Object> visitors(Call c) {
        synchronized (store) {
            Long me = caller(c);
            List<Object> all = new ArrayList<>(me == null ? Collections.emptyList() : store.visits.getOrDefault(me, Collections.emptyList()));
            return ok(store.map("list", new ArrayList<>(onePage(c, all, "page", "size", 20)), "pending_read_num", all.size()));
        }
    }

    /**
     * The caller's calls, newest first, each showing the other party (PPTabListUserInfo.list), a page of size
     * at a time (20 when unnamed) by page; /call/record/delete takes a call (by id) off the caller's list, the other party keeps it.
     */
    private Map<String, Object> callRecords(Call c, String p) {
        synchronized (store) {
            Long me = caller(c);
            if (p.endsWith("/delete")) {
                if (me == null) {
                    return result(CODE_NOT_LOGGED_IN, "请先登录", null);
                }
                store.deletedCalls.computeIfAbsent(me, k -> new LinkedHashSet<>()).add(c.param("id"));
                return ok(null);
            }
            Set<String> deleted = store.deletedCalls.getOrDefault(me, Collections.emptySet());
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> call : store.calls) {
                Object other = me == null ? null : me.equals(call.get("from")) ? call.get("to") : me.equals(call.get("to")) ? call.get("from") : null;
                if (other != null && !deleted.contains(String.valueOf(call.get("id")))) {
                    Map<String, Object> u = store.users.get(other);
                    list.add(store.map("id", call.get("id"), "user_id", other, "nickname", u.get("nickname"), "sex", u.get("sex"),
                            "pic", "", "type", call.get("type"), "time", call.get("time"), "timestamp", call.get("timestamp")));
                }
            }
            return ok(store.map("list", new ArrayList<>(onePage(c, list, "page", "size", 20))));
        }
    }

    /** The caller's remark on a user (toId), which the caller's later views of that user carry; an empty one clears it. */
    private Map<String, Object> setRemark(Call c) {
        synchronized (store) {
            Long me = caller(c);
            String to = c.param("toId");
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            if (to == null || !to.matches("\\d+") || !store.users.containsKey(Long.valueOf(to))) {
                return result(CODE_FAIL, "用户不存在", null);
            }
            Map<Long, String> mine = store.remarks.computeIfAbsent(me, k -> new LinkedHashMap<>());
            if (c.param("remark") == null) {
                mine.remove(Long.valueOf(to));
            } else {
                mine.put(Long.valueOf(to), c.param("remark"));
            }
            return ok(null);
        }
    }

    /** A report on a user or family by the signed-in caller: needs a target and a reason. */
    private Map<String, Object> addReport(Call c) {
        synchronized (store) {
            Long me = caller(c);
            if (me == null) {
                return result(CODE_NOT_LOGGED_IN, "请先登录", null);
            }
            String target = c.param("user_id");
            String reason = c.param("type");
            if (target == null || reason == null) {
                return result(CODE_FAIL, "举报信息不完整", null);
            }
            store.reports.add(store.map("reporter", me, "user_id", Long.valueOf(target), "type", reason,
                    "text", c.param("text"), "category", c.param("category"),
                    "imgs", c.json != null && c.json.has("imgs") ? gson.fromJson(c.json.get("imgs"), List.class) : new ArrayList<>()));
            return ok(null);
        }
    }

    /** An upload token for one file: the key names the type, channel, a new id and the suffix asked for. */
    private Map<String, Object> uploadToken(Call c) {
        synchronized (store) {
            String suffix = c.param("suffix");
            if (suffix == null) {
                return result(CODE_FAIL, "缺少文件后缀", null);
            }
            String key = c.param("type") + "/" + c.param("channel") + "/" + store.nextId++ + "." + suffix;
            // in Qiniu's shape (access key:sign:url-safe base64 policy), as the Qiniu uploader parses it
            String policy = gson.toJson(store.map("scope", "stand-in:" + key, "deadline", System.currentTimeMillis() / 1000 + 3600));
            String token = "stand-in:" + Integer.toHexString(new Random().nextInt()) + ":"
                    + java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            store.uploadTokens.put(token, key);
            return ok(store.map("token", token, "domain", baseUrl() + FILES_PATH, "filekey", key));
        }
    }

    /** Qiniu's form upload (multipart token, key, file) to the upload host the properties point here (qiniu_upload_url): answered as Qiniu does. */
    private Map<String, Object> qiniuUpload(Call c) {
        synchronized (store) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"(token|key)\"\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n([^\\r\\n]*)").matcher(c.body);
            Map<String, String> form = new LinkedHashMap<>();
            while (m.find()) {
                form.put(m.group(1), m.group(2));
            }
            String key = form.get("key");
            if (key == null || !key.equals(store.uploadTokens.get(form.get("token")))) {
                c.status = 401;
                return store.map("error", "bad token");
            }
            // the file part's bytes: from the end of its headers to the next boundary (the body's first line)
            String sent = new String(c.raw, StandardCharsets.ISO_8859_1);
            int from = sent.indexOf("\r\n\r\n", sent.indexOf("name=\"file\"")) + 4;
            int to = sent.indexOf("\r\n" + sent.substring(0, sent.indexOf("\r\n")), from);
            return keepUpload(key, java.util.Arrays.copyOfRange(c.raw, from, to));
        }
    }

    /** An uploaded file kept under its key (served at /files/<key>), answered as Qiniu answers a finished upload. */
    private Map<String, Object> keepUpload(String key, byte[] file) {
        store.uploadedFiles.put(key, file);
        return store.map("key", key, "hash", "stand-in-" + key.hashCode());
    }

    /**
     * Qiniu's resumable upload (a file over the uploader's put threshold), each call with its token:
     * mkblk/<block size> starts a block with its first chunk, bput/<ctx>/<offset> adds the next chunk to the
     * block its ctx names (each answers the block's new ctx and the chunk's crc32, which the uploader checks),
     * mkfile/<size>/.../key/<url-safe base64 key> joins the blocks whose ctxs its body lists and keeps the file.
     */
    private Map<String, Object> qiniuResumableUpload(Call c, String[] seg) {
        synchronized (store) {
            String key = store.uploadTokens.get(c.upToken);
            if (key == null) {
                c.status = 401;
                return store.map("error", "bad token");
            } else if (seg[0].equals("mkfile")) {
                if (!key.equals(new String(java.util.Base64.getUrlDecoder().decode(seg[seg.length - 1]), StandardCharsets.UTF_8))) {
                    c.status = 401;
                    return store.map("error", "key not allowed by the token");
                }
                ByteArrayOutputStream file = new ByteArrayOutputStream();
                for (String ctx : c.body.split(",")) {
                    file.writeBytes(store.uploadBlocks.get(ctx));
                }
                return keepUpload(key, file.toByteArray());
            }
            byte[] block = seg[0].equals("mkblk") ? new byte[0] : store.uploadBlocks.get(seg[1]);
            byte[] grown = java.util.Arrays.copyOf(block, block.length + c.raw.length);
            System.arraycopy(c.raw, 0, grown, block.length, c.raw.length);
            String ctx = "ctx-" + store.nextId++;
            store.uploadBlocks.put(ctx, grown);
            java.util.zip.CRC32 crc32 = new java.util.zip.CRC32();
            crc32.update(c.raw);
            return store.map("ctx", ctx, "checksum", "stand-in-" + java.util.Arrays.hashCode(grown), "crc32", crc32.getValue(),
                    "offset", grown.length, "host", baseUrl());
        }
    }

    private Map<String, Object> payOrder(Call c, String p) {
        synchronized (store) {
            // Orders are created and reported, never paid: the pay stand-ins answer unpaid.
            if (p.contains("query") || p.contains("status") || p.contains("check")) {
                String id = c.param("order_id", "orderId", "out_trade_no");
                Map<String, Object> order = store.orders.get(id);
                return order == null ? result(CODE_FAIL, "订单不存在", null) : ok(order);
            }
            String id = "order-" + store.nextId++;
            Map<String, Object> order = store.map("order_id", id, "status", "UNPAID", "paid", false,
                    "amount", c.param("amount", "money", "price"), "pay_path", p);
            // the order string the Alipay SDK is handed (AlipayOrderNumber reads it from "body")
            order.put("body", "app_id=stand-in&biz_content={\"out_trade_no\":\"" + id + "\"}&sign=stand-in");
            store.orders.put(id, order);
            Map<String, Object> r = ok(order);
            r.put("body", order.get("body"));
            // the UnionPay plugin's transaction number (UnionpayOrderNumberResult reads "tn")
            r.put("tn", id);
            return r;
        }
    }

    /** Path of the H5 static files (pages' scripts, styles, images) the app's offline cache prefetches. */
    private static final String H5_STATIC_PATH = "/2339/h5/";

    /**
     * The H5 static host the properties point here (h5_static_url): the prefetch list (cdnUrl and
     * the stored files' paths) and the stored files themselves, as they were put; 404 for others.
     */
    private void h5Static(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(H5_STATIC_PATH.length());
        store.requestLog.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath());
        byte[] bytes;
        synchronized (store) {
            if (path.equals("_next/static/prefetch-static-files.json")) {
                bytes = gson.toJson(store.map("cdnUrl", baseUrl() + H5_STATIC_PATH, "files", new ArrayList<>(store.h5Files.keySet())))
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                bytes = store.h5Files.get(path);
            }
        }
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) {
                out.write(bytes);
            }
        }
    }

    /** Path of the files uploaded to the Qiniu stand-in: the domain its upload tokens name. */
    private static final String FILES_PATH = "/files/";

    /** An uploaded file at FILES_PATH + its key, as it was uploaded; 404 for others. */
    private void uploadedFile(HttpExchange exchange) throws IOException {
        store.requestLog.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath());
        byte[] bytes;
        synchronized (store) {
            bytes = store.uploadedFiles.get(exchange.getRequestURI().getRawPath().substring(FILES_PATH.length()));
        }
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) {
                out.write(bytes);
            }
        }
    }

    /** Everything the stand-in holds; requests change it, tests and the host may read it. */
    public static final class Store {
        /** Lemons a game festival entry ticket costs. */
        static final int INTO_ROLL_PRICE = 10;
        final Map<Long, Map<String, Object>> users = new LinkedHashMap<>();
        /** The users who signed up by phone and have not chosen a sex yet. */
        final Set<Long> sexUnset = new LinkedHashSet<>();
        final Map<String, Long> tokens = new LinkedHashMap<>();
        /** Each user's refresh token, handed out with every sign-in. */
        final Map<Long, String> refreshTokens = new LinkedHashMap<>();
        final Map<String, String> smsCodes = new LinkedHashMap<>();
        /** Real-name verify tokens handed out, by the user they were issued to. */
        final Map<String, Long> verifyTokens = new LinkedHashMap<>();
        /** Password-retrieve keys handed out, with the mobile each is for. */
        final Map<String, String> retrieveKeys = new LinkedHashMap<>();
        /** Mobiles as the reset by account id names them (masked), with the mobile each stands for. */
        final Map<String, String> maskedMobiles = new LinkedHashMap<>();
        /** Each user's bag: gift id -> count held. */
        final Map<Long, Map<Long, Integer>> bags = new LinkedHashMap<>();
        final Map<Long, Set<Long>> follows = new LinkedHashMap<>();
        /** Users each user has blocked (/follow/black). */
        final Map<Long, Set<Long>> blocks = new LinkedHashMap<>();
        /** Greetings (MySayHelloActivity) by their owner. */
        final Map<Long, List<Map<String, Object>>> greets = new LinkedHashMap<>();
        final List<Map<String, Object>> dynamics = new ArrayList<>();
        final Map<Long, List<Map<String, Object>>> photos = new LinkedHashMap<>();
        /** Who has praised each album photo, by the photo's short_url ("p" + its id). */
        final Map<String, Set<Long>> praises = new LinkedHashMap<>();
        /** Who has unlocked each private album photo or video, by its id. */
        final Map<String, Set<Long>> unlocks = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
        /** Family red packets by id. */
        final Map<String, Map<String, Object>> redPackets = new LinkedHashMap<>();
        /** Red-packet cash balances (yuan) by user, which the withdraw screen exchanges and withdraws. */
        final Map<Long, BigDecimal> cash = new LinkedHashMap<>();
        /** The cash-to-lemon tiers: amount (yuan), lemon, remaining (stock). */
        final List<Map<String, Object>> cashTiers = new ArrayList<>(List.of(
                map("amount", 1, "lemon", 10, "remaining", 5), map("amount", 5, "lemon", 50, "remaining", 5),
                map("amount", 10, "lemon", 100, "remaining", 5), map("amount", 20, "lemon", 200, "remaining", 0)));
        /** Cash withdrawn to WeChat, oldest first: user_id, amount, openid. */
        final List<Map<String, Object>> withdrawals = new ArrayList<>();
        /** The least cash (yuan) a withdraw takes. */
        int withdrawLimit = 10;
        /** The gifts the panel offers: id, name, price (lemons), animation. */
        final List<Map<String, Object>> giftList = new ArrayList<>(List.of(
                map("id", 101, "name", "玫瑰", "price", 10, "sort", 1, "img_url", "", "special_url", "", "special_format", "svga"),
                map("id", 102, "name", "跑车", "price", 1000, "sort", 2, "img_url", "", "special_url", "", "special_format", "mp4")));
        /** Gifts sent, oldest first: from, to (receiver ids), gift_id, number, family_id, send_from. */
        final List<Map<String, Object>> giftsSent = new ArrayList<>();
        /** The intimacy levels: the intimacy each starts at, and the permission each brings (level-info's levels, permission_levels). */
        final Map<String, Object> intimacyLevels = map("1", 1L, "2", 100L, "3", 500L);
        final Map<String, Object> intimacyPermissions = map("1", "发送图片", "2", "语音通话", "3", "视频通话");
        /** Live rooms by id: _id, live, type (the room type's number). */
        final Map<Long, Map<String, Object>> rooms = new LinkedHashMap<>();
        /** Family voice rooms' seats by room id: index, seat_status, audio_status. */
        final Map<String, List<Map<String, Object>>> familySeats = new LinkedHashMap<>();
        /** Family voice rooms' viewers (user ids) and seat applications (user_id, seat, nickname, pic) by room id. */
        final Map<String, Set<Long>> familyViewers = new LinkedHashMap<>();
        final Map<String, List<Map<String, Object>>> familyApplies = new LinkedHashMap<>();
        /** Family voice rooms' seat invitations (the invitees' user ids) by room id, until accepted or taken to a seat. */
        final Map<String, Set<Long>> familyInvites = new LinkedHashMap<>();
        /** The limited-time gift bags by key (price, origin_price, discounts_ratio, product_id, state: 1 once bought, awards), on offer until giftBagsEnd (ms). */
        final Map<String, Object> giftBags = map(
                "GIFT_BAG_1", map("price", 6, "origin_price", "30", "discounts_ratio", "2折", "product_id", "bag-1", "state", 0,
                        "awards", List.of(map("desc", "玫瑰x10", "icon", ""))),
                "GIFT_BAG_2", map("price", 12, "origin_price", "40", "discounts_ratio", "3折", "product_id", "bag-2", "state", 0),
                "GIFT_BAG_3", map("price", 30, "origin_price", "100", "discounts_ratio", "3折", "product_id", "bag-3", "state", 0));
        long giftBagsEnd = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1);
        /** The game centre's kursaal: the games it shows (those the app lists and matching serves), lemons to happy beans, each session's stake. */
        final Map<String, Object> kursaal = map("show_games", List.of("THREE_LANDLORD_LITE", "TWO_LANDLORD_LITE", "BILLIARDS", "FIVE_IN_A_ROW", "CHESS"),
                "coin_to_happy_bean", 100, "session_rising_pourings", map("NEW_HAND", 10, "STANDARD", 50, "ADVANCED", 200, "MANITO", 1000));
        /** The kursaal's exchanges: coin lemons for happy_bean happy beans. */
        final List<Map<String, Object>> happyBeanExchanges = List.of(map("coin", 10, "happy_bean", 1000),
                map("coin", 60, "happy_bean", 6000), map("coin", 300, "happy_bean", 30000));
        /** The kursaal's market: a gift (its id) for need_happy_bean happy beans. */
        final List<Map<String, Object>> beanMarket = List.of(map("id", "101", "name", "玫瑰", "img_url", "", "need_happy_bean", 1000, "sort", 1),
                map("id", "102", "name", "跑车", "img_url", "", "need_happy_bean", 100000, "sort", 2));
        /** The competitive rounds (豆豆竞技场): id, name, round and its apply, wait and competitive times (ms). */
        final List<Map<String, Object>> competitiveRounds = new ArrayList<>();
        /** The lots 求签 draws from at random: lot_id, type and its name, sign, text, explanation (解签), star (1-5). */
        final List<Map<String, Object>> marriageLots = List.of(
                map("lot_id", "60001", "type", "UPPER_UPPER", "type_str", "上上签", "sign", "天作之合",
                        "text", "红线早系两心间，花好月圆共此年。", "explanation", "良缘已近，真心相待，身边人便是佳偶。", "star", 5),
                map("lot_id", "60002", "type", "UPPER", "type_str", "上签", "sign", "情投意合",
                        "text", "春风拂面桃花开，有缘千里自然来。", "explanation", "缘分在途，主动开口，便能与对的人相遇。", "star", 4),
                map("lot_id", "60003", "type", "MIDDLE", "type_str", "中签", "sign", "守得云开",
                        "text", "细水长流情意深，莫急莫躁待知音。", "explanation", "缘分未到不必急，多交流多了解，终会遇见知心人。", "star", 3));
        /** Small-game matching requests by version: user_id, type, mode, status (MATCHING, CANCELLED). */
        final Map<String, Map<String, Object>> matches = new LinkedHashMap<>();
        /** Invite ids of the small games quit, oldest first. */
        final List<String> quitGames = new ArrayList<>();
        /** 1-to-1 calls by pick id: caller, invitees, category, status (CALLING, ENDED); a speed match's pick_type. */
        final Map<String, Map<String, Object>> picks = new LinkedHashMap<>();
        /** 缘分速配: the free matches a day and the seconds a match rings before it times out. */
        static final int FATE_FREE_MATCHES = 3;
        static final int FATE_MATCH_TIMEOUT = 60;
        /** Recharge packages: id, money (yuan), coin (lemons), sort. */
        public final List<Map<String, Object>> payList = new ArrayList<>();
        final Map<String, Object> properties = new LinkedHashMap<>();
        /** Risk-control device tokens reported, oldest first. */
        final List<String> riskTokens = new ArrayList<>();
        /** Reports received, oldest first. */
        final List<Map<String, Object>> reports = new ArrayList<>();
        /** Upload tokens handed out, with the file key each is for. */
        final Map<String, String> uploadTokens = new LinkedHashMap<>();
        /** Files uploaded to the Qiniu stand-in by their keys, oldest first, after the chat backgrounds. */
        final Map<String, byte[]> uploadedFiles = new LinkedHashMap<>();
        /** Blocks of resumable uploads so far, by the ctx each chunk was answered with. */
        final Map<String, byte[]> uploadBlocks = new LinkedHashMap<>();
        /** H5 static files by their path under the H5 static host. */
        final Map<String, byte[]> h5Files = new LinkedHashMap<>();
        /** Review mode: function ids hidden while the store is in review, and exempt target ids. */
        final List<String> limitedFuncs = new ArrayList<>();
        final List<Integer> pickAudio = new ArrayList<>();
        final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
        /** Families (id, name, level, prestige, autograph: the declaration, room_status, members: user ids, announcement once written). */
        final List<Map<String, Object>> families = new ArrayList<>();
        /** Family mutes: family id -> (user id -> when the mute ends, ms). */
        final Map<String, Map<Long, Long>> familyMutes = new LinkedHashMap<>();
        /** Profile visits by the user viewed, newest first. */
        final Map<Long, List<Map<String, Object>>> visits = new LinkedHashMap<>();
        /** Greetings sent: from, to. */
        final List<Map<String, Object>> greetings = new ArrayList<>();
        /** Love stories: id, user, lover_user, stage, texts, wish_count and the ids who wished (wishers). */
        final List<Map<String, Object>> loveStories = new ArrayList<>();
        /** Wishes on love stories, oldest first: id, love_story_id, user, text, wish, timestamp (the detail's list). */
        final List<Map<String, Object>> loveStoryWishes = new ArrayList<>();
        /** Love houses opened: owner (who invited) and target user ids. */
        final List<Map<String, Object>> loveHouses = new ArrayList<>();
        /** Answer tokens of banned users: the quiz that lifts the ban. */
        final Map<String, Long> banTokens = new LinkedHashMap<>();
        /** Dedicated customer-service groups by user id: userId, groupId, groupName, groupPic, groupServiceTeams. */
        final Map<Long, Map<String, Object>> csGroups = new LinkedHashMap<>();
        /** Customer-service levels by user id ("VIP"); users not named here are "NORMAL". */
        final Map<Long, String> csLevels = new LinkedHashMap<>();
        /** The help centre: categories (cid, name, sort) with their questions (id, title, answer, praise_count). */
        final List<Map<String, Object>> csQuestions = new ArrayList<>();
        /** Each user's phrases (常用语), oldest first: id, text, timestamp. */
        final Map<Long, List<Map<String, Object>>> phrases = new LinkedHashMap<>();
        /** The hot topics the chat offers beside the phrases. */
        final List<String> hotTopics = new ArrayList<>(List.of("最近在追什么剧？", "周末一般怎么过？", "你喜欢吃什么？"));
        /** The private chat backgrounds: file (its image among the uploaded files), desc, sort. */
        final List<Map<String, Object>> chatBackgrounds = new ArrayList<>();
        /** The chat background each user chose for a chat: user -> (peer id -> url). */
        final Map<Long, Map<Long, String>> usedBackgrounds = new LinkedHashMap<>();
        /** Family sign-ins: "family id/user id/day". */
        final Set<String> familySigns = new LinkedHashSet<>();
        /** Daily chat limit tiers, lowest first: recharge reached, new users and messages a day (hasLimit false: none). */
        final List<Map<String, Object>> chatLimits = new ArrayList<>();
        /** Calls made, newest first: id, from, to, type, time (seconds), timestamp. */
        final List<Map<String, Object>> calls = new ArrayList<>();
        /** The call ids each user has deleted from their call records. */
        final Map<Long, Set<String>> deletedCalls = new LinkedHashMap<>();
        /** Each user's remarks on other users: viewer -> (user id -> remark). */
        final Map<Long, Map<Long, String>> remarks = new LinkedHashMap<>();
        /** Small-game invites, oldest first: invite_id, launch_id, game_type, end_time, state, invitee_id or family_id. */
        final List<Map<String, Object>> gameInvites = new ArrayList<>();
        Long currentUser;
        /** The newest app release /common/version-v2 offers, null while none is newer. */
        Map<String, Object> appVersion;
        /** Whether geetest/register answers the captcha switched on. */
        boolean geeTestOpen;
        int configState = 1;
        long nextId = 20001;

        Store() {
            addUser(10001L, "13800000001", "小鹿", 2, 520L);
            addUser(10002L, "13800000002", "阿哲", 1, 1314L).putAll(map("family_id", "30001", "family_role", "PATRIARCH")); // 星光家族's patriarch
            addUser(10003L, "13800000003", "星星", 2, 88L);
            // a companion (陪陪, pick_star 1; a woman as the app's sex reads), a 颜值之星 (has_pretty) verified by name and as a real person
            addUser(10004L, "13800000004", "甜心", 0, 200L).putAll(map("pick_star", 1, "has_pretty", true, "charm_level", "GODDESS",
                    "identity_auth", true, "real_people_auth", true));
            payList.add(map("id", "1", "money", 6, "coin", 60, "standard_coin", 60, "desc1", "首充加赠", "sort", 1));
            payList.add(map("id", "2", "money", 30, "coin", 300, "standard_coin", 300, "desc1", "", "sort", 2));
            dynamics.add(map("id", nextId++, "user_id", 10001L, "nickname", "小鹿", "sex", 2, "pic", "",
                    "text", "今天天气真好", "timestamp", System.currentTimeMillis(), "likes_count", 3, "files", new ArrayList<>()));
            families.add(map("id", "30001", "name", "星光家族", "level", 3, "amber_num", 1200, "autograph", "一起唱歌",
                    "position", "杭州", "today_prestige", 88, "week_prestige", 520, "total_prestige", 9000,
                    "room_status", "CLOSED", "members", new ArrayList<>(List.of(10002L))));
            loveStories.add(map("id", "40001", "user", map("user_id", 10001L, "nickname", "小鹿", "sex", 2, "pic", ""),
                    "lover_user", map("user_id", 10002L, "nickname", "阿哲", "sex", 1, "pic", ""), "stage", 2, "stage_str", "热恋中",
                    "status", 1, "short_text", "我们在动态里相遇", "text", "我们在动态里相遇，一起去看了海。", "wish_count", 0,
                    "timestamp", System.currentTimeMillis(), "wishers", new LinkedHashSet<Long>()));
            csQuestions.add(map("cid", "1", "name", "账号问题", "sort", 1, "problems", List.of(
                    map("id", "501", "title", "如何修改昵称？", "answer", "在我的-编辑资料中修改昵称。", "praise_count", 0, "action_status", 0),
                    map("id", "502", "title", "账号被封禁怎么办？", "answer", "在我的客服-账号申诉中提交申诉。", "praise_count", 0, "action_status", 0))));
            csQuestions.add(map("cid", "2", "name", "充值问题", "sort", 2, "problems", List.of(
                    map("id", "503", "title", "充值未到账？", "answer", "请稍候刷新，仍未到账请联系客服。", "praise_count", 0, "action_status", 0))));
            addBackground("pink.png", "粉色", 0xFFF8C8DC);
            addBackground("sky.png", "天蓝", 0xFFBFE3F8);
            addBackground("mint.png", "薄荷", 0xFFC8F0D8);
            chatLimits.add(map("recharge", 0, "day_new_limit", 20, "day_msg_limit", 200, "hasLimit", true, "isSupport", true));
            chatLimits.add(map("recharge", 30, "day_new_limit", 50, "day_msg_limit", 500, "hasLimit", true, "isSupport", true));
            chatLimits.add(map("recharge", 100, "day_new_limit", 0, "day_msg_limit", 0, "hasLimit", false, "isSupport", true));
            calls.add(map("id", nextId++, "from", 10002L, "to", 10001L, "type", "SUCCESS", "time", 65,
                    "timestamp", System.currentTimeMillis()));
            long day = TimeUnit.DAYS.toMillis(1);
            long now = System.currentTimeMillis();
            competitiveRounds.add(map("id", "50001", "name", "豆豆竞技场", "round", 1, "apply_start_time", now, "apply_end_time", now + day,
                    "wait_start_time", now + day, "wait_end_time", now + day + day / 24, "competitive_start_time", now + day + day / 24,
                    "competitive_end_time", now + 2 * day));
        }

        /** A chat background: a solid-colour PNG of a phone screen's shape. */
        private void addBackground(String file, String desc, int argb) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(90, 160, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int p = 0; p < 90 * 160; p++) {
                image.setRGB(p % 90, p / 90, argb);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                javax.imageio.ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            uploadedFiles.put(file, png.toByteArray());
            chatBackgrounds.add(map("file", file, "desc", desc, "sort", chatBackgrounds.size() + 1));
        }

        private Map<String, Object> addUser(long id, String mobile, String nickname, int sex, long coins) {
            Map<String, Object> user = map("user_id", id, "id", id, "_id", id, "mm_no", id, "mobile", mobile,
                    "nickname", nickname, "nick_name", nickname, "sex", sex, "pic", "", "level", 1, "age", 22, "constellation", 0,
                    "finance", map("coin_count", coins, "coin_spend_total", 0L, "bean_count", 0L, "bean_count_total", 0L));
            users.put(id, user);
            return user;
        }

        Map<String, Object> userByMobile(String mobile) {
            for (Map<String, Object> user : users.values()) {
                if (mobile.equals(user.get("mobile"))) {
                    return user;
                }
            }
            long id = nextId++;
            sexUnset.add(id);
            return addUser(id, mobile, "用户" + id, 0, 0L);
        }

        /** A user as the user sees their own profile: with the phone binding (detail_info) the account security screen shows (no mobile when none is bound). */
        Map<String, Object> own(Map<String, Object> user) {
            Map<String, Object> v = new LinkedHashMap<>(user);
            Map<String, Object> detail = map("mobile_bind", mobileBound(user.get("user_id")));
            if (mobileBound(user.get("user_id"))) {
                detail.put("mobile", users.get(user.get("user_id")).get("mobile"));
            } else {
                v.remove("mobile"); // an account with no phone has no mobile at all, as a backend sends it
            }
            v.put("detail_info", detail);
            return v;
        }

        /** Whether the account has a mobile (the sign-in's status check and one's own profile say so). */
        boolean mobileBound(Object userId) {
            return !"".equals(users.get(userId).get("mobile"));
        }

        /** A user's chat prices (im_price, pick_price, audio_price, set_cupid): the user sets them, a call to the user costs them. */
        @SuppressWarnings("unchecked")
        Map<String, Object> prices(Object userId) {
            return (Map<String, Object>) users.get(userId)
                    .computeIfAbsent("prices", k -> map("im_price", 20, "pick_price", 60, "audio_price", 30, "set_cupid", true));
        }

        /**
         * Whether the viewer may call this user (launch_pick): the two have a call record, or the user
         * has sent the viewer, signed in to IM here, 3 or more private messages.
         */
        boolean launchPick(Object userId, Long viewer) {
            for (Map<String, Object> call : calls) {
                if (call.get("from").equals(userId) && call.get("to").equals(viewer)
                        || call.get("from").equals(viewer) && call.get("to").equals(userId)) {
                    return true;
                }
            }
            return viewer != null && String.valueOf(viewer).equals(RongIMClient.getInstance().getCurrentUserId())
                    && RongIMClient.getInstance().receivedFrom(String.valueOf(userId)) >= 3;
        }

        /** A user as another user sees it: with whether the viewer follows them, the user's call prices, whether the viewer may call them, and the viewer's remark on them if any. */
        Map<String, Object> view(Map<String, Object> user, Long viewer) {
            Map<String, Object> v = new LinkedHashMap<>(user);
            v.remove("mobile");
            v.put("pick_price", prices(user.get("user_id")).get("pick_price"));
            v.put("audio_price", prices(user.get("user_id")).get("audio_price"));
            Set<Long> f = viewer == null ? null : follows.get(viewer);
            v.put("follow", f != null && f.contains(user.get("user_id")));
            v.put("black", viewer != null && blocks.getOrDefault(viewer, Collections.emptySet()).contains(user.get("user_id")));
            v.put("launch_pick", launchPick(user.get("user_id"), viewer));
            String remark = remarks.getOrDefault(viewer, Collections.emptyMap()).get(user.get("user_id"));
            if (remark != null) {
                v.put("remark", remark);
            }
            return v;
        }

        Map<String, Object> map(Object... kv) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (int i = 0; i + 1 < kv.length; i += 2) {
                m.put((String) kv[i], kv[i + 1]);
            }
            return m;
        }

        /** The last SMS code sent to this number (what the user would read on the phone). */
        public synchronized String smsCode(String mobile) {
            return smsCodes.get(mobile);
        }

        /** A user's coin balance as the store holds it. */
        public synchronized long coins(long userId) {
            Map<String, Object> user = users.get(userId);
            return user == null ? 0 : ((Number) ((Map<?, ?>) user.get("finance")).get("coin_count")).longValue();
        }

        /** Test-only seeding: gives a user this coin balance. */
        public synchronized void setCoins(long userId, long coins) {
            ((Map<String, Object>) users.get(userId).get("finance")).put("coin_count", coins);
        }

        /** A user's red-packet cash balance (yuan). */
        public synchronized BigDecimal cash(long userId) {
            return cash.getOrDefault(userId, BigDecimal.ZERO);
        }

        /** Test-only seeding: gives a user this red-packet cash balance (what opened red packets add). */
        public synchronized void setCash(long userId, BigDecimal amount) {
            cash.put(userId, amount);
        }

        /** Cash withdrawn to WeChat, oldest first. */
        public synchronized List<Map<String, Object>> withdrawals() {
            return new ArrayList<>(withdrawals);
        }

        /** The red packets sent, oldest first. */
        public synchronized List<Map<String, Object>> redPackets() {
            return new ArrayList<>(redPackets.values());
        }

        public synchronized List<Map<String, Object>> giftsSent() {
            return new ArrayList<>(giftsSent);
        }

        /** A family voice room's seats (the host's, 0, and eight guests', open for queueing at first). */
        public synchronized List<Map<String, Object>> familySeats(String roomId) {
            return familySeats.computeIfAbsent(roomId, k -> {
                List<Map<String, Object>> seats = new ArrayList<>();
                for (int i = 0; i < 9; i++) {
                    seats.add(map("index", i, "seat_status", "PENDING", "audio_status", "AUDIO"));
                }
                return seats;
            });
        }

        /** A family voice room's seat applications, oldest first. */
        public synchronized List<Map<String, Object>> familySeatApplies(String roomId) {
            return familyApplies.computeIfAbsent(roomId, k -> new ArrayList<>());
        }

        /** The small-game matching requests, oldest first. */
        public synchronized List<Map<String, Object>> matches() {
            return new ArrayList<>(matches.values());
        }

        public synchronized List<String> quitGames() {
            return new ArrayList<>(quitGames);
        }

        /** The lots 求签 draws from. */
        public synchronized List<Map<String, Object>> marriageLots() {
            return marriageLots;
        }

        /** The small-game invites, oldest first. */
        public synchronized List<Map<String, Object>> gameInvites() {
            return new ArrayList<>(gameInvites);
        }

        public synchronized Map<String, Object> pick(String pickId) {
            return picks.get(pickId);
        }

        /** The calls and speed matches, oldest first. */
        public synchronized List<Map<String, Object>> picks() {
            return new ArrayList<>(picks.values());
        }

        /** A fresh access token of this user, as the user's own app holds it after signing in. */
        public synchronized String tokenFor(long userId) {
            String token = "token-" + userId + "-" + Integer.toHexString(new Random().nextInt());
            tokens.put(token, userId);
            return token;
        }

        /** The user a token was handed out to, or null. */
        public synchronized Long userOfToken(String token) {
            return tokens.get(token);
        }

        public synchronized Object profileValue(long userId, String key) {
            Map<String, Object> user = users.get(userId);
            return user == null ? null : user.get(key);
        }

        public synchronized int dynamicCount() {
            return dynamics.size();
        }

        /** The newest dynamic (the feed's first), or null. */
        public synchronized Map<String, Object> latestDynamic() {
            return dynamics.isEmpty() ? null : dynamics.get(0);
        }

        public synchronized Set<Long> followsOf(long userId) {
            return new LinkedHashSet<>(follows.getOrDefault(userId, Collections.emptySet()));
        }

        public synchronized Set<Long> blocksOf(long userId) {
            return new LinkedHashSet<>(blocks.getOrDefault(userId, Collections.emptySet()));
        }

        public synchronized Map<String, Object> order(String orderId) {
            return orders.get(orderId);
        }

        /** The newest pay order (order_id, amount, pay_path ...), or null. */
        public synchronized Map<String, Object> latestOrder() {
            return orders.values().stream().reduce((a, b) -> b).orElse(null);
        }

        /** A limited-time gift bag by key (price, state ...) as held, to change in place; null for another key. */
        @SuppressWarnings("unchecked")
        public synchronized Map<String, Object> giftBag(String key) {
            return (Map<String, Object>) giftBags.get(key);
        }

        /** The risk-control tokens reported, oldest first. */
        public synchronized List<String> riskTokens() {
            return new ArrayList<>(riskTokens);
        }

        /** The reports received, oldest first. */
        public synchronized List<Map<String, Object>> reports() {
            return new ArrayList<>(reports);
        }

        /** The love stories (as stored: id, user, lover_user, stage, text, files ...), oldest first. */
        public synchronized List<Map<String, Object>> loveStories() {
            return new ArrayList<>(loveStories);
        }

        /** File keys uploaded to the Qiniu stand-in, oldest first. */
        public synchronized List<String> uploadedFiles() {
            return new ArrayList<>(uploadedFiles.keySet());
        }

        /** Sets a user's customer-service level ("VIP" or "NORMAL"), which the user's service group carries. */
        public synchronized void setServiceLevel(long userId, String level) {
            csLevels.put(userId, level);
        }

        /** Opens (or updates) a room: its room type's number and whether it is live. */
        public synchronized void putRoom(long id, int type, boolean live) {
            rooms.put(id, map("_id", id, "live", live, "type", type));
        }

        /** Puts the app in store review: these function ids are hidden, these target ids exempt. */
        public synchronized void setReviewMode(List<String> funcs, List<Integer> exemptTargets) {
            limitedFuncs.clear();
            limitedFuncs.addAll(funcs);
            pickAudio.clear();
            pickAudio.addAll(exemptTargets);
        }

        /** Sets a flint property the app reads from its cached properties (a new config state). */
        public synchronized void putProperty(String key, Object value) {
            properties.put(key, value);
            configState++;
        }

        /** Publishes (or replaces) an H5 static file under its path, e.g. "_next/static/app.js". */
        public synchronized void putH5File(String path, byte[] content) {
            h5Files.put(path, content);
        }

        /** Puts gifts in a user's bag (what an activity or task would hand out). */
        public synchronized void putBagGift(long userId, long giftId, int count) {
            bags.computeIfAbsent(userId, k -> new LinkedHashMap<>()).merge(giftId, count, Integer::sum);
        }

        /** The invite code a user hands out (8 characters, as the invite screens take). */
        public String inviteCodeOf(long userId) {
            return String.format("YQ%06d", userId);
        }

        /** Switches the captcha (geetest/register) on or off. */
        public synchronized void setGeeTestOpen(boolean open) {
            geeTestOpen = open;
        }

        /** Publishes a newer app release: the update check then offers it. */
        public synchronized void publishAppVersion(String downloadUrl, String updateLog, boolean force) {
            appVersion = map("upgrade", true, "download_url", downloadUrl, "update_log", updateLog, "force", force);
        }

        /** Records that viewer looked at the profile of viewed. */
        public synchronized void visit(long viewer, long viewed) {
            visits.computeIfAbsent(viewed, k -> new ArrayList<>()).add(0, map("user_id", viewer,
                    "nickname", users.get(viewer).get("nickname"), "sex", users.get(viewer).get("sex"),
                    "pic", "", "timestamp", System.currentTimeMillis(), "read", false));
        }

        /** Drops every follow and block a user has made and every follow of that user. */
        public synchronized void clearFollows(long userId) {
            follows.remove(userId);
            blocks.remove(userId);
            for (Set<Long> mine : follows.values()) {
                mine.remove(userId);
            }
        }

        /** Makes one user follow another. */
        public synchronized void follow(long follower, long followed) {
            follows.computeIfAbsent(follower, k -> new LinkedHashSet<>()).add(followed);
        }

        /** Sets a field of a user's profile as the backend holds it. */
        public synchronized void setProfileValue(long userId, String key, Object value) {
            users.get(userId).put(key, value);
        }

        /** Puts a photo in a user's album and returns its id. */
        public synchronized String addPhoto(long userId, String url) {
            long id = nextId++;
            photos.computeIfAbsent(userId, k -> new ArrayList<>()).add(map("_id", id, "id", String.valueOf(id), "url", url));
            return String.valueOf(id);
        }

        /** Puts a titled photo taken at a time (ms) in a user's album and returns its id. */
        public synchronized String addPhoto(long userId, String url, String title, long timestamp) {
            String id = addPhoto(userId, url);
            List<Map<String, Object>> album = photos.get(userId);
            album.get(album.size() - 1).putAll(map("title", title, "timestamp", timestamp));
            return id;
        }

        /** The users who have praised an album photo (by its id), in order. */
        public synchronized List<Long> praisers(String photoId) {
            return new ArrayList<>(praises.getOrDefault("p" + photoId, Collections.emptySet()));
        }

        /** The ids of a user's photos, oldest first. */
        public synchronized List<String> photoIds(long userId) {
            List<String> ids = new ArrayList<>();
            for (Map<String, Object> photo : photos.getOrDefault(userId, Collections.emptyList())) {
                ids.add(String.valueOf(photo.get("_id")));
            }
            return ids;
        }

        /** Whether one user has greeted another. */
        public synchronized boolean greeted(long from, long to) {
            return greetings.contains(map("from", from, "to", to));
        }

        /** How many users have wished the love story well. */
        public synchronized int wishCount(String storyId) {
            for (Map<String, Object> story : loveStories) {
                if (story.get("id").equals(storyId)) {
                    return ((Number) story.get("wish_count")).intValue();
                }
            }
            return -1;
        }

        /** A love house the owner opened with the target. */
        public synchronized void openLoveHouse(long owner, long target) {
            loveHouses.add(map("owner", owner, "target", target));
        }

        /** Drops every love house a user has with anyone. */
        public synchronized void clearLoveHouses(long userId) {
            loveHouses.removeIf(h -> h.get("owner").equals(userId) || h.get("target").equals(userId));
        }

        /** The love-house partners of a user (ids), oldest first. */
        public synchronized List<Long> loveHousePartners(long userId) {
            List<Long> partners = new ArrayList<>();
            for (Map<String, Object> h : loveHouses) {
                if (h.get("owner").equals(userId)) {
                    partners.add((Long) h.get("target"));
                } else if (h.get("target").equals(userId)) {
                    partners.add((Long) h.get("owner"));
                }
            }
            return partners;
        }

        /** Bans a user and returns the answer token of the quiz that lifts the ban. */
        public synchronized String ban(long userId) {
            String token = "ban-" + userId + "-" + nextId++;
            banTokens.put(token, userId);
            users.get(userId).put("banned", true);
            return token;
        }

        /** Puts a user under risk control (the heartbeat answers 114) or lifts it. */
        public synchronized void riskLimit(long userId, boolean limited) {
            users.get(userId).put("risk_limited", limited);
        }

        /** The family of this id, null when the store holds none. */
        public synchronized Map<String, Object> family(String id) {
            return families.stream().filter(f -> f.get("id").equals(id)).findFirst().orElse(null);
        }

        /** A family's mutes (user id -> when the mute ends, ms). */
        public synchronized Map<Long, Long> familyMutes(Map<String, Object> family) {
            return familyMutes.computeIfAbsent((String) family.get("id"), k -> new LinkedHashMap<>());
        }

        /** The family a user has joined, null while none. */
        public synchronized Object familyOf(long userId) {
            Map<String, Object> user = users.get(userId);
            return user == null ? null : user.get("family_id");
        }

        /** "METHOD /path" of every request answered, in order. */
        /** The requests logged after the first n, read in one look. */
        public List<String> requestsSince(int n) {
            synchronized (requestLog) {
                return new ArrayList<>(requestLog.subList(n, requestLog.size()));
            }
        }

        public List<String> requests() {
            synchronized (requestLog) {
                return new ArrayList<>(requestLog);
            }
        }
    }
}
