package backend.im;

import backend.http.BackendData;
import backend.http.HttpBackend;

import com.google.protobuf.GeneratedMessage;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.zennoza.tm.tminner.util.BodyCodec;
import com.zennoza.tm.tminner.util.MessageCompressor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the IM server on this machine: a TCP server on 127.0.0.1 that speaks the framing of
 * the app's NioTcpClient/TcpService (one type byte, head length and body length as big-endian ints,
 * then the Head.TMHeadMessage bytes and the body; a frame of nine zero bytes is the heartbeat and the
 * link probe of TcpLinkManager, answered with nine zero bytes) and the protobuf Messages of
 * com.prirator.tm.open.sdk.messages.protobuf. It answers LoginReq (a token the HTTP stand-in issued
 * as session, a token added with {@link #addToken}, or an account's name and password; a LoginRsp,
 * then the user's own UserInfoRsp), LogoutReq (a ReceptNty receipt), HeartBeat, UserInfoReq (the
 * link check), FriendsReq, RecentContactsReq, HistoryRecentContactsReq (the people of the user's stored messages, newest
 * first, a page before the timestamp), GetLastChatTimeReq, FetchMessageReq (the stored
 * messages of the window), Sync and the other requests the app sends after a login (its groups,
 * official accounts, user settings, data centre and inquiry messages: none in the data set), FriendGroupsReq (each
 * user's default, stranger and blacklist groups, each friend in the group where it stands), MoveFriendToReq and
 * DeleteFriendReq (held per user and friend; a deleted friend is listed no more), UpdateTopStatusReq and TopListReq (pins held per user), UpdateFriendNoDisturbReq (held per user and friend), AddTagReq and SetContactTagReq (the
 * user's labels and each contact's label ids, held), UserRtcAcceptableReq and UpdateRtcAcceptableReq (each user's hours
 * for calls, held), RtcTokenReq (a new room and token for the caller), RtcReq (the call held, each callee online invited), UpdateOfficialAccountUserSettingReq (held on the followed account), OfficialMenusReq (the account's menus), OfficialMenuClickReq (OfficialMenuClickRsp, success for a menu or sub-menu the account holds, menu changed otherwise; then the account's reply to that menu as an OfficialAccountMessage), OfficialAccountMessage (a user's text to an account, held: {@link
 * #officialMessagesFrom}; acknowledged with ReceptNty under the same cliSeqId), ForwardMessage (stored and passed on as a Message to each receiver). It stores each chat Message the app sends, acknowledges it with ReceptNty under the
 * same cliSeqId and passes it on to the receiver when online; {@link #pushMessage} sends a buyer's
 * message to the app (at once, or after its next login). Its HTTP calls (file token, chat records,
 * contact search, report, the login token) are answered on the HTTP stand-in by {@link ImHttp}.
 * Bodies go through the app's own body codec (MessageCompressor / BodyCodec) unless {@link
 * #setRawBodies(boolean)} says the app runs with skipEncode and rawBody.
 */
public final class ImBackend {

    /** A chat user the server knows besides the supplier accounts of the HTTP stand-in. */
    public static final class User {
        public final String userId;
        public final String userName;
        public final String nickName;

        public User(String userId, String userName, String nickName) {
            this.userId = userId;
            this.userName = userName;
            this.nickName = nickName;
        }
    }

    /** A file uploaded to the file service: its name, its upload type ("picture", "online_file", ...) and bytes. */
    public static final class StoredFile {
        public final String name;
        public final String type;
        public final byte[] bytes;

        public StoredFile(String name, String type, byte[] bytes) {
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** The uploaded files by file id (the file service of {@link ImHttp}). */
    public static Map<String, StoredFile> files() {
        return ImHttp.ROUTES.files();
    }

    /** The chats assigned to colleagues: "fromDomainUserId operatorId reason syncAssign syncEmail" each. */
    public static List<String> assignments() {
        return new ArrayList<>(ImHttp.ROUTES.assigns().values());
    }

    private static ServerSocket server;
    private static Thread acceptor;
    private static final List<Conn> conns = new CopyOnWriteArrayList<>();
    private static final List<User> buyers = new CopyOnWriteArrayList<>();
    private static final Map<String, String> tokens = new LinkedHashMap<>();
    private static final List<Messages.Message> messages = new CopyOnWriteArrayList<>();
    private static final Map<String, List<Messages.Message>> offline = new LinkedHashMap<>();
    /** Each user's no-disturb setting per friend ("userId/friendUserId"), as UpdateFriendNoDisturbReq set it. */
    private static final Map<String, Boolean> noDisturb = new java.util.concurrent.ConcurrentHashMap<>();
    /** Each user's labels ("userId/tagId" -> Tag, as AddTagReq made them) and each contact's label ids ("userId/contactId"). */
    private static final Map<String, Messages.Tag> tags = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<String, List<String>> contactTags = new java.util.concurrent.ConcurrentHashMap<>();
    /** Each user's pinned chats ("userId/targetId" -> TopItem), as UpdateTopStatusReq set them (status 0 unpins). */
    private static final Map<String, Messages.TopItem> tops = new java.util.concurrent.ConcurrentHashMap<>();
    /** Each user's hours for calls (UpdateRtcAcceptableReq); a user who never set them takes calls all day. */
    private static final Map<String, Messages.UserRtcAcceptableRsp> rtcHours = new java.util.concurrent.ConcurrentHashMap<>();
    /** The calls placed (RtcReq) and the last room number given to a caller (RtcTokenReq). */
    private static final List<Messages.RtcReq> calls = new CopyOnWriteArrayList<>();
    private static final AtomicInteger rooms = new AtomicInteger(30000);
    /** Users the server knows who are nobody's friend until a request is agreed (addUser, requestFriend), each user's
     *  accepted friends beside the buyers, open requests by svrMsgId ("to/from"), the requests sent by the app ("from/to" ->
     *  message, AddFriendReq), each user's friend rule (GetFriendRuleReq: 0 adds at once, 1 asks for a message, 2 refuses). */
    private static final Map<String, User> requesters = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<String, String> sentRequests = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<String, Integer> friendRules = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<String, List<String>> accepted = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<String, String> requests = new java.util.concurrent.ConcurrentHashMap<>();
    /** Each open request's notice by svrMsgId: sent again when its receiver asks for its system notices (GetSysNtyReq). */
    private static final Map<String, Messages.AddFriendSysNty> requestNotices = new java.util.concurrent.ConcurrentHashMap<>();
    /** The group each user moved a friend into ("userId/friendUserId" -> group id, MoveFriendToReq; else the default
     *  group), and the friends each user deleted ("userId/friendUserId", DeleteFriendReq). */
    private static final Map<String, String> friendGroups = new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.Set<String> deletedFriends = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private static volatile boolean rawBodies;
    /** Heartbeats answered (nine zero bytes or a HeartBeat head), the link probes included. */
    private static final AtomicInteger heartbeats = new AtomicInteger();
    private static long seq;

    static {
        buyers.add(new User("tm-buyer-1", "john.smith", "John Smith"));
        buyers.add(new User("tm-buyer-2", "anna.becker", "Anna Becker"));
        buyers.add(new User("tm-buyer-3", "carlos.ruiz", "Carlos Ruiz"));
    }

    private ImBackend() {
    }

    /** Starts the server on a free port of 127.0.0.1 (once) and returns "127.0.0.1:PORT". */
    public static synchronized String start() throws IOException {
        HttpBackend.addRoutes(ImHttp.ROUTES);
        if (server == null) {
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            final ServerSocket s = server;
            acceptor = new Thread(() -> {
                while (!s.isClosed()) {
                    try {
                        Conn c = new Conn(s.accept());
                        conns.add(c);
                        c.start();
                    } catch (IOException e) {
                        // closed
                    }
                }
            }, "im-backend-accept");
            acceptor.setDaemon(true);
            acceptor.start();
        }
        return address();
    }

    public static synchronized void stop() throws IOException {
        if (server != null) {
            server.close();
            server = null;
            dropConnections();
        }
    }

    /** "127.0.0.1:PORT", the form of the app's server and link address lists. */
    public static synchronized String address() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    public static synchronized int port() {
        return server.getLocalPort();
    }

    /** True: bodies go as plain protobuf (the app's SdkConfig skipEncode and rawBody set). */
    public static void setRawBodies(boolean raw) {
        rawBodies = raw;
    }

    /** Lets the given token log in as the given user. */
    public static synchronized void addToken(String token, String userId) {
        tokens.put(token, userId);
    }

    public static List<User> buyers() {
        return buyers;
    }

    /** Everyone the contact search can find: the buyers and the users who are nobody's friend yet (addUser, requestFriend). */
    static List<User> users() {
        List<User> all = new ArrayList<>(buyers);
        all.addAll(requesters.values());
        return all;
    }

    /** Forgets the stored messages, the waiting ones, the added tokens, the no-disturb settings and the labels. */
    public static synchronized void reset() {
        messages.clear();
        synchronized (offline) {
            offline.clear();
        }
        tokens.clear();
        noDisturb.clear();
        tags.clear();
        contactTags.clear();
        tops.clear();
        rtcHours.clear();
        calls.clear();
        requesters.clear();
        accepted.clear();
        requests.clear();
        requestNotices.clear();
        sentRequests.clear();
        friendRules.clear();
        friendGroups.clear();
        deletedFriends.clear();
        ImHttp.ROUTES.files().clear();
        ImHttp.ROUTES.assigns().clear();
        officials.clear();
        officialTexts.clear();
    }

    /** A friend request (AddFriendSysNty) from a user who is no friend yet, sent at once to the receiver's links, its remark
     *  also as the ext's message (as the app's own AddFriendReq sends it). Returns its svrMsgId. */
    public static String requestFriend(User from, String toUserId, String remark) {
        requesters.put(from.userId, from);
        com.google.gson.JsonObject ext = new com.google.gson.JsonObject();
        ext.addProperty("message", remark);
        Messages.AddFriendSysNty nty = Messages.AddFriendSysNty.newBuilder().setSrcUserId(from.userId)
                .setSrcUserName(from.nickName).setRemark(remark).setSrcFriendGroupId("friends-" + from.userId).setExt(ext.toString())
                .setSvrMsgId(UUID.randomUUID().toString()).setTransactionId(UUID.randomUUID().toString())
                .setTimestamp(System.currentTimeMillis()).build();
        requests.put(nty.getSvrMsgId(), toUserId + "/" + from.userId);
        requestNotices.put(nty.getSvrMsgId(), nty);
        for (Conn c : conns) {
            if (toUserId.equals(c.userId)) c.send(c.head("AddFriendSysNty", 0), nty);
        }
        return nty.getSvrMsgId();
    }

    /** A chat user who is nobody's friend yet, with the rule others' friend requests meet (0, 1 or 2). */
    public static void addUser(User u, int friendRule) {
        requesters.put(u.userId, u);
        friendRules.put(u.userId, friendRule);
    }

    /** The message of the friend request one user sent another (AddFriendReq), or null. */
    public static String sentFriendRequest(String fromUserId, String toUserId) {
        return sentRequests.get(fromUserId + "/" + toUserId);
    }

    /** The message of a friend request's ext ({"message": ...}), or the ext as it is. */
    private static String requestMessage(String ext) {
        try {
            com.google.gson.JsonElement m = com.google.gson.JsonParser.parseString(ext).getAsJsonObject().get("message");
            return m == null || m.isJsonNull() ? "" : m.getAsString();
        } catch (RuntimeException e) {
            return ext;
        }
    }

    /** The friends a user accepted (AddFriendAnswerReq), beside the buyers every user has. */
    public static List<String> acceptedFriends(String userId) {
        return userId == null ? Collections.<String>emptyList() : accepted.getOrDefault(userId, Collections.<String>emptyList());
    }

    /** The id of the group the user holds a friend in ("friends-", "strangers-" or "blacklist-" and the user's id);
     *  null when the user deleted the friend. */
    public static String friendGroup(String userId, String friendUserId) {
        if (deletedFriends.contains(userId + "/" + friendUserId)) return null;
        return friendGroups.getOrDefault(userId + "/" + friendUserId, "friends-" + userId);
    }

    /** True when the user has the chat with the target pinned on top (UpdateTopStatusReq). */
    public static boolean isTop(String userId, String targetId) {
        return tops.containsKey(userId + "/" + targetId);
    }

    /** The names of the labels the user set on a contact (SetContactTagReq), in the order given. */
    public static List<String> contactTagNames(String userId, String contactId) {
        List<String> names = new ArrayList<>();
        for (String id : contactTags.getOrDefault(userId + "/" + contactId, Collections.<String>emptyList())) {
            Messages.Tag t = tags.get(userId + "/" + id);
            if (t != null) names.add(t.getName());
        }
        return names;
    }

    /** The no-disturb setting the user gave for a friend; null when never set. */
    public static Boolean noDisturb(String userId, String friendUserId) {
        return noDisturb.get(userId + "/" + friendUserId);
    }

    /** The hours for calls the user set (UpdateRtcAcceptableReq) as "allDay startTime-endTime"; null when never set. */
    public static String rtcHours(String userId) {
        Messages.UserRtcAcceptableRsp r = rtcHours.get(userId);
        return r == null ? null : r.getAllDay() + " " + r.getStartTime() + "-" + r.getEndTime();
    }

    public static int heartbeats() {
        return heartbeats.get();
    }

    /** Every chat message the server has stored, oldest first. */
    public static List<Messages.Message> messages() {
        return new ArrayList<>(messages);
    }

    /** The calls the app placed (RtcReq: room, callees, audio or video), oldest first. */
    public static List<Messages.RtcReq> calls() {
        return new ArrayList<>(calls);
    }

    /** Closes every open link, as a server restart does; the app reconnects on its own. */
    public static void dropConnections() {
        for (Conn c : conns) c.close();
        conns.clear();
    }

    /** True when a link is logged in as the given user. */
    public static boolean isOnline(String userId) {
        for (Conn c : conns) {
            if (userId.equals(c.userId)) return true;
        }
        return false;
    }

    /**
     * A text message from a buyer (or any user) to a user of the app: stored, and sent at once as a
     * "Message" frame when the receiver is online, else after its next login. Returns its svrMsgId.
     */
    public static String pushMessage(String fromUserId, String toUserId, String text) {
        User from = user(fromUserId);
        Messages.Message m = Messages.Message.newBuilder()
                .setMsgType(Messages.MessageType.TEXT)
                .setSvrMsgId(UUID.randomUUID().toString())
                .setUserId(fromUserId)
                .setToUserId(toUserId)
                .setFriendUid(fromUserId)
                .setTimestamp(System.currentTimeMillis())
                .setMsg(text)
                .setFromUserName(from == null ? fromUserId : from.nickName)
                .setProcessFlag(true)
                .build();
        deliver(m);
        return m.getSvrMsgId();
    }

    /**
     * A file a buyer (or any user) sends to a user of the app: kept by the file service under a new
     * file id, then sent as an OFFLINE_FILE message naming it, as {@link #pushMessage} sends a text.
     * Returns the file id.
     */
    public static String pushFile(String fromUserId, String toUserId, String name, byte[] bytes) {
        String fileId = UUID.randomUUID().toString();
        ImHttp.ROUTES.files().put(fileId, new StoredFile(name, "online_file", bytes));
        User from = user(fromUserId);
        Map<String, Object> media = new LinkedHashMap<>();
        media.put("fileId", fileId);
        media.put("fileName", name);
        media.put("multiMediaType", 4);
        media.put("size", bytes.length);
        Map<String, Object> custom = new LinkedHashMap<>();
        custom.put("multiMedias", Collections.singletonList(media));
        Messages.Message m = Messages.Message.newBuilder()
                .setMsgType(Messages.MessageType.OFFLINE_FILE)
                .setSvrMsgId(UUID.randomUUID().toString())
                .setUserId(fromUserId)
                .setToUserId(toUserId)
                .setFriendUid(fromUserId)
                .setTimestamp(System.currentTimeMillis())
                .setMsg("/:offline_file")
                .setMsgMeta(new com.google.gson.Gson().toJson(Collections.singletonMap("customMeta", custom)))
                .setFromUserName(from == null ? fromUserId : from.nickName)
                .setProcessFlag(true)
                .build();
        deliver(m);
        return fileId;
    }

    /** The message setting (its number) the user holds for an official account it follows; null for an unknown account. */
    public static Integer officialMessageSetting(String userId, String officialId) {
        Messages.OfficialAccountInfo info = officials.get(userId + "/" + officialId);
        return info == null ? null : info.getMessageSetting().getNumber();
    }

    /**
     * Each official account's menus (the same set for every account, its own ids): a click menu, a link menu whose page
     * the HTTP stand-in serves, and a parent menu with two sub-menus, one of them a click menu.
     */
    static List<Messages.OfficialMenu> officialMenus(String officialId) {
        List<Messages.OfficialMenu> menus = new ArrayList<>();
        menus.add(officialMenu(officialId + "-rates", "Freight rates", Messages.MenuType.MENU_TYPE_CLICK, null));
        menus.add(officialMenu(officialId + "-guide", "Seller guide", Messages.MenuType.MENU_TYPE_LINK,
                HttpBackend.url() + "official/" + officialId + "/guide.html"));
        menus.add(officialMenu(officialId + "-help", "Help", Messages.MenuType.MENU_TYPE_PARENT, null).toBuilder()
                .addChildMenus(officialMenu(officialId + "-hours", "Service hours", Messages.MenuType.MENU_TYPE_CLICK, null))
                .addChildMenus(officialMenu(officialId + "-contact", "Contact us", Messages.MenuType.MENU_TYPE_MESSAGE, null)).build());
        return menus;
    }

    /** The account's reply to a click on its menu (by the menu id's end), as its data holds it. */
    static final Map<String, String> OFFICIAL_MENU_REPLIES = Map.of(
            "rates", "Sea freight rates fell 5% this week; air freight is unchanged.",
            "hours", "Our service desk answers Monday to Friday, 9:00 to 18:00.",
            "contact", "Write to us here and a service agent answers within one working day.");

    private static Messages.OfficialMenu officialMenu(String id, String name, Messages.MenuType type, String link) {
        Messages.OfficialMenu.Builder menu = Messages.OfficialMenu.newBuilder().setMenuId(id).setMenuName(name).setMenuType(type);
        if (link != null) menu.setMenuLink(link);
        return menu.build();
    }

    /** The official accounts that sent the app's users a message (OfficialAccountsReq lists them). */
    private static final Map<String, Messages.OfficialAccountInfo> officials = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * A message from an official account (kept as an account the receiver follows) to a user of the
     * app, sent at once as an "OfficialAccountMessage" frame when the receiver is online. Returns its
     * svrMsgId.
     */
    public static String pushOfficialMessage(String officialId, String name, String toUserId, String title, String text) {
        officials.put(toUserId + "/" + officialId, Messages.OfficialAccountInfo.newBuilder().setOfficialAccountId(officialId)
                .setNickname(name).setFocused("1").setStatus(Messages.Status.ONLINE).setTimestamp(System.currentTimeMillis()).build());
        return sendOfficialMessage(officialId, toUserId, title, text);
    }

    /** An official account's message sent at once as an "OfficialAccountMessage" frame to the user's connections; its svrMsgId. */
    private static String sendOfficialMessage(String officialId, String toUserId, String title, String text) {
        String id = UUID.randomUUID().toString();
        Messages.OfficialAccountMessage m = Messages.OfficialAccountMessage.newBuilder().setOfficialAccountId(officialId)
                .setSvrMsgId(id).setSendId(id).setFromUserId(officialId).setTitle(title).setMsg(text).setMeta("{}")
                .setTimestamp(System.currentTimeMillis()).build();
        for (Conn c : conns) {
            if (toUserId.equals(c.userId)) c.send(c.head("OfficialAccountMessage", 0), m);
        }
        return id;
    }

    /** The texts each user sent to an official account, by "userId/officialId", in the order they came. */
    private static final Map<String, List<String>> officialTexts = new java.util.concurrent.ConcurrentHashMap<>();

    /** The texts the user sent to the official account (its OfficialAccountMessage frames), oldest first. */
    public static List<String> officialMessagesFrom(String userId, String officialId) {
        return new ArrayList<>(officialTexts.getOrDefault(userId + "/" + officialId, Collections.emptyList()));
    }

    // ------------------------------------------------------------------ users

    private static User user(String userId) {
        if (userId != null && requesters.containsKey(userId)) return requesters.get(userId);
        for (User u : buyers) {
            if (u.userId.equals(userId)) return u;
        }
        BackendData.Account a = account(userId);
        return a == null ? null : new User(a.tmUserId, a.loginName, a.fullName);
    }

    private static BackendData.Account account(String tmUserId) {
        BackendData d = HttpBackend.data();
        synchronized (d) {
            for (BackendData.Account a : d.accounts) {
                if (a.tmUserId.equals(tmUserId)) return a;
            }
        }
        return null;
    }

    /** The user id a login is for, or null when its token or password does not match. */
    private static synchronized String login(Messages.LoginReq req) {
        BackendData d = HttpBackend.data();
        if (req.hasToken() && !req.getToken().isEmpty()) {
            String userId = tokens.get(req.getToken());
            if (userId != null) return userId;
            synchronized (d) {
                BackendData.Account a = d.sessions.get(req.getToken());
                return a == null ? null : a.tmUserId;
            }
        }
        BackendData.Account a = d.findAccount(req.getUserName());
        if (a != null && a.password.equals(backend.http.ServerKey.decrypt(req.getUserPassword()))) return a.tmUserId;
        return null;
    }

    private static void deliver(Messages.Message m) {
        messages.add(m);
        boolean sent = false;
        for (Conn c : conns) {
            if (m.getToUserId().equals(c.userId)) {
                c.send(c.head("Message", 0), m);
                sent = true;
            }
        }
        if (!sent) {
            synchronized (offline) {
                offline.computeIfAbsent(m.getToUserId(), k -> new ArrayList<>()).add(m);
            }
        }
    }

    private static synchronized long nextSeq() {
        return ++seq;
    }

    // ------------------------------------------------------------------ one link

    private static final class Conn extends Thread {
        private final Socket socket;
        private final DataOutputStream out;
        volatile String userId;
        /** The domain and protocol version the app's heads name; answers carry them back. */
        private volatile String domainName = "";
        private volatile String version = "";
        /** The user's own UserInfoRsp waits for the app's first request after its login. */
        private volatile boolean selfInfoDue;

        Conn(Socket socket) throws IOException {
            super("im-backend-link");
            setDaemon(true);
            this.socket = socket;
            socket.setTcpNoDelay(true);
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        @Override
        public void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    in.readByte();
                    int headLength = in.readInt();
                    int bodyLength = in.readInt();
                    if (headLength < 0 || bodyLength < 0 || headLength + bodyLength > 1024 * 1024) {
                        break;
                    }
                    byte[] head = new byte[headLength];
                    in.readFully(head);
                    byte[] body = new byte[bodyLength];
                    in.readFully(body);
                    if (headLength == 0 && bodyLength == 0) {
                        heartbeats.incrementAndGet();
                        write(new byte[9]);
                        continue;
                    }
                    handle(ImHead.parse(head), body);
                }
            } catch (EOFException e) {
                // the app closed the link
            } catch (IOException e) {
                // the link broke
            } finally {
                close();
                conns.remove(this);
            }
        }

        private void handle(ImHead h, byte[] wire) throws IOException {
            byte[] body = decode(wire);
            domainName = h.domainName;
            version = h.version;
            if (selfInfoDue && !h.cmd.equals("LoginReq") && !h.cmd.equals("HeartBeat")) {
                selfInfoDue = false;
                send(head("UserInfoRsp", 0), userInfo(userId));
            }
            switch (h.cmd) {
                case "HeartBeat":
                    heartbeats.incrementAndGet();
                    write(new byte[9]);
                    break;
                case "LoginReq": {
                    Messages.LoginReq req = Messages.LoginReq.parseFrom(body);
                    String id = login(req);
                    if (id == null) {
                        send(head("LoginRsp", h.cliSeqId), Messages.LoginRsp.newBuilder().setCode(10001)
                                .setMessage(req.getToken().isEmpty() ? "The account or password is incorrect."
                                        : "The login has expired. Please log in again.").build());
                        break;
                    }
                    userId = id;
                    String token = req.getToken();
                    if (token.isEmpty()) {
                        // A password login gets a token that the app's token logins (reconnects) use.
                        token = UUID.randomUUID().toString();
                        addToken(token, id);
                    }
                    send(head("LoginRsp", h.cliSeqId), Messages.LoginRsp.newBuilder().setCode(0)
                            .setUserId(id).setTimestamp(System.currentTimeMillis())
                            .setToken(token).setPlantData("{}").setTmNum(1).build());
                    // As the server does after a login: the user's own info, which completes the app's login. It goes
                    // out before the answer to the app's first request after the LoginRsp: the app handles each frame on
                    // its own thread and takes a UserInfoRsp that comes before it has stored the login as a friend's.
                    selfInfoDue = true;
                    List<Messages.Message> waiting;
                    synchronized (offline) {
                        waiting = offline.remove(id);
                    }
                    if (waiting != null) {
                        for (Messages.Message m : waiting) send(head("Message", 0), m);
                    }
                    break;
                }
                case "LogoutReq":
                    send(head("ReceptNty", h.cliSeqId), Messages.ReceptNty.newBuilder()
                            .setReceiveTms(System.currentTimeMillis()).build());
                    userId = null;
                    break;
                case "UserInfoReq": {
                    Messages.UserInfoReq req = Messages.UserInfoReq.parseFrom(body);
                    String target = req.getTargetUserId().isEmpty() ? userId : req.getTargetUserId();
                    send(head("UserInfoRsp", h.cliSeqId), userInfo(target));
                    break;
                }
                case "FriendsReq": {
                    long last = 0;
                    for (User b : buyers) {
                        if (friendGroup(userId, b.userId) == null) continue;
                        long at = lastChat(b.userId);
                        last = Math.max(last, at);
                        send(head("FriendInfoRsp", h.cliSeqId), Messages.FriendInfoRsp.newBuilder().setFriend(userInfo(b.userId))
                                .setLastChatTimestamp(at).setFriendGroupId(friendGroup(userId, b.userId)).build());
                    }
                    for (String f : acceptedFriends(userId)) {
                        if (friendGroup(userId, f) == null) continue;
                        send(head("FriendInfoRsp", h.cliSeqId), Messages.FriendInfoRsp.newBuilder().setFriend(userInfo(f))
                                .setFriendGroupId(friendGroup(userId, f)).build());
                    }
                    send(head("FriendInfoEndRsp", h.cliSeqId),
                            Messages.FriendInfoEndRsp.newBuilder().setTimestamp(System.currentTimeMillis()).build());
                    break;
                }
                case "RecentContactsReq": {
                    Messages.RecentContactsRsp.Builder rsp = Messages.RecentContactsRsp.newBuilder();
                    for (User b : buyers) {
                        long at = lastChat(b.userId);
                        if (at > 0) {
                            rsp.addRecentContacts(Messages.RecentContactRsp.newBuilder()
                                    .setRecentContactType(Messages.RecentContactType.PERSON)
                                    .setRecentId(b.userId).setTimestamp(at).build());
                        }
                    }
                    send(head("RecentContactsRsp", h.cliSeqId), rsp.build());
                    break;
                }
                case "HistoryRecentContactsReq": {
                    // The people the user exchanged messages with, by their last message before the timestamp,
                    // newest first, count of them; frozen accounts: none in the data set.
                    Messages.HistoryRecentContactsReq req = Messages.HistoryRecentContactsReq.parseFrom(body);
                    Map<String, Long> last = new LinkedHashMap<>();
                    for (Messages.Message m : req.getIsReturningFrozen() ? Collections.<Messages.Message>emptyList() : messages) {
                        String other = m.getUserId().equals(userId) ? m.getToUserId() : m.getToUserId().equals(userId) ? m.getUserId() : null;
                        if (other != null && (req.getTimestamp() == 0 || m.getTimestamp() < req.getTimestamp())) {
                            last.merge(other, m.getTimestamp(), Math::max);
                        }
                    }
                    List<Map.Entry<String, Long>> found = new ArrayList<>(last.entrySet());
                    found.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
                    int count = req.getCount() > 0 ? Math.min(req.getCount(), found.size()) : found.size();
                    Messages.HistoryRecentContactsRsp.Builder rsp = Messages.HistoryRecentContactsRsp.newBuilder()
                            .setHasMore(count < found.size());
                    for (Map.Entry<String, Long> e : found.subList(0, count)) {
                        rsp.addRecentContacts(Messages.RecentContactRsp.newBuilder().setRecentContactType(Messages.RecentContactType.PERSON)
                                .setRecentId(e.getKey()).setTimestamp(e.getValue()).build());
                    }
                    send(head("HistoryRecentContactsRsp", h.cliSeqId), rsp.build());
                    break;
                }
                case "GroupsReq":
                    send(head("GroupsRsp", h.cliSeqId), Messages.GroupsRsp.newBuilder().build());
                    break;
                case "FriendGroupsReq": {
                    // The user's default, stranger and blacklist groups (types 0, 1 and 2, as FriendGroupService reads
                    // them), each holding the friends that FriendsReq lists in it.
                    Messages.FriendGroupsRsp.Builder rsp = Messages.FriendGroupsRsp.newBuilder().setTimestamp(System.currentTimeMillis());
                    String[][] groups = {{"friends-", "My friends"}, {"strangers-", "Strangers"}, {"blacklist-", "Blacklist"}};
                    List<String> friends = new ArrayList<>();
                    for (User b : buyers) friends.add(b.userId);
                    friends.addAll(acceptedFriends(userId));
                    for (int type = 0; type < groups.length; type++) {
                        Messages.FriendGroupRsp.Builder group = Messages.FriendGroupRsp.newBuilder()
                                .setFriendGroupType(Messages.FriendGroupType.valueOf(type))
                                .setFriendGroupName(groups[type][1]).setFriendGroupId(groups[type][0] + userId);
                        for (String f : friends) {
                            if (group.getFriendGroupId().equals(friendGroup(userId, f))) {
                                group.addFriends(Messages.FriendStatusRsp.newBuilder().setFriendUserId(f));
                            }
                        }
                        rsp.addFriendGroups(group);
                    }
                    send(head("FriendGroupsRsp", h.cliSeqId), rsp.build());
                    break;
                }
                case "MoveFriendToReq": {
                    Messages.MoveFriendToReq req = Messages.MoveFriendToReq.parseFrom(body);
                    friendGroups.put(userId + "/" + req.getFriendUserId(), req.getNewFriendGourpId());
                    send(head("MoveFriendToRsp", h.cliSeqId), Messages.MoveFriendToRsp.newBuilder()
                            .setFriendUserId(req.getFriendUserId()).setNewFriendGourpId(req.getNewFriendGourpId()).build());
                    break;
                }
                case "DeleteFriendReq": {
                    String friend = Messages.DeleteFriendReq.parseFrom(body).getFriendUserId();
                    friendGroups.remove(userId + "/" + friend);
                    deletedFriends.add(userId + "/" + friend);
                    send(head("DeleteFriendRsp", h.cliSeqId), Messages.DeleteFriendRsp.newBuilder().setFriendUserId(friend).build());
                    break;
                }
                case "OfficialAccountsReq":
                    Messages.OfficialAccountsRsp.Builder followed = Messages.OfficialAccountsRsp.newBuilder();
                    for (Map.Entry<String, Messages.OfficialAccountInfo> e : officials.entrySet()) {
                        if (e.getKey().startsWith(userId + "/")) followed.addOfficialAccountInfos(e.getValue());
                    }
                    send(head("OfficialAccountsRsp", h.cliSeqId), followed.build());
                    break;
                case "OfficialAccountReq": {
                    Messages.OfficialAccountInfo info = officials.get(userId + "/" + Messages.OfficialAccountReq.parseFrom(body).getOfficialAccountId());
                    if (info != null) send(head("OfficialAccountRsp", h.cliSeqId), Messages.OfficialAccountRsp.newBuilder().setOfficialAccountInfo(info).build());
                    break;
                }
                case "UpdateOfficialAccountUserSettingReq": {
                    // the message setting of an account the user follows, held on the account
                    Messages.UpdateOfficialAccountUserSettingReq req = Messages.UpdateOfficialAccountUserSettingReq.parseFrom(body);
                    Messages.OfficialAccountInfo info = officials.get(userId + "/" + req.getOfficialAccountId());
                    if (info == null) break;
                    officials.put(userId + "/" + req.getOfficialAccountId(), info.toBuilder().setMessageSetting(req.getMessageSetting()).build());
                    send(head("UpdateOfficialAccountUserSettingRsp", h.cliSeqId), Messages.UpdateOfficialAccountUserSettingRsp.newBuilder()
                            .setOfficialAccountId(req.getOfficialAccountId()).setMessageSetting(req.getMessageSetting()).build());
                    break;
                }
                case "OfficialMenusReq": {
                    String officialId = Messages.OfficialMenusReq.parseFrom(body).getOfficialId();
                    send(head("OfficialMenusRsp", h.cliSeqId), Messages.OfficialMenusRsp.newBuilder()
                            .setOfficialId(officialId).addAllMenus(officialMenus(officialId)).build());
                    break;
                }
                case "OfficialMenuClickReq": {
                    // a click on one of the account's menus or sub-menus: answered, then the account's reply to it
                    Messages.OfficialMenuClickReq req = Messages.OfficialMenuClickReq.parseFrom(body);
                    Messages.OfficialMenu clicked = null;
                    for (Messages.OfficialMenu menu : officialMenus(req.getOfficialId())) {
                        if (menu.getMenuId().equals(req.getMenuId())) clicked = menu;
                        for (Messages.OfficialMenu sub : menu.getChildMenusList()) {
                            if (sub.getMenuId().equals(req.getMenuId())) clicked = sub;
                        }
                    }
                    send(head("OfficialMenuClickRsp", h.cliSeqId), Messages.OfficialMenuClickRsp.newBuilder()
                            .setOfficialId(req.getOfficialId()).setMenuId(req.getMenuId())
                            .setCode(clicked != null ? Messages.OfficialMenuClickCode.OFFICIAL_OPTION_SUCCESS
                                    : Messages.OfficialMenuClickCode.OFFICIAL_MENU_CHANGED).build());
                    String reply = clicked == null ? null
                            : OFFICIAL_MENU_REPLIES.get(req.getMenuId().substring(req.getMenuId().lastIndexOf('-') + 1));
                    if (reply != null) sendOfficialMessage(req.getOfficialId(), userId, clicked.getMenuName(), reply);
                    break;
                }
                case "OfficialAccountMessage": {
                    // a text the user sends to an account: held, acknowledged with ReceptNty under the cliSeqId
                    Messages.OfficialAccountMessage m = Messages.OfficialAccountMessage.parseFrom(body);
                    officialTexts.computeIfAbsent(userId + "/" + m.getOfficialAccountId(), k -> new CopyOnWriteArrayList<>()).add(m.getMsg());
                    send(head("ReceptNty", h.cliSeqId), Messages.ReceptNty.newBuilder().setReceiveTms(System.currentTimeMillis()).build());
                    break;
                }
                case "OfficialMsgReceivedReq":
                    break;
                case "UserSettingReq":
                    send(head("UserSettingRsp", h.cliSeqId), Messages.UserSettingRsp.newBuilder()
                            .setTimestamp(System.currentTimeMillis()).build());
                    break;
                case "FindDcReq":
                    send(head("FindDcRsp", h.cliSeqId), Messages.FindDcRsp.newBuilder().setDc("local").build());
                    break;
                case "FetchInquiryReq":
                    send(head("FetchInquiryRsp", h.cliSeqId), Messages.FetchInquiryRsp.newBuilder().setHasMore(false).build());
                    break;
                case "FetchMessageReq": {
                    // The user's one-to-one messages of the time window (newest first when asked so);
                    // the device messages: none in the data set.
                    Messages.FetchMessageReq req = Messages.FetchMessageReq.parseFrom(body);
                    if (req.getType() == Messages.RecentContactType.MY_DEVICE) {
                        send(head("FetchDeviceMessageRsp", h.cliSeqId), Messages.FetchDeviceMessageRsp.newBuilder()
                                .setHasMore(false).setCount(0).build());
                        break;
                    }
                    List<Messages.Message> found = new ArrayList<>();
                    for (Messages.Message m : messages) {
                        boolean mine = m.getUserId().equals(userId) || m.getToUserId().equals(userId);
                        boolean inWindow = m.getTimestamp() > req.getAfterTimestamp()
                                && (req.getBeforeTimestamp() == 0 || m.getTimestamp() < req.getBeforeTimestamp());
                        if (mine && inWindow) {
                            found.add(m.toBuilder().setFriendUid(m.getUserId().equals(userId) ? m.getToUserId() : m.getUserId()).build());
                        }
                    }
                    if (req.getOrder() == Messages.Order.DESC) Collections.reverse(found);
                    int count = req.getCount() > 0 ? Math.min(req.getCount(), found.size()) : found.size();
                    send(head("FetchMessageRsp", h.cliSeqId), Messages.FetchMessageRsp.newBuilder()
                            .addAllMessage(found.subList(0, count)).setReqId(req.getReqId())
                            .setTargetId(req.getGroupId()).setHasMore(count < found.size()).build());
                    break;
                }
                case "UpdateFriendNoDisturbReq": {
                    Messages.UpdateFriendNoDisturbReq req = Messages.UpdateFriendNoDisturbReq.parseFrom(body);
                    noDisturb.put(userId + "/" + req.getFriendUserId(), req.getNoDisturbSetting().getNumber() != 0);
                    send(head("UpdateFriendNoDisturbRsp", h.cliSeqId), Messages.UpdateFriendNoDisturbRsp.newBuilder()
                            .setFriendUserId(req.getFriendUserId()).setNoDisturbSetting(req.getNoDisturbSetting()).build());
                    break;
                }
                case "AddTagReq": {
                    Messages.AddTagReq req = Messages.AddTagReq.parseFrom(body);
                    Messages.Tag tag = Messages.Tag.newBuilder().setTagId("tag-" + nextSeq())
                            .setType(Messages.TagType.valueOf(0)).setName(req.getName()).setColor(req.getColor())
                            .setCount(0).build();
                    tags.put(userId + "/" + tag.getTagId(), tag);
                    send(head("AddTagRsp", h.cliSeqId), Messages.AddTagRsp.newBuilder().setStatus(0).setTag(tag).build());
                    break;
                }
                case "SetContactTagReq": {
                    Messages.SetContactTagReq req = Messages.SetContactTagReq.parseFrom(body);
                    List<String> ids = new ArrayList<>();
                    for (String id : req.getTagIdsList()) {
                        if (tags.containsKey(userId + "/" + id)) ids.add(id);
                    }
                    contactTags.put(userId + "/" + req.getContactId(), ids);
                    send(head("SetContactTagRsp", h.cliSeqId), Messages.SetContactTagRsp.newBuilder()
                            .setContactId(req.getContactId()).addAllTagIds(ids).setStatus(Messages.Enable.ENABLE).build());
                    break;
                }
                case "UpdateTopStatusReq": {
                    Messages.TopItem item = Messages.UpdateTopStatusReq.parseFrom(body).getTopItem();
                    if (item.getStatus().getNumber() == 0) tops.remove(userId + "/" + item.getTargetId());
                    else tops.put(userId + "/" + item.getTargetId(), item);
                    send(head("UpdateTopStatusRsp", h.cliSeqId), Messages.UpdateTopStatusRsp.newBuilder().setTopItem(item).build());
                    break;
                }
                case "TopListReq": {
                    Messages.TopListRsp.Builder rsp = Messages.TopListRsp.newBuilder();
                    for (Map.Entry<String, Messages.TopItem> e : tops.entrySet()) {
                        if (e.getKey().startsWith(userId + "/")) rsp.addTopList(e.getValue());
                    }
                    send(head("TopListRsp", h.cliSeqId), rsp.build());
                    break;
                }
                case "GetFriendRuleReq": {
                    // code 0 with the user's rule; code 1 (failed) for a user the server doesn't know
                    String target = Messages.GetFriendRuleReq.parseFrom(body).getUserId();
                    Messages.GetFriendRuleRsp.Builder rsp = Messages.GetFriendRuleRsp.newBuilder().setUserId(target);
                    if (user(target) == null) rsp.setCode(1);
                    else rsp.setCode(0).setFriendRule(Messages.FriendRule.valueOf(friendRules.getOrDefault(target, 1)));
                    send(head("GetFriendRuleRsp", h.cliSeqId), rsp.build());
                    break;
                }
                case "AddFriendReq": {
                    // held with its message; the receiver gets it as a friend request (AddFriendSysNty) when online
                    Messages.AddFriendReq req = Messages.AddFriendReq.parseFrom(body);
                    String target = req.getTargetFriendUserId();
                    String message = requestMessage(req.getExt());
                    sentRequests.put(userId + "/" + target, message);
                    User from = user(userId);
                    Messages.AddFriendSysNty nty = Messages.AddFriendSysNty.newBuilder().setSrcUserId(userId)
                            .setSrcUserName(from == null ? userId : from.nickName).setRemark(message).setExt(req.getExt())
                            .setSrcFriendGroupId(req.getSrcFriendGroupId()).setSvrMsgId(UUID.randomUUID().toString())
                            .setTransactionId(UUID.randomUUID().toString()).setTimestamp(System.currentTimeMillis()).build();
                    requests.put(nty.getSvrMsgId(), target + "/" + userId);
                    requestNotices.put(nty.getSvrMsgId(), nty);
                    for (Conn c : conns) {
                        if (target.equals(c.userId)) c.send(c.head("AddFriendSysNty", 0), nty);
                    }
                    break;
                }
                case "AddFriendAnswerReq": {
                    // The answer to an open request to this user: agreeing makes the two friends and sends the
                    // new friend (FriendInfoNty, into the group the answer names), then the processed answer.
                    Messages.AddFriendAnswerReq req = Messages.AddFriendAnswerReq.parseFrom(body);
                    String src = req.getSrcFriendUserId();
                    if (!(userId + "/" + src).equals(requests.remove(req.getSvrMsgId()))) break;
                    if (req.getAnswer() == Messages.FriendAnswer.AGREE) {
                        accepted.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(src);
                        accepted.computeIfAbsent(src, k -> new CopyOnWriteArrayList<>()).add(userId);
                        deletedFriends.remove(userId + "/" + src);
                        deletedFriends.remove(src + "/" + userId);
                        send(head("FriendInfoNty", h.cliSeqId), Messages.FriendInfoNty.newBuilder().setFriend(userInfo(src))
                                .setFriendGroupId(req.getSelfFriendGroupId()).build());
                    }
                    send(head("AddFriendAnswerProcessedRsp", h.cliSeqId),
                            Messages.AddFriendAnswerProcessedRsp.newBuilder().setSrcFriendUserId(src).build());
                    break;
                }
                case "ForwardMessage": {
                    // one stored message from the user to each receiver, acknowledged with ReceptNty under the cliSeqId
                    Messages.ForwardMessage req = Messages.ForwardMessage.parseFrom(body);
                    User from = user(userId);
                    send(head("ReceptNty", h.cliSeqId), Messages.ReceptNty.newBuilder().setReceiveTms(System.currentTimeMillis()).build());
                    for (String to : req.getToUserIdsList()) {
                        deliver(Messages.Message.newBuilder().setMsgType(req.getMsgType()).setSvrMsgId(UUID.randomUUID().toString())
                                .setUserId(userId).setToUserId(to).setFriendUid(userId).setTimestamp(System.currentTimeMillis())
                                .setMsg(req.getMsg()).setMsgMeta(req.getMsgMeta()).setProcessFlag(true)
                                .setFromUserName(from == null ? userId : from.nickName).build());
                    }
                    break;
                }
                case "UserRtcAcceptableReq": {
                    String target = Messages.UserRtcAcceptableReq.parseFrom(body).getTargetUserId();
                    Messages.UserRtcAcceptableRsp held = rtcHours.get(target);
                    send(head("UserRtcAcceptableRsp", h.cliSeqId), held != null ? held.toBuilder().setTargetUserId(target).build()
                            : Messages.UserRtcAcceptableRsp.newBuilder().setTargetUserId(target).setAllDay(true).build());
                    break;
                }
                case "UpdateRtcAcceptableReq": {
                    Messages.UpdateRtcAcceptableReq req = Messages.UpdateRtcAcceptableReq.parseFrom(body);
                    rtcHours.put(userId, Messages.UserRtcAcceptableRsp.newBuilder().setAllDay(req.getAllDay())
                            .setStartTime(req.getStartTime()).setEndTime(req.getEndTime()).build());
                    send(head("UpdateRtcAcceptableRsp", h.cliSeqId), Messages.UpdateRtcAcceptableRsp.newBuilder().build());
                    break;
                }
                case "RtcTokenReq":
                    // a room of its own for the caller, with the caller's token for it
                    send(head("RtcTokenRsp", h.cliSeqId), Messages.RtcTokenRsp.newBuilder().setRoomId(String.valueOf(rooms.incrementAndGet()))
                            .setRtcToken(UUID.randomUUID().toString()).setAllowed(true).build());
                    break;
                case "RtcReq": {
                    // the call placed in the caller's room: held, and each callee online is invited (RtcSysNty)
                    Messages.RtcReq req = Messages.RtcReq.parseFrom(body);
                    calls.add(req);
                    Messages.RtcSysNty invite = Messages.RtcSysNty.newBuilder().setRoomId(req.getRoomId()).setFromUserId(userId)
                            .setRtcType(req.getRtcType()).setRtcToken(UUID.randomUUID().toString()).setExt(req.getExt()).build();
                    for (Conn c : conns) {
                        if (req.getTargetUserIdsList().contains(c.userId)) c.send(c.head("RtcSysNty", 0), invite);
                    }
                    break;
                }
                case "FetchMessageContextReq": {
                    // The chat's messages around the one asked for (a record search's hit), in time order: up to
                    // half the count before it, the rest from it on.
                    Messages.FetchMessageContextReq req = Messages.FetchMessageContextReq.parseFrom(body);
                    List<Messages.Message> chat = new ArrayList<>();
                    for (Messages.Message m : messages) {
                        if (m.getUserId().equals(userId) && m.getToUserId().equals(req.getFromUserId())
                                || m.getUserId().equals(req.getFromUserId()) && m.getToUserId().equals(userId)) chat.add(m);
                    }
                    chat.sort(java.util.Comparator.comparingLong(Messages.Message::getTimestamp));
                    int at = 0;
                    while (at < chat.size() && !chat.get(at).getSvrMsgId().equals(req.getSvrMsgId())) at++;
                    int count = req.getMsgCount() > 0 ? req.getMsgCount() : chat.size();
                    int from = Math.max(0, Math.min(at - count / 2, chat.size() - count));
                    send(head("FetchMessageContextRsp", h.cliSeqId), Messages.FetchMessageContextRsp.newBuilder()
                            .addAllMessage(chat.subList(from, Math.min(chat.size(), from + count))).build());
                    break;
                }
                case "GetLastChatTimeReq":
                    send(head("GetLastChatTimeRsp", h.cliSeqId), Messages.GetLastChatTimeRsp.newBuilder().build());
                    break;
                case "Sync":
                    send(head("SyncRsp", h.cliSeqId), Messages.SyncRsp.newBuilder().setLastSeqId(h.seqId).build());
                    break;
                case "Message": {
                    Messages.Message m = Messages.Message.parseFrom(body);
                    Messages.Message.Builder stored = m.toBuilder();
                    if (m.getSvrMsgId().isEmpty()) stored.setSvrMsgId(UUID.randomUUID().toString());
                    // The app names the receiver in userId (no toUserId); the stored copy names the sender there.
                    if (m.getToUserId().isEmpty() && userId != null) stored.setToUserId(m.getUserId()).setUserId(userId);
                    if (m.getTimestamp() == 0) stored.setTimestamp(System.currentTimeMillis());
                    // The receiver's copy: processed by the server, its chat is with the sender.
                    stored.setProcessFlag(true).setFriendUid(stored.getUserId());
                    send(head("ReceptNty", h.cliSeqId), Messages.ReceptNty.newBuilder()
                            .setReceiveTms(System.currentTimeMillis()).build());
                    deliver(stored.build());
                    break;
                }
                case "GetSysNtyReq": {
                    // The app asks after each login: the open friend requests to this user since the timestamp, again
                    // (one sent while the link was down or changing reaches the app only so).
                    long since = Messages.GetSysNtyReq.parseFrom(body).getTimestamp();
                    for (Map.Entry<String, String> r : requests.entrySet()) {
                        Messages.AddFriendSysNty nty = requestNotices.get(r.getKey());
                        if (nty != null && r.getValue().startsWith(userId + "/") && nty.getTimestamp() >= since) {
                            send(head("AddFriendSysNty", 0), nty);
                        }
                    }
                    break;
                }
                default:
                    System.out.println("im-backend: no answer for " + h.cmd);
            }
        }

        private Messages.UserInfoRsp userInfo(String id) {
            User u = user(id);
            Messages.UserInfoRsp.Builder b = Messages.UserInfoRsp.newBuilder().setUserId(id == null ? "" : id)
                    .setDomainUserId(id == null ? "" : id).setUserStatus(isOnline(id == null ? "" : id) ? 1 : 0);
            if (u != null) b.setUserName(u.userName).setUserNickName(u.nickName);
            return b.build();
        }

        private long lastChat(String buyerId) {
            long at = 0;
            for (Messages.Message m : messages) {
                boolean between = m.getUserId().equals(buyerId) && m.getToUserId().equals(userId)
                        || m.getUserId().equals(userId) && m.getToUserId().equals(buyerId);
                if (between) at = Math.max(at, m.getTimestamp());
            }
            return at;
        }

        ImHead head(String cmd, int cliSeqId) {
            ImHead h = new ImHead();
            h.domainName = domainName;
            h.cmd = cmd;
            h.version = version;
            h.cliSeqId = cliSeqId;
            h.svrSeqId = String.valueOf(nextSeq());
            return h;
        }

        void send(ImHead h, GeneratedMessage body) {
            byte[] head = h.toBytes();
            byte[] payload = encode(body.toByteArray());
            ByteBuffer frame = ByteBuffer.allocate(9 + head.length + payload.length);
            frame.put((byte) 0).putInt(head.length).putInt(payload.length).put(head).put(payload);
            try {
                write(frame.array());
            } catch (IOException e) {
                close();
            }
        }

        private synchronized void write(byte[] bytes) throws IOException {
            out.write(bytes);
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static byte[] decode(byte[] wire) {
        return rawBodies || wire.length == 0 ? wire : BodyCodec.decode(wire);
    }

    private static byte[] encode(byte[] plain) {
        return rawBodies ? plain : MessageCompressor.compress(plain);
    }
}
