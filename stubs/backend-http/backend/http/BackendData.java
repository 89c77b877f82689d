package backend.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The small data set that the HTTP stand-in (HttpBackend) answers from and changes: the accounts
 * with their passwords and sessions, the codes it has sent (picture and SMS), the inquiry mails
 * with the replies sent to them, the RFQs with the quotations sent, and the latest app release.
 * Tests read and change it through HttpBackend.data().
 */
public final class BackendData {

    /** One supplier account (a main account or a sub-account of the same company). */
    public static final class Account {
        public String loginName;
        public String email;
        /** The e-mail is confirmed: a reset link goes there (otherwise the reset goes through the safety mobile). */
        public boolean emailConfirmed = true;
        public String password;
        public String fullName;
        public String gender = "1";
        public String position;
        public String mobile;
        public String areaCode = "86";
        public String companyId;
        public String companyIdEnc;
        public String operatorId;
        public String companyName;
        public String companyNameEn;
        public String csLevel = "2";
        /** The batch mail (FM) service: valid, bound and on the new platform (the common config's mx flags). */
        public boolean fmService;
        public String tmUserId;
        public boolean main = true;
        public boolean tmEnabled = true;
        /** "1": the account is asked to bind a mobile after login. */
        public String bindMobileFlag = "0";
        /** A member of the AI assistant service (the AI calls refuse others). */
        public boolean aiMember;
        /** Login protection by SMS code on the safety mobile. */
        public boolean loginProtect;
        /** Password and e-mail protection (service types 2 and 3), on until switched off. */
        public boolean passwordProtect = true, emailProtect = true;
        /** Set for a restricted account: its login answers code 10009 with this message (and the user). */
        public String abnormal;
    }

    /** One inquiry mail of the inbox, with the replies sent to it. */
    public static final class Mail {
        public String mailId;
        public String subject;
        public String content;
        public String senderName;
        public String senderOperatorId;
        public String senderCompanyId;
        /** The buyer's user id on the IM server (the chat that "chat now" opens). */
        public String senderTmUserId;
        public String country;
        public String productId;
        public String productName;
        public long sendTime;
        public boolean read;
        public boolean replied;
        /** Archived to the marketing system (mx/archive/inquiries). */
        public boolean archived;
        public String receiverOperatorId;
        public String receiverName;
        public String companyId;
        /** Files the buyer attached: id, name, type (extension), content. */
        public final List<String[]> attachments = new ArrayList<>();
        /** The products a buyleads inquiry lists: id, name. */
        public final List<String[]> products = new ArrayList<>();
    }

    /** A mail the supplier sent: a reply to an inquiry. */
    public static final class SentMail {
        public String replyId;
        public String mailId;
        public String inquiryId;
        public String subject;
        public String content;
        public String receiverName;
        public String senderOperatorId;
        public String companyId;
        public long sendTime;
    }

    /** A buyer's request for quotation. */
    public static final class Rfq {
        public String rfqId;
        public String subject;
        public String country;
        public String quantity;
        public String quantityType;
        public String description;
        public long addTime;
        public long validTo;
    }

    /** A quotation the supplier sent for an RFQ. */
    public static final class Quotation {
        public String quotationId;
        public String rfqId;
        public String subject;
        public String price;
        public String priceUnit;
        public String content;
        public String operatorId;
        public long sendTime;
    }

    /** A question of the Q&A bar: who asked it, its replies (replier name, reply text, time) and how many the asker hasn't read. */
    public static final class Question {
        public String questionId;
        public String askerOperatorId;
        public String askerName;
        public String companyName;
        public String title;
        public String content;
        public long addTime;
        public long deadline;
        public final List<String[]> replies = new ArrayList<>();
        public int unread;
        /** The members (operator ids) the asker invited to answer. */
        public final List<String> assignees = new ArrayList<>();
    }

    /** A training conference and the supplier's application to it. */
    public static final class Conference {
        public String id;
        public String name;
        public String city;
        public String address;
        public long begin;
        public int seats;
        public int others;
        public String applyId;
        public String applyTitle;
        public List<String> attendees = new ArrayList<>();
        public List<String> duties = new ArrayList<>();

        /** Seats taken, the supplier's attendees included. */
        public int applied() {
            return others + attendees.size();
        }
    }

