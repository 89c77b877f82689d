package backend.ws;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the live/meeting WebSocket server on this machine: a Java-WebSocket server on
 * 127.0.0.1 with the two paths of the app's SocketService, "/ws" (meeting) and "/ws/live" (live
 * show). On the live path it keeps the audience of each live show: a join (msgType "1" with userId
 * and liveId) is answered with the audience count and the show's end time in ms (msgType "2") and announced to
 * the others (msgType "3"); {@link #stopLive} ends a show (msgType "6"). Every message carries the
 * version the app stamped on its join, and the app's receipts (msgType "-1") are kept in
 * {@link #receipts()}, the meeting joins in {@link #meetingJoins()}. {@link #sendMeeting} sends a meeting message to the meeting path.
 */
public final class WsBackend {

    private static final Gson GSON = new Gson();
    private static Server server;
    private static final List<String> receipts = new CopyOnWriteArrayList<>();
    private static final List<String> meetingJoins = new CopyOnWriteArrayList<>();
    /** Viewers of each live show, by liveId. */
    private static final Map<String, List<WebSocket>> audiences = new LinkedHashMap<>();
    /** Ends of the live shows, by liveId (epoch millis). */
    private static final Map<String, Long> liveEnds = new LinkedHashMap<>();

    private WsBackend() {
    }

    /** Starts the server on a free port of 127.0.0.1 (once) and returns "ws://127.0.0.1:PORT". */
    public static synchronized String start() throws InterruptedException {
        if (server == null) {
            Server s = new Server();
            s.setReuseAddr(true);
            s.start();
            if (!s.started.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("WebSocket stand-in did not start");
            }
            server = s;
        }
        return url();
    }

    public static synchronized void stop() throws InterruptedException {
        if (server != null) {
            server.stop(1000);
            server = null;
        }
    }

    /** "ws://127.0.0.1:PORT", the form of the app's stored common_socket_server value. */
    public static synchronized String url() {
        return "ws://127.0.0.1:" + server.getPort();
    }

    /** Forgets the receipts and the live shows. */
    public static void reset() {
        receipts.clear();
        meetingJoins.clear();
        synchronized (audiences) {
            audiences.clear();
            liveEnds.clear();
        }
    }

    /** The receipts (msgType "-1") the app has sent back, oldest first. */
    public static List<String> receipts() {
        return new ArrayList<>(receipts);
    }

    /** The joins (msgType "1") that came in on the meeting path, oldest first. */
    public static List<String> meetingJoins() {
        return new ArrayList<>(meetingJoins);
    }

    /** Viewers now watching the given live show. */
    public static int audience(String liveId) {
        synchronized (audiences) {
            List<WebSocket> l = audiences.get(liveId);
            return l == null ? 0 : l.size();
        }
    }

    /** Ends a live show: its viewers get msgType "6" with the note. */
    public static void stopLive(String liveId, String note) {
        List<WebSocket> viewers;
        synchronized (audiences) {
            viewers = audiences.remove(liveId);
            liveEnds.remove(liveId);
        }
        if (viewers == null) return;
        for (WebSocket v : viewers) {
            JsonObject m = live(v, "6", liveId);
            m.addProperty("note", note);
            send(v, m);
        }
    }

    /** Sends a meeting message ({"head":{...},"content":{...}}) to every link of the meeting path. */
    public static void sendMeeting(String roomNo, String msgType, String message) {
        if (server == null) return;
        for (WebSocket c : server.getConnections()) {
            if (!"/ws".equals(c.getResourceDescriptor())) continue;
            JsonObject head = new JsonObject();
            head.addProperty("msgType", msgType);
            head.addProperty("roomNo", roomNo);
            head.addProperty("token", String.valueOf(System.currentTimeMillis()));
            head.addProperty("version", version(c));
            JsonObject content = new JsonObject();
            content.addProperty("message", message);
            JsonObject m = new JsonObject();
            m.add("head", head);
            m.add("content", content);
            send(c, m);
        }
    }

    private static String version(WebSocket c) {
        String v = c.getAttachment();
        return v == null ? "0" : v;
    }

    private static JsonObject live(WebSocket to, String msgType, String liveId) {
        JsonObject m = new JsonObject();
        m.addProperty("msgType", msgType);
        m.addProperty("liveId", liveId);
        m.addProperty("version", version(to));
        m.addProperty("token", String.valueOf(System.currentTimeMillis()));
        m.addProperty("audienceCount", String.valueOf(audience(liveId)));
        return m;
    }

    private static void send(WebSocket c, JsonObject m) {
        if (c.isOpen()) c.send(GSON.toJson(m));
    }

    private static void join(WebSocket c, JsonObject msg) {
        String liveId = text(msg, "liveId");
        c.setAttachment(text(msg, "version"));
        List<WebSocket> others;
        long end;
        synchronized (audiences) {
            List<WebSocket> viewers = audiences.computeIfAbsent(liveId, k -> new ArrayList<>());
            others = new ArrayList<>(viewers);
            if (!viewers.contains(c)) viewers.add(c);
            end = liveEnds.computeIfAbsent(liveId, k -> System.currentTimeMillis() + 3_600_000L);
        }
        JsonObject reply = live(c, "2", liveId);
        reply.addProperty("endMilliSeconds", String.valueOf(end));
        send(c, reply);
        for (WebSocket o : others) {
            JsonObject enter = live(o, "3", liveId);
            enter.addProperty("targetUserId", text(msg, "userId"));
            enter.addProperty("targetUserName", text(msg, "userId"));
            enter.addProperty("targetVisitorType", "1");
            enter.addProperty("targetCountry", "");
            send(o, enter);
        }
    }

    private static void leave(WebSocket c) {
        synchronized (audiences) {
            for (List<WebSocket> viewers : audiences.values()) viewers.remove(c);
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static final class Server extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        Server() {
            super(new InetSocketAddress("127.0.0.1", 0));
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            leave(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            JsonObject msg;
            try {
                msg = JsonParser.parseString(message).getAsJsonObject();
            } catch (RuntimeException e) {
                return;
            }
            JsonObject head = msg.has("head") && msg.get("head").isJsonObject() ? msg.getAsJsonObject("head") : msg;
            String type = text(head, "msgType");
            if ("-1".equals(type)) {
                receipts.add(message);
            } else if ("1".equals(type) && conn.getResourceDescriptor().startsWith("/ws/live")) {
                join(conn, msg);
            } else if (conn.getAttachment() == null) {
                conn.setAttachment(text(head, "version"));
            }
            if ("1".equals(type) && "/ws".equals(conn.getResourceDescriptor())) {
                meetingJoins.add(message);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) started.countDown();
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
