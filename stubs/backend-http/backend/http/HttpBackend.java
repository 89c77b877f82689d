/*
 * Serves canned JSON and HTML for app calls on a loopback MockWebServer, so it imitates the
 * platform's server rather than showing how that server really behaves. Every request goes through
 * dispatch, which gathers query and form fields, resolves the session from the sid cookie or the
 * X-App-Token header, and matches the path with its slashes stripped. Paths not matched here are
 * offered to the other route classes in turn and then to each registered Routes; if none answers,
 * the request gets a 404. All handlers read and change the one shared BackendData, and reset
 * replaces it wholesale. url, port and local read the running server, so start must come first,
 * while base falls back to a portless address until then.
 */
package backend.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the platform's HTTP API on this machine: an okhttp MockWebServer on 127.0.0.1 that
 * answers the calls the app's jobs make, in the shapes its models parse ({"code":"0","err":...,
 * "content":...}), from the data set in {@link BackendData}, which each call reads and changes.
 * Here: the start (configs, wake-up, push registration, socket/IM lookup, update check, IM clock),
 * login (account and password; mobile with picture code and SMS code), the user profile, the home
 * tabs, the inquiry inbox, sent box, detail and reply, RFQs and quotations, and the plain HTML pages
 * of the web containers ({@link Pages}); {@link MailApi}, {@link AccountApi}, {@link DiscoveryApi},
 * {@link ToolsApi}, {@link MeetingApi}, {@link LiveApi}, {@link CaptchaApi}, {@link PayApi}, {@link AskApi} and {@link TranslateApi}
 * answer the rest. Paths are matched whatever the host, so every base host of
 * the app may point here; any other path gets a 404 and a line on stdout.
 *
 * Start it with {@link #start()}; {@link #url()} is the base URL ("http://127.0.0.1:PORT/").
 */
public final class HttpBackend {

    private static final Gson GSON = new Gson();
    private static MockWebServer server;
    private static volatile BackendData data = new BackendData();
    /** Address of the WebSocket stand-in that getWSVersion hands out ("ws://127.0.0.1:PORT"), or "". */
    private static volatile String wsDomain = "";
    /** Address of the IM stand-in that getWSVersion hands out ("127.0.0.1:PORT"), or "". */
    private static volatile String imAddress = "";

    /** More paths, answered by another stand-in (the IM server adds its HTTP calls here). */
    public interface Routes {
        /** The answer for the path (without leading slash), or null when the path is not its own. */
        MockResponse answer(String route, Map<String, String> params, RecordedRequest request);
    }

    private static final List<Routes> moreRoutes = new CopyOnWriteArrayList<>();

    private HttpBackend() {
    }

    public static void addRoutes(Routes routes) {
        if (!moreRoutes.contains(routes)) moreRoutes.add(routes);
    }

    /** Starts the server on a free port of 127.0.0.1 (once) and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            MockWebServer s = new MockWebServer();
            s.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    try {
                        return HttpBackend.dispatch(request);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                    }
                }
            });
            s.start(InetAddress.getByName("127.0.0.1"), 0);
            server = s;
        }
        return url();
    }

    public static synchronized void stop() throws IOException {
        if (server != null) {
            server.shutdown();
            server = null;
        }
    }

    /** Base URL with a trailing slash, e.g. "http://127.0.0.1:40123/". */
    public static synchronized String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public static synchronized int port() {
        return server.getPort();
    }

    /**
     * The same URL on this server: a page URL that the code names (e.g. UrlConstants.ABOUT_US_URL)
     * with its scheme and host replaced by this server's, for the web containers in runs and tests.
     */
    public static synchronized String local(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) return url;
        return parsed.newBuilder().scheme("http").host("127.0.0.1").port(server.getPort()).build().toString();
    }

    public static BackendData data() {
        return data;
    }

    /** Drops all changes: a fresh data set. */
    public static void reset() {
        data = new BackendData();
    }

    /** The WebSocket address (ws://host:port) and IM address (host:port) that the socket lookup returns. */
    public static void setSocketAddresses(String ws, String im) {
        wsDomain = ws == null ? "" : ws;
        imAddress = im == null ? "" : im;
    }

    // ------------------------------------------------------------------ routing

    static MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url == null ? "/" : url.encodedPath();
        Map<String, String> p = params(request);
        BackendData d = data;
        BackendData.Account me = session(request, d);

        String accept = request.getHeader("Accept");
        if ("GET".equals(request.getMethod()) && (path.endsWith(".html") || path.endsWith(".htm")
                || path.startsWith("/html/") || path.startsWith("/vo/") || path.startsWith("/calendar/")
                || accept != null && accept.contains("text/html"))) {
            return html(Pages.page(path, url.query()));
        }
        switch (stripSlash(path)) {
            // start
            case "supplier/configures":
                return ok(config(d, me));
            case "supplier/loginManager/wakeUp":
            case "base/fbc/bindAccountOrNot":
                return ok(null);
            case "base/broadcast/registerEquipment": // the push token comes as userName, its push way as password
                if (!p.getOrDefault("userName", "").isEmpty()) d.pushTokens.put(p.get("userName"), p.getOrDefault("password", ""));
                return ok(null);
            case "expo/live/getWSVersion":
                return ok(obj("wsVersion", "1", "wsServer", wsDomain, "wsDomain", wsDomain, "logEnabled", false,
                        "appTmConnectAddr", imAddress, "appTmConnectSite", imAddress.isEmpty() ? "" : "local",
                        "loginEnv", "local"));
            case "base/product/checkVersion":
                return checkVersion(d, p);
            case "graph/me": // the Graph API's /me for the token the Facebook SDK stand-in signed in with
                return facebookMe(d, p.getOrDefault("access_token", ""));
            case "tm/login/ntp.json":
                return json(obj("transmitTimestamp", System.currentTimeMillis() + d.clockAheadMs));

            // login
            case "ssl/supplier/loginManager/login":
                return login(d, p);
            case "ssl/supplier/login/verify/codePic":
                return picture(d, p);
            case "ssl/supplier/login/verify/codePicCheck":
                return pictureCheck(d, p);
            case "ssl/supplier/loginManager/verify/sendCode":
                return sendCode(d, p);
            case "ssl/supplier/loginManager/mobileLogin":
                return mobileLogin(d, p);
            case "ssl/supplier/loginManager/profile":
                if (me == null) return fail("98", "Your login has expired. Please log in again.");
                return user(me, null);
            case "supplier/loginManager/getPassword":
                return passwordReset(d, p);

            // home tabs
            case "supplier/news/getSystemPromotion":
                return ok(promotion());
            case "supplier/data/homeDataCompass":
                return ok(compass(d, me));
            case "activity/calendar/latest":
                return ok(calendar());
            case "supplier/contract/exsitUnTreated": {
                boolean toPay = false, toConfirm = false;
                for (BackendData.Order o : new ArrayList<>(d.orders)) {
                    toPay |= "2".equals(orderType(o));
                    toConfirm |= "1".equals(orderType(o));
                }
                return ok(obj("exsitWaitToPay", toPay ? "1" : "0", "exsitWaitToConfirm", toConfirm ? "1" : "0"));
            }
            case "supplier/contract/list": {
                List<Object> orders = new ArrayList<>();
                for (BackendData.Order o : new ArrayList<>(d.orders)) {
                    orders.add(obj("orderId", o.orderId, "showOrderId", o.orderNo, "online", "2",
                            "orderTotalMoney", String.format(Locale.ENGLISH, "%.2f", o.total),
                            "orderLeftMoney", String.format(Locale.ENGLISH, "%.2f", o.total - o.paid),
                            "orderPayCutOffTime", String.valueOf(o.payEnd), "orderConfirmCutoffTime", "",
                            "payTime", "", "orderType", orderType(o), "downloadFlag", "0",
                            "canPending", "2".equals(orderType(o)) ? "1" : "0"));
                }
                return ok(orders);
            }
            case "supplier/contract/attachement": {
                // the order's contract file: downloadFlag "0" (not downloadable) unless the order says so
                for (BackendData.Order o : new ArrayList<>(d.orders)) {
                    if (o.orderId.equals(p.get("orderId"))) {
                        return ok(obj("attachmentId", o.orderId, "attachmentName", "contract-" + o.orderNo + ".pdf",
                                "attachmentSize", "", "updateTime", "", "downloadFlag", o.downloadable ? "1" : "0"));
                    }
                }
                return fail("10001", "This order does not exist.");
            }
            case "supplier/infomation/latestnews":
                return ok(obj("list", news(), "total", 2, "currentPage", 1, "currentSize", 2, "sizePerPage", 10));
            case "supplier/infomation/business-opportunities":
                return ok(obj("currentPage", 1, "sizePerPage", 10, "list", list(
                        obj("title", "Hand tools: buyers from Australia are active this week", "url", base() + "html/opportunity/1.html"),
                        obj("title", "Power tools: 12 new RFQs in your category", "url", base() + "html/opportunity/2.html"))));
            case "supplier/profile/user":
                return ok(obj("referStar", "4", "ratedStar", "5", "advancedLevel", "2".equals(owner(d, me).csLevel),
                        "reportsCnt", "0"));
            case "common/getMyIp":
                return ok(obj("countryName", "China", "countryKey", "CN", "countryCurrency", "CNY",
                        "chinaOrAboardAreaCode", "86", "mainland", "1"));
            case "common/openTestData":
                return ok(obj("headers", obj("x-test-data", "1"), "toast", "Test data is on for this device."));
            case "question-contact/check": {
                BackendData.Mail m = d.findMail(p.getOrDefault("inquiryId", ""));
                return ok(obj("mailIdentity", m == null ? "" : m.mailId, "domainUserId", m == null ? "" : m.senderOperatorId,
                        "problemContactStatus", "0", "problemContactStatusDesc", "", "problemContactTag", "", "blockType", "0"));
            }
            case "supplier/inquiryManager/getSignature":
                return ok(obj("comId", owner(d, me).companyId, "operatorId", owner(d, me).operatorId,
                        "signature", d.signatures.getOrDefault(owner(d, me).operatorId, "")));
            case "supplier/inquiryManager/setSignature":
                d.signatures.put(owner(d, me).operatorId, p.getOrDefault("signature", ""));
                return ok(obj("successFlag", "1"));
            case "supplier/profile/messageNum":
                return ok(obj("unreadMailNum", unread(d, owner(d, me)), "unreadRfqNum", d.rfqs.size(), "unQuoteOrderNum", 0));
            case "supplier/marketAnalysisManager/getDefaultList":
                return ok(obj("reportList", list(obj("reportyId", "r1", "catName", "Hand Tools", "reportTitle",
                        "Hand tools export report", "updateTime", day(System.currentTimeMillis()), "reportSource", "Market team",
                        "detailUrl", base() + "html/report/r1.html", "picUrl", "", "browseTimes", "120",
                        "introduction", "Demand and prices of hand tools in the last quarter.")),
                        "policyList", list(obj("catId", "p1", "policyTitle", "Export tax refund rates updated"))));
            case "supplier/news/getHotActivities":
                return ok(obj("hotActivities", list(obj("activityTitle", "Online trade show for tools",
                        "activityImg", "", "activityLink", base() + "html/activity/1.html", "shareDesc", "Join the online show"))));

            // inquiries (mail)
            case "supplier/inquiryManager/listInquiries":
                return ok(obj("InquiryList", inbox(d, owner(d, me), p)));
            case "supplier/inquiryManager/getInquiryList":
                return ok(sentList(d, me, p));
            case "supplier/inquiryManager/getInquiryDetail":
                return mailDetail(d, p);
            case "supplier/inquiryManager/sendInquiry":
                return reply(d, me, p);
            case "supplier/inquiryManager/listActivityByMsgId":
                return ok(obj("activityList", list()));
            case "supplier/inquiry/product":
                return inquiryProducts(d, p);
            case "supplier/tmManager/getLocalTime": // the sender's local time, in ms as the mail detail's dialog parses it
                return ok(String.valueOf(System.currentTimeMillis()));
            case "ai/times":
                return ok(obj("remainingTimes", "0", "maiMember", false));

            // RFQ and quotations
            case "supplier/rfqManager/getRfqList":
                return ok(obj("rfq", rfqList(d), "unreadRFQ", String.valueOf(d.rfqs.size()), "hasPower", "1"));
            case "supplier/rfqManager/rfqDetail":
                return rfqDetail(d, p);
            case "supplier/rfqManager/getRfqNeedQuoteGroup":
            case "supplier/rfqManager/getRfqNeedQuoteQueue": {
                // the RFQs not quoted yet, as one group (unquotedState "0"); the queue pages it
                List<Object> rows = new ArrayList<>();
                for (Object o : rfqList(d)) {
                    @SuppressWarnings("unchecked") Map<String, Object> r = (Map<String, Object>) o;
                    boolean quoted = false;
                    for (BackendData.Quotation q : new ArrayList<>(d.quotations)) quoted |= q.rfqId.equals(r.get("rfqId"));
                    if (!quoted) rows.add(r);
                }
                String n = String.valueOf(rows.size());
                Map<String, Object> group = obj("unquotedState", "0", "unQuoteNum", n,
                        "rfq", toInt(p.get("page")) > 1 ? list() : rows);
                return ok(path.endsWith("Group") ? obj("unQuoteNum", n, "unQuoteRfqs", list(group)) : group);
            }
            case "supplier/quotationManager/sendQuotation":
                return sendQuotation(d, me, p);
            case "supplier/quotationManager/getAllQuotations":
                return ok(allQuotations(d));
            case "supplier/quotationManager/getQuotationDetail":
                return quotationDetail(d, p);
            case "supplier/rfqManager/search":
                return ok(obj("rfq", rfqSearch(d, p.getOrDefault("keyword", "")), "unreadRFQ", "0", "hasPower", "1"));
            case "supplier/system/getCategoryList":
                return ok(list(obj("catCode", "01", "catNameEn", "Tools & Hardware"),
                        obj("catCode", "02", "catNameEn", "Electrical & Electronics"),
                        obj("catCode", "03", "catNameEn", "Machinery")));
            case "supplier/quotationManager/getUnit":
                return ok(obj("modeoftransport", units("Sea", "Air", "Express"), "currency", units("USD", "EUR", "CNY"),
                        "priceunit_sin", units("Piece", "Set", "Carton"), "priceunit_plus", units("Pieces", "Sets", "Cartons"),
                        "payment", units("T/T", "L/C", "PayPal"), "tradetype", units("FOB", "CIF", "EXW"),
                        "modesofpacking", units("Carton", "Pallet"), "qualityinspection", units("None", "Third party"),
                        "filetype", units("Invoice", "Packing list")));
            case "supplier/quotationManager/handleUnableQuote": {
                String id = p.getOrDefault("quotationId", "");
                if (d.findRfq(id) == null) return fail("10001", "This RFQ does not exist or has expired.");
                d.declined.add(id + " " + p.getOrDefault("reasonType", "") + " " + p.getOrDefault("reasonContent", ""));
                return ok(null);
            }
            default:
                MockResponse more = MailApi.answer(stripSlash(path), d, me, p, request);
                if (more == null) more = AccountApi.answer(stripSlash(path), d, me, p, request);
                if (more == null) more = DiscoveryApi.answer(stripSlash(path), d, me, p, request);
                if (more == null) more = ToolsApi.answer(stripSlash(path), d, me, p, request);
                if (more == null) more = MeetingApi.answer(stripSlash(path), d, me, p, request);
                if (more == null) more = LiveApi.answer(stripSlash(path), d, me, p, request);
                if (more == null) more = CaptchaApi.answer(stripSlash(path), d, p, request);
                if (more == null) more = PayApi.answer(stripSlash(path), d, p, request);
                if (more == null) more = QrApi.answer(stripSlash(path), d, p);
                if (more == null) more = AskApi.answer(stripSlash(path), d, me, p);
                if (more == null) more = TranslateApi.answer(stripSlash(path), request);
                for (Routes r : moreRoutes) {
                    if (more == null) more = r.answer(stripSlash(path), p, request);
                }
                if (more != null) return more;
                System.out.println("http-backend: no answer for " + request.getMethod() + " " + path);
                return new MockResponse().setResponseCode(404)
                        .setBody("{\"code\":\"404\",\"err\":\"The stand-in does not answer " + path + "\"}");
        }
    }

    // ------------------------------------------------------------------ start, config, update

    private static Map<String, Object> config(BackendData d, BackendData.Account me) {
        boolean fm = me != null && me.fmService;
        return obj("diamondMemberLimit", 50, "goldenMemberLimit", 20, "policyVersion", d.policyVersion,
                "showLicence", "0", "snsFlag", me != null && me.main ? "1" : "0", "comInfoFullFlag", true, "comInfoFullPopUpFlag", false,
                "freeMemberNeedConfirm", false, "lan", list(obj("code", "en", "name", "English")),
                "mx", obj("serviceValid", fm, "binded", fm, "newPlatform", fm));
    }

    private static MockResponse checkVersion(BackendData d, Map<String, String> p) {
        int current = toInt(p.get("versionCode"));
        BackendData.Release r = d.release;
        if (r.versionCode > current) {
            return ok(obj("updateOrNot", "1", "remarksUpdate", r.notes, "contentLength", "",
                    "upgradeUrl", base() + "download/app-" + r.versionName + ".apk",
                    "maxType", r.force ? "1" : "0", "versionInfo", r.versionName));
        }
        return okMessage(obj("updateOrNot", "0", "maxType", "0", "versionInfo", r.versionName),
                "You are using the latest version.");
    }

    // ------------------------------------------------------------------ login

    private static MockResponse login(BackendData d, Map<String, String> p) {
        String name = p.getOrDefault("email", "").trim();
        String password = p.getOrDefault("password", "");
        if (name.isEmpty() || password.isEmpty()) {
            return fail("10002", "Please enter your account and password.");
        }
        BackendData.Account a = d.findAccount(name);
        if (a == null) {
            return fail("10003", "The account does not exist.");
        }
        if (!a.password.equals(ServerKey.decrypt(password))) {
            return fail("10004", "The account or password is incorrect.");
        }
        return user(a, d.openSession(a));
    }

    private static MockResponse picture(BackendData d, Map<String, String> p) {
        String phone = p.getOrDefault("cellphone", "");
        String code = d.newCode(4);
        d.pictureCodes.put(phone, code);
        d.pictureDevices.put(p.getOrDefault("userPkId", ""), phone);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png(code)));
    }

    /** Checks a picture code, found by the phone it was drawn for or by the device that loaded it. */
    private static MockResponse pictureCheck(BackendData d, Map<String, String> p) {
        String phone = first(p, "cellphone", "mobile");
        if (!d.pictureCodes.containsKey(phone)) phone = d.pictureDevices.getOrDefault(p.getOrDefault("userPkId", ""), "");
        String code = first(p, "captcha", "code");
        String expected = d.pictureCodes.get(phone);
        if (expected == null || !expected.equalsIgnoreCase(code)) {
            return fail("90008", "The picture code is incorrect.");
        }
        d.pictureCodes.remove(phone);
        return ok(null);
    }

    private static MockResponse sendCode(BackendData d, Map<String, String> p) {
        String phone = p.getOrDefault("mobile", "");
        String captcha = p.getOrDefault("captcha", "");
        String picture = d.pictureCodes.get(phone);
        if (!captcha.isEmpty()) {
            // a slider captcha's key (CaptchaApi) passes once, as a picture code does
            if (!d.captchaKeys.remove(captcha) && (picture == null || !picture.equalsIgnoreCase(captcha))) {
                return fail("90008", "The picture code is incorrect.");
            }
        } else if (picture != null) {
            return fail("90005", "Please enter the picture code.");
        }
        if (d.findByMobile(phone) == null && p.getOrDefault("typeCode", "").isEmpty()) {
            return fail("90006", "This mobile number is not bound to any account.");
        }
        d.pictureCodes.remove(phone);
        d.smsCodes.put(phone, d.newCode(6));
        return okMessage(null, "The verification code has been sent.");
    }

    private static MockResponse mobileLogin(BackendData d, Map<String, String> p) {
        String phone = p.getOrDefault("mobile", "");
        String code = p.getOrDefault("code", "");
        String expected = d.smsCodes.get(phone);
        if (expected == null || !expected.equals(code)) {
            return fail("90001", "The verification code is incorrect.");
        }
        BackendData.Account a = d.findByMobile(phone);
        if (a == null) {
            return fail("90006", "This mobile number is not bound to any account.");
        }
        d.smsCodes.remove(phone);
        return user(a, d.openSession(a));
    }

    private static MockResponse passwordReset(BackendData d, Map<String, String> p) {
        BackendData.Account a = d.findAccount(p.getOrDefault("email", ""));
        if (a == null) {
            return fail("10001", "No account uses this e-mail address.");
        }
        String key = d.newId("reset");
        d.resetKeys.put(key, a.operatorId);
        return ok(obj("resetKey", key, "safetyMobile", mask(a.mobile), "eComId", a.companyIdEnc,
                "areaCode", a.areaCode, "email", a.emailConfirmed ? a.email : null));
    }

    /** The platform's customer-service account on the IM server (the chat of the service entry and its push). */
    public static final String CUSTOMER_SERVICE_ID = "tm-service";

    /** The User response (with a new session cookie after a login). */
    static MockResponse user(BackendData.Account a, String sid) {
        Map<String, Object> userInfo = obj("fullName", a.fullName, "gender", a.gender, "email", a.email,
                "mobile", a.mobile, "areaCode", a.areaCode, "position", a.position, "unreadMail", String.valueOf(unread(data, a)),
                "receiveMessageFlag", "1", "manageGroupFlag", a.main ? "1" : "0", "unreadRFQ", String.valueOf(data.rfqs.size()),
                "unassignedMail", "0", "manageAllProdFlag", a.main ? "1" : "0", "showAdvanceServices", "1",
                "safetyMobile", mask(a.mobile), "bindFlag", "1", "uploadMediaFlag", "1", "isEmailConfirmed", a.emailConfirmed,
                "dataFlowFlag", "1", "userRole", a.main ? "0" : "1", "tradeSupplier", false);
        userInfo.put("customerServiceLoginId", CUSTOMER_SERVICE_ID);
        Map<String, Object> companyInfo = obj("companyId", a.companyId, "companyIdEnc", a.companyIdEnc,
                "operatorId", a.operatorId, "companyName", a.companyName, "companyNameCn", a.companyName,
                "companyNameEn", a.companyNameEn, "category", "Tools & Hardware", "csLevel", a.csLevel,
                "logo", "", "picStatus", "0", "isBeforePremium", "0", "companyState", "1",
                "bookServiceFlag", a.main ? "1" : "0", "snsFlag", a.main ? "1" : "0", "telephone", "86-21-00000000", "province", "Zhejiang", "provinceCn", "Zhejiang",
                "qrCodeUrlForShowRoom", base() + "showroom/" + a.companyIdEnc + ".html");
        String session = sid;
        if (session == null) {
            for (Map.Entry<String, BackendData.Account> e : data.sessions.entrySet()) {
                if (e.getValue() == a) session = e.getKey();
            }
        }
        Map<String, Object> content = obj("userInfo", userInfo, "companyInfo", companyInfo, "advancedService", list(),
                "lgSite", "cn", "cpid", GSON.toJson(obj("CPID", a.companyIdEnc, "cid", a.companyId, "sid", session)),
                "bindMobileFlag", a.bindMobileFlag, "tmFlag", a.tmEnabled ? "1" : "0",
                "joinAdvancedSupplierUrl", base() + "html/join_advanced_supplier.html?comId=" + a.companyIdEnc);
        MockResponse r = json(obj("code", a.abnormal == null ? "0" : "10009", "err", a.abnormal, "content", content, "loginSource", "password"));
        if (sid != null) {
            r.addHeader("Set-Cookie", "sid=" + sid + "; Path=/; HttpOnly");
            r.addHeader("X-App-Token", sid);
        }
        return r;
    }

    // ------------------------------------------------------------------ home

    private static Map<String, Object> promotion() {
        return obj("banner", list(obj("imageSrc", "", "title", "Show your products to more buyers",
                "param", "", "link", base() + "html/promotion/1.html", "shareUrl", "", "shareDesc", "",
                "typeCode", "1", "findID", "", "detailUrl", base() + "html/promotion/1.html")),
                "recommend", list(obj("title", "How to answer an inquiry within 24 hours", "imageSrc", "",
                        "detailUrl", base() + "html/discovery/1.html", "publishDateStr", day(System.currentTimeMillis()),
                        "shareDesc", "", "memberId", "", "userName", "Service team")));
    }

    private static Map<String, Object> compass(BackendData d, BackendData.Account me) {
        String now = String.valueOf(System.currentTimeMillis());
        return obj("businessOpportunity", obj("receiverMsgCnt", String.valueOf(d.mails.size()),
                "rfqYetQuoteCnt", String.valueOf(d.quotations.size()), "tmSendUsers", "0", "newBizPersonNum", "0",
                "updateTimeStamp", now),
                "overview", obj("exposureNum", "1280", "inquiryNum", String.valueOf(d.mails.size()), "visitNum", "326",
                        "updateTimeStamp", now));
    }

    private static Map<String, Object> calendar() {
        List<Object> days = new ArrayList<>();
        long t = System.currentTimeMillis();
        SimpleDateFormat week = new SimpleDateFormat("EEE", Locale.ENGLISH);
        SimpleDateFormat dom = new SimpleDateFormat("d", Locale.ENGLISH);
        for (int i = 0; i < 7; i++) {
            long at = t + i * 86_400_000L;
            days.add(obj("curDate", day(at), "trainingNum", i == 1 ? 1 : 0, "activityNum", i == 3 ? 1 : 0,
                    "weekDayStr", week.format(new Date(at)), "monthDayNumber", Integer.parseInt(dom.format(new Date(at)))));
        }
        return obj("emptyFlag", false, "dailyCalendarVOList", days);
    }

    private static List<Object> news() {
        long t = System.currentTimeMillis();
        return list(obj("url", base() + "html/news/1.html", "title", "New export rules for power tools", "titleImg", "",
                        "releaseDate", day(t)),
                obj("url", base() + "html/news/2.html", "title", "Freight rates fall for the third week", "titleImg", "",
                        "releaseDate", day(t - 86_400_000L)));
    }

    // ------------------------------------------------------------------ mail

    private static List<Object> inbox(BackendData d, BackendData.Account owner, Map<String, String> p) {
        int page = Math.max(1, toInt(p.get("pageIndex")));
        int size = toInt(p.get("pageSize"));
        if (size <= 0) size = 20;
        String keyword = p.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
        String read = p.getOrDefault("readStatus", "");
        String replied = p.getOrDefault("replyStatus", "");
        List<Object> out = new ArrayList<>();
        List<BackendData.Mail> all;
        synchronized (d) {
            all = new ArrayList<>(d.mails);
        }
        List<BackendData.Mail> hits = new ArrayList<>();
        for (BackendData.Mail m : all) {
            if (!visible(m, owner)) continue;
            if ("1".equals(p.get("archiveFlag")) && !m.archived || "0".equals(p.get("archiveFlag")) && m.archived) continue; // "1": archived only, "0": unarchived only
            if (!keyword.isEmpty() && !m.subject.toLowerCase(Locale.ROOT).contains(keyword)
                    && !m.senderName.toLowerCase(Locale.ROOT).contains(keyword)) continue;
            if ("2".equals(read) && m.read || "1".equals(read) && !m.read) continue; // "0": read or not
            if ("0".equals(replied) && m.replied || "1".equals(replied) && !m.replied) continue;
            hits.add(m);
        }
        hits.sort((x, y) -> Long.compare(y.sendTime, x.sendTime));
        long now = System.currentTimeMillis();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            BackendData.Mail m = hits.get(i);
            out.add(obj("myReplyType", m.replied ? "1" : "0", "readFlag", m.read ? "1" : "0", "assignFlag", "1",
                    "senderName", m.senderName, "receiverOperatorNo", m.receiverOperatorId, "receiverName", m.receiverName,
                    "sendTimes", String.valueOf(m.sendTime), "messageId", m.mailId, "senderCountryUrl", "",
                    "subject", m.subject, "replyFlag", m.replied ? "1" : "0", "hasAttach", "0", "send", m.sendTime,
                    "wait", m.replied ? 0L : now - m.sendTime, "mxArchiveFlag", m.archived ? "1" : "0"));
        }
        return out;
    }

    private static Map<String, Object> sentList(BackendData d, BackendData.Account me, Map<String, String> p) {
        List<Object> mails = new ArrayList<>();
        List<BackendData.SentMail> all;
        synchronized (d) {
            all = new ArrayList<>(d.sent);
        }
        BackendData.Account owner = owner(d, me);
        for (BackendData.SentMail s : all) {
            if (!s.companyId.equals(owner.companyId) || !owner.main && !s.senderOperatorId.equals(owner.operatorId)) continue;
            mails.add(obj("mailId", s.replyId, "allocateOperatorId", s.senderOperatorId, "subject", s.subject,
                    "date", String.valueOf(s.sendTime), "isAttached", "0", "receiverReadFlag", "0",
                    "senderIsManager", owner.main ? "1" : "0",
                    "sender", obj("operatorId", owner.operatorId, "companyId", owner.companyId, "fullName", owner.fullName,
                            "senderName", owner.fullName, "sendTime", String.valueOf(s.sendTime)),
                    "receiver", obj("operatorId", "", "companyId", "", "fullName", s.receiverName)));
        }
        return obj("allocateNum", "0", "unAllocateNum", "0", "recentMailNum", String.valueOf(mails.size()),
                "unReadMailNum", String.valueOf(unread(d, owner)), "mail", mails);
    }

    private static MockResponse mailDetail(BackendData d, Map<String, String> p) {
        String id = p.getOrDefault("mailId", "");
        BackendData.Mail m = d.findMail(id);
        if (m != null) {
            m.read = true;
            return ok(obj("allocateOperatorId", m.receiverOperatorId, "attachmentIdList", list(), "attachmentNum",
                    String.valueOf(m.attachments.size()), "attachments", MailApi.attachments(m), "products", MailApi.products(m), "date", String.valueOf(m.sendTime),
                    "isAllocate", "1", "isAttached", m.attachments.isEmpty() ? "0" : "1",
                    "isRead", "1", "isReplied", m.replied ? "1" : "0", "mailContent", m.content, "mailId", m.mailId,
                    "productId", m.productId, "productIds", list(m.productId), "productName", m.productName,
                    "productImageUrl", "", "viewFlag", "1", "receiverReadFlag", "1", "subject", m.subject,
                    "richFlag", "0", "payTemplateFlag", "1", "translationFlag", "1", "regionName", m.country,
                    "systemMatchFlag", "0", "hasExe", false, "hasVirus", false, "showReplyInquiryEntrance", true,
                    "hasAuthorizedSubAccount", false,
                    "sender", obj("operatorId", m.senderOperatorId, "companyId", m.senderCompanyId, "fullName", m.senderName,
                            "senderName", m.senderName, "sendTime", String.valueOf(m.sendTime), "country", m.country,
                            "countryNameCn", m.country, "countryImageUrl", ""),
                    "receiver", obj("operatorId", m.receiverOperatorId, "companyId", "", "fullName", m.receiverName)));
        }
        for (BackendData.SentMail s : new ArrayList<>(d.sent)) {
            if (s.replyId.equals(id)) {
                return ok(obj("mailId", s.replyId, "subject", s.subject, "mailContent", s.content,
                        "date", String.valueOf(s.sendTime), "isRead", "1", "isReplied", "0", "isAttached", "0",
                        "attachments", list(), "attachmentNum", "0", "richFlag", "0",
                        "sender", obj("operatorId", s.senderOperatorId, "companyId", s.companyId,
                                "fullName", d.findByOperator(s.senderOperatorId).fullName,
                                "senderName", d.findByOperator(s.senderOperatorId).fullName, "sendTime", String.valueOf(s.sendTime)),
                        "receiver", obj("operatorId", "", "companyId", "", "fullName", s.receiverName)));
            }
        }
        return fail("10001", "This inquiry does not exist or has been deleted.");
    }

    private static MockResponse reply(BackendData d, BackendData.Account me, Map<String, String> p) {
        String id = p.getOrDefault("mailId", "");
        for (BackendData.SentMail sent : new ArrayList<>(d.sent)) {
            if (sent.replyId.equals(id)) id = sent.mailId; // a resend from the outbox answers the same inquiry
        }
        BackendData.Mail m = d.findMail(id);
        String content = p.getOrDefault("content", "").trim();
        if (m == null) {
            return fail("10001", "This inquiry does not exist or has been deleted.");
        }
        if (content.isEmpty()) {
            return fail("10002", "Please enter your reply.");
        }
        BackendData.Account owner = owner(d, me);
        BackendData.SentMail s = new BackendData.SentMail();
        s.replyId = d.newId("reply");
        s.mailId = m.mailId;
        s.inquiryId = m.mailId;
        String summary = p.getOrDefault("summary", "").trim();
        s.subject = summary.isEmpty() ? "Re: " + m.subject : summary;
        s.content = content;
        s.receiverName = m.senderName;
        s.senderOperatorId = owner.operatorId;
        s.companyId = owner.companyId;
        s.sendTime = System.currentTimeMillis();
        synchronized (d) {
            d.sent.add(0, s);
            m.replied = true;
            m.read = true;
        }
        return ok(obj("replyId", s.replyId, "tmUserId", owner.tmUserId, "svrMsgId", "", "replyOutboxId", s.replyId,
                "inquiryId", s.inquiryId));
    }

    private static MockResponse inquiryProducts(BackendData d, Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        String ids = p.getOrDefault("productIds", "");
        for (BackendData.Mail m : new ArrayList<>(d.mails)) {
            if (ids.contains(m.productId)) {
                out.add(obj("prodId", m.productId, "prodName", m.productName, "img", "", "lanCode", "en",
                        "prodUrl", base() + "html/product/" + m.productId + ".html", "fobPrice", "US$ 8.50-12.00",
                        "minOrder", "100", "packingUnit", "Pieces", "minOrderDisplayValue", "100 Pieces",
                        "priceRangDisplayValue", "US$ 8.50-12.00"));
            }
        }
        return ok(out);
    }

    // ------------------------------------------------------------------ RFQ

    private static List<Object> rfqList(BackendData d) {
        List<Object> out = new ArrayList<>();
        for (BackendData.Rfq r : new ArrayList<>(d.rfqs)) {
            out.add(obj("rfqId", r.rfqId, "postDate", day(r.addTime), "expiredDate", day(r.validTo),
                    "productName", r.subject, "country", r.country, "countryImageUrl", "", "hasAttachement", "0",
                    "quoteLeft", String.valueOf(quoteLeft(d, r)), "purchaseQuantity", r.quantity,
                    "purchaseQuantityType", r.quantityType, "languageDescCn", "", "languageDescEn", "English"));
        }
        return out;
    }

    private static int quoteLeft(BackendData d, BackendData.Rfq r) {
        int n = 10;
        for (BackendData.Quotation q : new ArrayList<>(d.quotations)) {
            if (q.rfqId.equals(r.rfqId)) n--;
        }
        return Math.max(0, n);
    }

    private static MockResponse rfqDetail(BackendData d, Map<String, String> p) {
        BackendData.Rfq r = d.findRfq(first(p, "rfqId", "uuid")); // the RFQ screen sends it as uuid
        if (r == null) return fail("10001", "This RFQ does not exist or has expired.");
        String quoted = "";
        for (BackendData.Quotation q : new ArrayList<>(d.quotations)) {
            if (q.rfqId.equals(r.rfqId)) quoted = q.quotationId;
        }
        return ok(obj("rfqInfo", obj("rfqId", r.rfqId, "subject", r.subject, "addTime", day(r.addTime),
                "validateTimeEnd", day(r.validTo), "country", r.country, "countryImageUrl", "",
                "estimatedQuantity", r.quantity, "estimatedQuantityType", r.quantityType, "detailDescription", r.description,
                "quoteLeft", String.valueOf(quoteLeft(d, r)), "quotationNum", String.valueOf(10 - quoteLeft(d, r)),
                "quotationId", quoted, "canbeQuoted", quoted.isEmpty() && quoteLeft(d, r) > 0 ? "1" : "0",
                "dailyQuotation", 10, "dailyQuotationLeft", 10 - d.quotations.size(), "photoList", list(),
                "attachments", list())));
    }

    private static MockResponse sendQuotation(BackendData d, BackendData.Account me, Map<String, String> p) {
        BackendData.Rfq r = d.findRfq(p.getOrDefault("rfqId", ""));
        if (r == null) return fail("10001", "This RFQ does not exist or has expired.");
        if (quoteLeft(d, r) <= 0) return fail("10005", "This RFQ has received enough quotations.");
        BackendData.Quotation q = new BackendData.Quotation();
        q.quotationId = d.newId("quote");
        q.rfqId = r.rfqId;
        q.subject = r.subject;
        q.content = p.getOrDefault("quotations", "");
        q.operatorId = owner(d, me).operatorId;
        q.sendTime = System.currentTimeMillis();
        try {
            JsonElement e = JsonParser.parseString(q.content);
            JsonElement first = e.isJsonArray() && e.getAsJsonArray().size() > 0 ? e.getAsJsonArray().get(0) : e;
            if (first.isJsonObject()) {
                if (first.getAsJsonObject().has("prodPrice")) q.price = first.getAsJsonObject().get("prodPrice").getAsString();
                if (first.getAsJsonObject().has("prodPriceUnit_pro")) q.priceUnit = first.getAsJsonObject().get("prodPriceUnit_pro").getAsString();
            }
        } catch (RuntimeException ignored) {
            // the quotation is kept as sent
        }
        synchronized (d) {
            d.quotations.add(0, q);
        }
        return okMessage(null, "Your quotation has been sent.");
    }

    private static List<Object> allQuotations(BackendData d) {
        List<Object> quotes = new ArrayList<>();
        for (BackendData.Quotation q : new ArrayList<>(d.quotations)) {
            BackendData.Rfq r = d.findRfq(q.rfqId);
            quotes.add(obj("messageId", q.quotationId, "rfqSubject", q.subject, "qualityType", "", "isRecommended", "0",
                    "customType", "", "buyerName", "", "buyerComName", "", "buyerEmail", "", "buyerReadFlag", "0",
                    "quoteName", owner(d, null).fullName, "quoteNotName", "", "quoteTime", day(q.sendTime),
                    "validateTimeEnd", r == null ? "" : day(r.validTo), "showContactBuyer", "0", "showReplyMessage", "0"));
        }
        return list(obj("quotationStatus", "1", "quotations", quotes));
    }

    private static MockResponse quotationDetail(BackendData d, Map<String, String> p) {
        String id = p.getOrDefault("quotationId", "");
        List<Object> out = new ArrayList<>();
        for (BackendData.Quotation q : new ArrayList<>(d.quotations)) {
            if (!q.quotationId.equals(id) && !q.rfqId.equals(id)) continue;
            out.add(obj("quotationId", q.quotationId, "rfqId", q.rfqId, "prodName", q.subject,
                    "prodPrice", q.price == null ? "" : q.price, "prodPriceUnit_pro", q.priceUnit == null ? "" : q.priceUnit,
                    "quoteExpiredDate", day(q.sendTime + 30 * 86_400_000L), "quoteName", owner(d, null).fullName,
                    "quoteEmail", owner(d, null).email, "quotationDescForShow", q.content, "quotationPrice", list(),
                    "imageAttachs", list(), "hasNonImageAttach", "0", "languageDescEn", "English"));
        }
        if (out.isEmpty()) return fail("10001", "This quotation does not exist.");
        return ok(obj("quotations", out, "returnAdviceCn", ""));
    }

    private static List<Object> rfqSearch(BackendData d, String keyword) {
        List<Object> out = new ArrayList<>();
        String k = keyword.toLowerCase(Locale.ROOT);
        for (Object o : rfqList(d)) {
            @SuppressWarnings("unchecked") Map<String, Object> r = (Map<String, Object>) o;
            if (k.isEmpty() || String.valueOf(r.get("productName")).toLowerCase(Locale.ROOT).contains(k)) out.add(r);
        }
        return out;
    }

    private static List<Object> units(String... values) {
        List<Object> out = new ArrayList<>();
        for (String v : values) out.add(obj("key", v, "value", v));
        return out;
    }

    // ------------------------------------------------------------------ helpers

    /** The logged-in account a request comes from (its session cookie or app token), or null. */
    public static BackendData.Account sessionOf(RecordedRequest request) {
        return session(request, data());
    }

    private static BackendData.Account session(RecordedRequest request, BackendData d) {
        String cookie = request.getHeader("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("sid")) {
                    synchronized (d) {
                        BackendData.Account a = d.sessions.get(kv[1]);
                        if (a != null) return a;
                    }
                }
            }
        }
        String token = request.getHeader("X-App-Token");
        if (token != null) {
            synchronized (d) {
                return d.sessions.get(token);
            }
        }
        return null;
    }

    /** An order's state as the order list shows it: "2" waiting for payment, "3" paid; the data holds no order to confirm ("1"). */
    static String orderType(BackendData.Order o) {
        return o.paid >= o.total ? "3" : "2";
    }

    /** The logged-in account, or the main account where the call carries no session. */
    static BackendData.Account owner(BackendData d, BackendData.Account me) {
        return me != null ? me : d.accounts.get(0);
    }

    /** Unread inquiries the account sees. */
    static int unread(BackendData d, BackendData.Account a) {
        int n = 0;
        for (BackendData.Mail m : new ArrayList<>(d.mails)) {
            if (!m.read && visible(m, a)) n++;
        }
        return n;
    }

    /** A main account sees every inquiry of its company, a sub-account those assigned to it. */
    static boolean visible(BackendData.Mail m, BackendData.Account a) {
        return m.companyId.equals(a.companyId) && (a.main || a.operatorId.equals(m.receiverOperatorId));
    }

    /** Form fields of a POST body and the query parameters, together. */
    static Map<String, String> params(RecordedRequest request) {
        Map<String, String> out = new LinkedHashMap<>();
        HttpUrl url = request.getRequestUrl();
        if (url != null) {
            for (String name : url.queryParameterNames()) {
                out.put(name, url.queryParameter(name));
            }
        }
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            String body = request.getBody().clone().readUtf8();
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                String[] kv = pair.split("=", 2);
                try {
                    out.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return out;
    }

    static String first(Map<String, String> p, String a, String b) {
        String v = p.get(a);
        return v == null || v.isEmpty() ? p.getOrDefault(b, "") : v;
    }

    private static String stripSlash(String path) {
        String s = path;
        while (s.startsWith("/")) s = s.substring(1);
        while (s.endsWith("/")) s = s.substring(0, s.length() - 1);
        return s;
    }

    static String base() {
        return server == null ? "http://127.0.0.1/" : url();
    }

    /** Page n (from 1) of the rows, size rows a page (20 when not given); a page past the end is empty. */
    static <T> List<T> page(List<T> rows, String page, String size) {
        int n = parse(page, 1), s = parse(size, 20);
        int from = Math.max(0, (n - 1) * s);
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + s)));
    }

    /** How many pages of size rows (20 when not given) the rows fill. */
    static int pageCount(List<?> rows, String size) {
        int s = Math.max(1, parse(size, 20));
        return (rows.size() + s - 1) / s;
    }

    private static int parse(String v, int fallback) {
        try {
            return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static int toInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(millis));
    }

    static String mask(String mobile) {
        if (mobile == null || mobile.length() < 7) return mobile;
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /** A small PNG of the code; a plain light image where the JVM has no fonts. */
    private static byte[] png(String code) {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEF2F7));
        g.fillRect(0, 0, 100, 40);
        try {
            g.setColor(new Color(0x1F3A5F));
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
            g.drawString(code, 18, 28);
        } catch (RuntimeException | Error noFonts) {
            // the image stays plain
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<>();
        for (Object o : items) l.add(o);
        return l;
    }

    static MockResponse ok(Object content) {
        return json(obj("code", "0", "err", "", "message", "", "content", content));
    }

    static MockResponse okMessage(Object content, String message) {
        return json(obj("code", "0", "err", "", "message", message, "content", content));
    }

    private static MockResponse facebookMe(BackendData d, String token) {
        if (token.isEmpty()) {
            return json(obj("error", obj("message", "An active access token must be used.", "code", 2500))).setResponseCode(400);
        }
        // Unlike the Graph API, which answers an unknown or expired token with an OAuth error,
        // this stub accepts any non-empty token. On first use it makes up a user for the token and
        // returns the same id, name and e-mail for it afterwards. It reads no fields parameter and
        // always includes email, whereas the Graph API's /me gives only the id and name unless
        // fields asks for more.
        String[] user = null;
        synchronized (d.facebookUsers) {
            for (String[] u : d.facebookUsers) if (u[0].equals(token)) user = u;
            if (user == null) {
                int n = d.facebookUsers.size() + 1;
                user = new String[]{token, String.valueOf(100000000000000L + n), "Facebook User " + n, "fbuser" + n + "@example.com"};
                d.facebookUsers.add(user);
            }
        }
        return json(obj("id", user[1], "name", user[2], "email", user[3]));
    }

    static MockResponse fail(String code, String message) {
        return json(obj("code", code, "err", message, "message", message));
    }

    static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(GSON.toJson(body));
    }

    private static MockResponse html(String page) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody(new Buffer().writeString(page, StandardCharsets.UTF_8));
    }
}