    /** A system notice of the message centre. */
    public static final class Notice {
        public String id;
        public String subject;
        public String summary;
        public long time;
        public boolean read;
    }

    /** An online trade meeting (video room) with the people in it. */
    public static final class Meeting {
        public String meetingId;
        public String liveId;
        public String expoName;
        public String companyName;
        public String hostName;
        /** The host's user number in the video room. */
        public String hostUserId;
        public int tencentRoomNo;
        /** "1" booked, "2" live now, "3" ended. */
        public String status = "2";
        public long begin;
        public long end;
        /** 0 plain video, 1 AR. */
        public int arState;
        public final List<Attender> attenders = new ArrayList<>();
        /** Products shown in the meeting: name, price, times asked. */
        public final List<String[]> products = new ArrayList<>();
    }

    /** A supplier's live show with its products; the one being explained is commentProdId. */
    public static final class Live {
        public String liveId;
        public String title;
        /** List status: "0" upcoming, "1" live, "2" paused, "3" ended. */
        public String status = "1";
        public long start;
        public String commentProdId = "";
        public boolean ended;
        /** When the show was ended (millis), 0 until then. */
        public long end;
        public final List<String[]> products = new ArrayList<>();
        /** Visitor ids that joined; leaving removes them. */
        public final List<String> visitors = new ArrayList<>();
        public int maxOnline;
    }

    /** One person in a meeting room. */
    public static final class Attender {
        /** User number in the video room. */
        public String userId;
        public String userName;
        public String comName;
        /** "0" visitor, "0_0" free, "1_0" buyer, "0_30" gold, "0_50" diamond member. */
        public String comType;
        public boolean host;
        public boolean supplier;
    }

    /** A contract order that the supplier pays, in CNY. */
    public static final class Order {
        public String orderId;
        public String orderNo;
        public String buyerCompany;
        public double total;
        public double paid;
        /** Last moment to pay (epoch millis). */
        public long payEnd;
        /** Placed through an agent: paid by bank transfer to the agent's account, not online. */
        public boolean agent;
        /** Its contract file may be downloaded (the attachment's downloadFlag "1"). */
        public boolean downloadable;
    }

    /**
     * A payment started through WeChat Pay or Alipay (orderId "" for a balance recharge). It stays
     * "2" (paying) until a test's own call settles it: {@link #settlePayment}.
     */
    public static final class Payment {
        public String contractPayId;
        public String orderId;
        /** "1" Alipay, "2" WeChat Pay. */
        public String channel;
        public double amount;
        /** "1" failed, "2" paying, "3" paid. */
        public String status = "2";
    }

    /** The latest release that the update check offers. */
    public static final class Release {
        public int versionCode;
        public String versionName;
        public String notes;
        public boolean force;
    }

    public final List<Account> accounts = new ArrayList<>();
    public final Map<String, Account> sessions = new LinkedHashMap<>();
    /** Picture codes by phone number, as the last codePic drew them. */
    public final Map<String, String> pictureCodes = new LinkedHashMap<>();
    /** Password reset keys (from getPassword) by the operatorId they reset. */
    public final Map<String, String> resetKeys = new LinkedHashMap<>();
    /** The phone number each device (userPkId) last loaded a picture code for. */
    public final Map<String, String> pictureDevices = new LinkedHashMap<>();
    /** SMS codes by phone number, as the last sendCode sent them. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    public final List<Mail> mails = new ArrayList<>();
    public final List<SentMail> sent = new ArrayList<>();
    public final List<Rfq> rfqs = new ArrayList<>();
    public final List<Quotation> quotations = new ArrayList<>();
    public final Release release = new Release();
    /** Slider captcha tokens handed out, with their secret keys (one check each). */
    public final Map<String, String> captchaTokens = new LinkedHashMap<>();
    /** Captcha keys that passed checks returned. */
    public final List<String> captchaKeys = new ArrayList<>();
    /** E-mail signatures by operatorId. */
    public final Map<String, String> signatures = new LinkedHashMap<>();
    /** Codes of getActiveCode by typeCode and the operatorId of the account they were sent for ("15/200002"), as the last call sent them. */
    public final Map<String, String> activeCodes = new LinkedHashMap<>();
    /** Notification settings as the app last set them. */
    public final Map<String, String> settings = new LinkedHashMap<>();
    /** Feedback and notification-check reports the app sent. */
    public final List<String> feedback = new ArrayList<>();
    /** The booking of the paid shooting service, as the app sent it. */
    public final Map<String, String> shooting = new LinkedHashMap<>();
    /** Media space left for photos and videos, in MB; each upload uses some up. */
    public float mediaCapacityMb = 500f;
    /** The uploads received: id, path and size. */
    public final List<String> uploads = new ArrayList<>();
    /** Activities signed in to by QR code. */
    public final List<String> signIns = new ArrayList<>();
    /** Codes of the computer's QR login: token -> shown, scanned, confirmed or cancelled. */
    public final Map<String, String> qrLogins = new LinkedHashMap<>();
    /** Inquiries reported as spam: mailId, reason and remark. */
    public final List<String> reports = new ArrayList<>();
    /** Marketing mails sent (mx/marketing/customers, inquiries): template id, sender's address, "customer" or "inquiry", its id, time. */
    public final List<String[]> marketingMails = new ArrayList<>();
    /** Remarks of the inquiries: id, mailId, operatorId, operator name, text, time. */
    public final List<String[]> remarks = new ArrayList<>();
    /** The system notices of the message centre, newest first. */
    public final List<Notice> notices = new ArrayList<>();
    /** Operator ids of the accounts bound together for switching. */
    public final List<String> bound = new ArrayList<>();
    /** Names of accounts unbound since the app last asked (shown once in a home dialog). */
    public final List<String> unboundNames = new ArrayList<>();
    /** RFQs the supplier declined to quote: id, reason type and text. */
    public final List<String> declined = new ArrayList<>();
    /** The training conferences and the supplier's applications. */
    public final List<Conference> conferences = new ArrayList<>();
    /** The supplier's live shows (live/...). */
    public final List<Live> lives = new ArrayList<>();
    /** Online trade meetings (expo/live/...). */
    public final List<Meeting> meetings = new ArrayList<>();
    /** Contract orders to pay, and the payments started for them or for recharges. */
    public final List<Order> orders = new ArrayList<>();
    public final List<Payment> payments = new ArrayList<>();
    /** The supplier's account balance (CNY), which pays orders and which recharges fill. */
    public double balance = 3000.00;
    /** City keys the supplier follows for conferences. */
    public final List<String> attentionCities = new ArrayList<>();
    /** Service requests the app sent (advanced membership, authentication). */
    public final List<String> requests = new ArrayList<>();
    /** Social accounts bound for SNS marketing: platform ("1" Facebook, "4" LinkedIn), account id, name, bind time. */
    public final List<String[]> snsAccounts = new ArrayList<>();
    /** Facebook users the Graph API stand-in (graph/me) knows: token, user id, name, email; a new token signs a new one up. */
    public final List<String[]> facebookUsers = new ArrayList<>();
    /** SNS campaigns each product is signed up to: product id -> campaign ids. */
    public final Map<String, List<String>> snsSignUps = new LinkedHashMap<>();
    /** Shares of SNS products: product id, product name, platform ("1" Facebook, "4" LinkedIn ...), sharer's name, time. */
    public final List<String[]> snsShares = new ArrayList<>();
    /** Inspection (intelligent) reports of the company: id, title, type, created day, valid-until day. */
    public final List<String[]> inspectionReports = new ArrayList<>();
    /** The applets (mini apps) the platform lists: id (the app's applet key), version, title, off shelf ("1"). */
    public final List<String[]> applets = new ArrayList<>();
    /** Message ids of the push receipts the app sent. */
    public final List<String> pushReceipts = new ArrayList<>();
    /** Push tokens the devices registered, with their push way (the channel's number). */
    public final Map<String, String> pushTokens = new LinkedHashMap<>();
    /** Questions of the Q&A bar, newest first. */
    public final List<Question> questions = new ArrayList<>();
    /** Customers on the blacklist, by customer id: reason key, time (ms), the blocking operator's name. */
    public final Map<String, String[]> blocked = new LinkedHashMap<>();
    /** Customer ids the company marked as favorites. */
    public final List<String> favorites = new ArrayList<>();
    /** The company's customer labels: id, name. */
    public final List<String[]> labels = new ArrayList<>(java.util.Arrays.asList(
            new String[]{"tag1", "Key account"}, new String[]{"tag2", "Sample sent"}));
    /** The label ids set on each customer, by customer id. */
    public final Map<String, List<String>> customerLabels = new LinkedHashMap<>();
    /** Version of the privacy policy the app must have agreed to. */
    public int policyVersion = 1;
    /** How far the server clock is ahead of this machine's, in ms (the time answer, tm/login/ntp.json). */
    public long clockAheadMs;

    private final Random random = new Random();
    private int nextId = 1000;

    public BackendData() {
        Account main = new Account();
        main.loginName = "supplier01";
        main.email = "supplier01@example.com";
        main.password = "Passw0rd1";
        main.fullName = "Li Ming";
        main.position = "Sales Manager";
        main.mobile = "13800000001";
        main.companyId = "100001";
        main.companyIdEnc = "eC100001";
        main.operatorId = "00";   // the company's main account, as the app reads it
        main.companyName = "Sample Tools Co., Ltd.";
        main.companyNameEn = "Sample Tools Co., Ltd.";
        main.tmUserId = "tm-200001";
        main.csLevel = "30";
        main.fmService = true;
        accounts.add(main);

        Account sub = new Account();
        sub.loginName = "supplier01sales";
        sub.email = "sales@example.com";
        sub.emailConfirmed = false;
        sub.password = "Passw0rd2";
        sub.fullName = "Wang Fang";
        sub.position = "Sales";
        sub.mobile = "13800000002";
        sub.companyId = main.companyId;
        sub.companyIdEnc = main.companyIdEnc;
        sub.operatorId = "200002";
        sub.companyName = main.companyName;
        sub.companyNameEn = main.companyNameEn;
        sub.tmUserId = "tm-200002";
        sub.main = false;
        accounts.add(sub);
        bound.add(main.operatorId);
        bound.add(sub.operatorId);

        long now = System.currentTimeMillis();
        addMail("Inquiry about cordless drills", "Hello, we need 500 cordless drills, 18V, with two batteries each. "
                        + "Please send your best FOB price and the lead time.", "John Smith", "US", "Cordless Drill 18V",
                now - 3_600_000L, "tm-buyer-1");
        Mail sample = findMail(addMail("Sample request: socket wrench set",
                "Could you send one sample of the 40-piece socket set to our office in Hamburg?",
                "Anna Becker", "DE", "Socket Wrench Set 40pcs", now - 26 * 3_600_000L, "tm-buyer-2"));
        sample.receiverOperatorId = sub.operatorId;
        sample.receiverName = sub.fullName;
        Mail hammers = findMail(addMail("Price for 2000 hammers", "Please quote 2000 claw hammers, 16 oz, fibreglass handle, packed 6 per carton.",
                "Carlos Ruiz", "MX", "Claw Hammer 16oz", now - 72 * 3_600_000L, "tm-buyer-3"));
        hammers.products.add(new String[]{hammers.productId, hammers.productName});
        hammers.products.add(new String[]{newId("prod"), "Sledge Hammer 4lb"});
        hammers.products.add(new String[]{newId("prod"), "Rubber Mallet 16oz"});

        Rfq rfq = new Rfq();
        rfq.rfqId = newId("rfq");
        rfq.subject = "Looking for 1000 pcs angle grinders";
        rfq.country = "AU";
        rfq.quantity = "1000";
        rfq.quantityType = "Pieces";
        rfq.description = "115 mm angle grinder, 750 W, CE certified, with the buyer's logo.";
        rfq.addTime = now - 5 * 3_600_000L;
        rfq.validTo = now + 7 * 24 * 3_600_000L;
        rfqs.add(rfq);

        Conference conference = new Conference();
        conference.id = newId("conf");
        conference.name = "Answering inquiries and RFQs in time";
        conference.city = "Hangzhou";
        conference.address = "Training room 3, Expo Centre, Hangzhou";
        conference.begin = now + 10 * 24 * 3_600_000L;
        conference.seats = 60;
        conference.others = 41;
        conferences.add(conference);

        Notice notice = new Notice();
        notice.id = newId("notice");
        notice.subject = "Your product listing has been approved";
        notice.summary = "Cordless Drill 18V is now shown to buyers.";
        notice.time = now - 2 * 3_600_000L;
        notices.add(notice);

        Meeting meeting = new Meeting();
        meeting.meetingId = newId("meeting");
        meeting.liveId = newId("live");
        meeting.expoName = "Hardware and tools online fair";
        meeting.companyName = main.companyName;
        meeting.hostName = main.fullName;
        meeting.hostUserId = "rtc_" + main.operatorId;
        meeting.tencentRoomNo = 20001;
        meeting.begin = now - 3_600_000L;
        meeting.end = now + 2 * 3_600_000L;
        meeting.attenders.add(attender(meeting.hostUserId, main.fullName, main.companyName, "0_30", true, true));
        meeting.attenders.add(attender("rtc_buyer01", "Emma Brown", "Brown Hardware Pty Ltd", "1_0", false, false));
        meeting.products.add(new String[]{"Cordless Drill 18V", "35.50", "3"});
        meeting.products.add(new String[]{"Socket Wrench Set 40pcs", "12.80", "1"});
        meetings.add(meeting);

        Live live = new Live();
        live.liveId = newId("show");
        live.title = "New cordless tools, live from the factory";
        live.start = now - 600_000L;
        live.products.add(new String[]{"p2001", "Cordless Drill 18V", "35.50", "200"});
        live.products.add(new String[]{"p2002", "Socket Wrench Set 40pcs", "12.80", "500"});
        lives.add(live);
        Live next = new Live();
        next.liveId = newId("show");
        next.title = "Garden tools for the spring season";
        next.status = "0";
        next.start = now + 2 * 24 * 3_600_000L;
        lives.add(next);

        Meeting booked = new Meeting();
        booked.meetingId = newId("meeting");
        booked.liveId = newId("live");
        booked.expoName = "Garden tools sourcing meeting";
        booked.companyName = main.companyName;
        booked.hostName = main.fullName;
        booked.hostUserId = "rtc_" + main.operatorId;
        booked.tencentRoomNo = 20002;
        booked.status = "1";
        booked.begin = now + 3 * 24 * 3_600_000L;
        booked.end = booked.begin + 2 * 3_600_000L;
        booked.attenders.add(attender(booked.hostUserId, main.fullName, main.companyName, "0_30", true, true));
        meetings.add(booked);

        Order order = new Order();
        order.orderId = newId("order");
        order.orderNo = "CT2026" + order.orderId.replaceAll("\\D", "");
        order.buyerCompany = "Brown Hardware Pty Ltd";
        order.total = 12800.00;
        order.paid = 2800.00;
        order.payEnd = now + 3 * 24 * 3_600_000L;
        orders.add(order);

        Order agentOrder = new Order();
        agentOrder.orderId = newId("order");
        agentOrder.orderNo = "CT2026" + agentOrder.orderId.replaceAll("\\D", "");
        agentOrder.buyerCompany = "Harbour Trading Agency Ltd";
        agentOrder.total = 5600.00;
        agentOrder.payEnd = now + 5 * 24 * 3_600_000L;
        agentOrder.agent = true;
        orders.add(agentOrder);

        inspectionReports.add(new String[]{newId("report"), "Factory inspection: Sample Tools Co., Ltd.", "1",
                "2026-11-20", "2027-11-19"});
        applets.add(new String[]{"reservationServiceAppKey", "1.0.0", "Book a service", "0"});
        applets.add(new String[]{"selfBuiltOrdersAppKey", "1.0.0", "Online trading", "0"});
        applets.add(new String[]{"supplierCompanyInfoAppKey", "1.0.0", "Company info", "0"});

        Question asked = new Question();
        asked.questionId = newId("question");
        asked.askerOperatorId = main.operatorId;
        asked.askerName = main.fullName;
        asked.companyName = main.companyName;
        asked.title = "Which certificate do buyers in the EU ask for on power tools?";
        asked.content = "We plan to sell cordless drills in Germany. Is CE enough, or do buyers also ask for GS?";
        asked.addTime = now - 2 * 24 * 3_600_000L;
        asked.deadline = now + 5 * 24 * 3_600_000L;
        asked.replies.add(new String[]{"Zhao Lei", "CE is required; many German buyers also ask for GS.", String.valueOf(now - 24 * 3_600_000L)});
        asked.unread = 1;
        Question open = new Question();
        open.questionId = newId("question");
        open.askerOperatorId = "300001";
        open.askerName = "Zhao Lei";
        open.companyName = "Bright Hardware Co., Ltd.";
        open.title = "How long is the usual lead time for 500 drills?";
        open.content = "A buyer asks for delivery in 20 days. Is that usual for this quantity?";
        open.addTime = now - 3_600_000L;
        open.deadline = now + 6 * 24 * 3_600_000L;
        questions.add(open);
        questions.add(asked);

        release.versionCode = 0;
        release.versionName = "";
        release.notes = "";
    }

    /**
     * Adds an unread inquiry to the inbox of the first account and returns its id; senderTmUserId is
     * the buyer's chat user on the IM stand-in.
     */
    public synchronized String addMail(String subject, String content, String senderName, String country,
                                       String productName, long sendTime, String senderTmUserId) {
        Mail m = new Mail();
        m.mailId = newId("mail");
        m.subject = subject;
        m.content = content;
        m.senderName = senderName;
        m.senderOperatorId = newId("buyer");
        m.senderCompanyId = newId("bcom");
        m.senderTmUserId = senderTmUserId;
        m.country = country;
        m.productId = newId("prod");
        m.productName = productName;
        m.sendTime = sendTime;
        Account to = accounts.get(0);
        m.receiverOperatorId = to.operatorId;
        m.receiverName = to.fullName;
        m.companyId = to.companyId;
        mails.add(0, m);
        return m.mailId;
    }

    public synchronized Account findAccount(String name) {
        if (name == null) return null;
        for (Account a : accounts) {
            if (name.equalsIgnoreCase(a.loginName) || name.equalsIgnoreCase(a.email)) return a;
        }
        return null;
    }

    public synchronized Account findByMobile(String mobile) {
        for (Account a : accounts) {
            if (a.mobile != null && a.mobile.equals(mobile)) return a;
        }
        return null;
    }

    public synchronized Account findByOperator(String operatorId) {
        for (Account a : accounts) {
            if (a.operatorId.equals(operatorId)) return a;
        }
        return null;
    }

    public synchronized String openSession(Account a) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, a);
        return sid;
    }

    public synchronized Mail findMail(String mailId) {
        for (Mail m : mails) {
            if (m.mailId.equals(mailId)) return m;
        }
        return null;
    }

    public synchronized Conference findConference(String id) {
        for (Conference c : conferences) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    public synchronized Order findOrder(String orderId) {
        for (Order o : orders) {
            if (o.orderId.equals(orderId)) return o;
        }
        return null;
    }

    public synchronized Payment findPayment(String contractPayId) {
        for (Payment p : payments) {
            if (p.contractPayId.equals(contractPayId)) return p;
        }
        return null;
    }

    /**
     * Ends a payment that is still paying, as the pay provider's notice would: paid adds the amount
     * to the order (or, for a recharge, to the balance); otherwise it has failed.
     */
    public synchronized void settlePayment(String contractPayId, boolean paid) {
        Payment p = findPayment(contractPayId);
        if (p == null || !"2".equals(p.status)) return;
        p.status = paid ? "3" : "1";
        if (!paid) return;
        Order o = findOrder(p.orderId);
        if (o != null) o.paid += p.amount;
        else balance += p.amount;
    }

    public synchronized Live findLive(String liveId) {
        for (Live l : lives) {
            if (l.liveId.equals(liveId)) return l;
        }
        return null;
    }

    public synchronized Meeting findMeeting(String id) {
        for (Meeting m : meetings) {
            if (m.meetingId.equals(id) || m.liveId.equals(id)) return m;
        }
        return null;
    }

    private static Attender attender(String userId, String name, String company, String comType, boolean host,
                                     boolean supplier) {
        Attender a = new Attender();
        a.userId = userId;
        a.userName = name;
        a.comName = company;
        a.comType = comType;
        a.host = host;
        a.supplier = supplier;
        return a;
    }

    public synchronized Rfq findRfq(String rfqId) {
        for (Rfq r : rfqs) {
            if (r.rfqId.equals(rfqId)) return r;
        }
        return null;
    }

    /** A new code of the given number of digits. */
    public synchronized String newCode(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    public synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }
}
