package backend.http;

import static backend.http.HttpBackend.base;
import static backend.http.HttpBackend.day;
import static backend.http.HttpBackend.fail;
import static backend.http.HttpBackend.first;
import static backend.http.HttpBackend.list;
import static backend.http.HttpBackend.obj;
import static backend.http.HttpBackend.ok;
import static backend.http.HttpBackend.okMessage;
import static backend.http.HttpBackend.owner;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The inquiry side calls of the HTTP stand-in besides list, detail and reply: delete, mark replied
 * or no reply needed, report as spam, the remarks of a mail, the filter conditions, salesmen and
 * assignment, reply templates, the translation check and the translation, attachments of a reply and of an inquiry
 * (list, download), the system notices (broadcast messages) with the news of the service tab, and the customers (the buyers who
 * sent the inquiries the account sees: list, detail, blacklist, labels). All of them read and change the
 * data set.
 */
public final class MailApi {

    private MailApi() {
    }

    /** The answer for the path, or null when the path is not one of these calls. */
    static MockResponse answer(String route, BackendData d, BackendData.Account me, Map<String, String> p,
                               RecordedRequest request) {
        if (route.startsWith("mail/attachment/")) { // an attachment's file, as the detail's attachmentUrl names it
            for (BackendData.Mail m : new ArrayList<>(d.mails)) {
                for (String[] a : m.attachments) {
                    if (route.equals("mail/attachment/" + a[0])) return new MockResponse().setBody(a[3]);
                }
            }
            return new MockResponse().setResponseCode(404);
        }
        switch (route) {
            case "supplier/inquiryManager/deleteInquiry": {
                int removed = 0;
                synchronized (d) {
                    for (String id : first(p, "mailId", "mailIds").split(",")) {
                        BackendData.Mail m = d.findMail(id.trim());
                        if (m != null && d.mails.remove(m)) removed++;
                    }
                }
                return removed == 0 ? fail("10001", "This inquiry does not exist or has been deleted.")
                        : okMessage(null, "Deleted.");
            }
            case "openapi_mic/contact/chatnow4Biz": {
                BackendData.Mail m = d.findMail(p.getOrDefault("mailId", ""));
                if (m == null) return fail("10001", "This inquiry does not exist or has been deleted.");
                return ok(obj("companyId", m.senderCompanyId, "domainUserId", m.senderTmUserId, "productId", m.productId,
                        "tmUserId", m.senderTmUserId, "fullName", m.senderName, "comStatus", "1"));
            }
            case "supplier/inquiry/reply/route": {
                BackendData.Mail m = d.findMail(p.getOrDefault("mailId", ""));
                if (m == null) return fail("10001", "This inquiry does not exist or has been deleted.");
                // The stand-in's buyers read their mail: replies go by e-mail, not by chat.
                return ok(obj("routeToTm", false, "oppositeName", m.senderName, "inquiryContent", m.content,
                        "oppositeTmUserId", m.senderTmUserId, "svrMsgId", "", "quotedInquiryContactName", m.senderName));
            }
            case "supplier/inquiry/reply/data": {
                int over = 0;
                int within = 0;
                long now = System.currentTimeMillis();
                for (BackendData.Mail m : new ArrayList<>(d.mails)) {
                    if (m.replied || !HttpBackend.visible(m, owner(d, me))) continue;
                    if (now - m.sendTime > 86_400_000L) over++;
                    else within++;
                }
                return ok(obj("over24", over, "within24", within, "over24Company", over, "within24Company", within));
            }
            case "supplier/inquiry/reply/rate": {
                int all = 0;
                int replied = 0;
                for (BackendData.Mail m : new ArrayList<>(d.mails)) {
                    if (!HttpBackend.visible(m, owner(d, me))) continue;
                    all++;
                    if (m.replied) replied++;
                }
                float rate = all == 0 ? 0f : replied * 100f / all;
                return ok(obj("date", day(System.currentTimeMillis()), "rate", rate, "duration", "6h",
                        "rateCompany", rate, "industryRate", 72.5f, "durationCompany", "6h", "industryDuration", "9h",
                        "domainUserId", owner(d, me).companyId + "_" + owner(d, me).operatorId));
            }
            case "supplier/productManager/getProductDetail": {
                String id = p.getOrDefault("productId", "");
                for (BackendData.Mail m : new ArrayList<>(d.mails)) {
                    String name = m.productId.equals(id) ? m.productName : null;
                    for (String[] q : m.products) if (q[0].equals(id)) name = q[1];
                    if (name != null) {
                        return ok(obj("productId", id, "name", name, "images", list(), "tradeInfo", "", "basicInfo", "",
                                "tradeInfoList", list(obj("key", "FOB Price", "value", "US$ 8.50-12.00"),
                                        obj("key", "Min. Order", "value", "100 Pieces")),
                                "basicInfoList", list(obj("key", "Model", "value", name)),
                                "pricevalue", "US$ 8.50-12.00", "orderUnit", "Pieces",
                                "detailUrl", base() + "html/product/" + id + ".html"));
                    }
                }
                return fail("10001", "This product does not exist.");
            }
            case "ai/inquiry/write":
            case "ai/translate":
                if (!owner(d, me).aiMember) return fail("10010", "The AI assistant is for members only.");
                return fail("10011", "The AI assistant is not available now.");
            case "supplier/inquiryManager/noNeedReply":
            case "supplier/inquiryManager/offlineReply": {
                BackendData.Mail m = d.findMail(p.getOrDefault("mailId", ""));
                if (m == null) return fail("10001", "This inquiry does not exist or has been deleted.");
                m.replied = true;
                return ok(null);
            }
            case "supplier/inquiryManager/spam": {
                BackendData.Mail m = d.findMail(p.getOrDefault("mailId", ""));
                if (m == null) return fail("10001", "This inquiry does not exist or has been deleted.");
                d.reports.add(m.mailId + " " + p.getOrDefault("reason", "") + " " + p.getOrDefault("remark", ""));
                if ("true".equals(p.get("blockContact"))) {
                    synchronized (d) {
                        d.mails.remove(m);
                    }
                }
                return okMessage(null, "Thank you, the inquiry has been reported.");
            }
            case "supplier/inquiryManager/listRemark":
                return ok(obj("remarkList", remarks(d, p.getOrDefault("mailId", ""))));
            case "supplier/inquiryManager/addRemark": {
                String text = p.getOrDefault("remark", "").trim();
                if (text.isEmpty()) return fail("10002", "Please enter a remark.");
                BackendData.Account a = owner(d, me);
                d.remarks.add(new String[]{d.newId("remark"), p.getOrDefault("mailId", ""), a.operatorId, a.fullName,
                        text, String.valueOf(System.currentTimeMillis())});
                return ok(null);
            }
            case "supplier/inquiryManager/updateRemark":
            case "supplier/inquiryManager/deleteRemark": {
                String id = p.getOrDefault("remarkId", "");
                synchronized (d) {
                    for (String[] r : new ArrayList<>(d.remarks)) {
                        if (!r[0].equals(id)) continue;
                        if (route.endsWith("deleteRemark")) d.remarks.remove(r);
                        else if (p.containsKey("remark")) r[4] = p.get("remark");
                        return ok(null);
                    }
                }
                return fail("10001", "This remark does not exist.");
            }
            case "supplier/inquiryManager/listQueryInquiryConditions":
                return conditions(d);
            case "supplier/accountManager/getSalesman": {
                List<Object> out = new ArrayList<>();
                for (BackendData.Account a : new ArrayList<>(d.accounts)) {
                    out.add(obj("operatorId", a.operatorId, "userName", a.fullName, "isAllocationed", "1",
                            "avatarUrl", "", "hasFollowed", false));
                }
                return ok(out);
            }
            case "supplier/accountManager/assignSalesman": {
                BackendData.Mail m = d.findMail(first(p, "mailId", "messageId"));
                BackendData.Account to = d.findByOperator(p.getOrDefault("operatorId", ""));
                if (m == null || to == null) return fail("10001", "The inquiry or the salesman does not exist.");
                m.receiverOperatorId = to.operatorId;
                m.receiverName = to.fullName;
                return okMessage(null, "The inquiry has been assigned to " + to.fullName + ".");
            }
            case "supplier/inquiryManager/listPayTemplate":
                return ok(obj("pageTurningFlag", "0", "templateFilterList", list(), "templateList", list(
                        template("t1", "Thank you for your inquiry",
                                "Thank you for your inquiry. Please find our best offer below.", "2026-11-02"),
                        template("t2", "Sample policy", "Samples are free; the buyer pays the freight.", "2026-11-20"))));
            case "supplier/inquiryManager/translation/checkClose":
                return ok(obj("translateStatus", "0"));
            case "supplier/inquiryManager/translation/translate": { // the mail (or the given text) between English and Chinese
                BackendData.Mail m = d.findMail(p.getOrDefault("mailId", ""));
                String text = p.getOrDefault("sourceContent", "").isEmpty() ? (m == null ? "" : m.content) : p.get("sourceContent");
                String detected = TranslateApi.language(text).equals("zh") ? "chi" : "eng";
                String source = p.getOrDefault("sourceLanguage", "").isEmpty() ? detected : p.get("sourceLanguage");
                String target = p.getOrDefault("targetLanguage", "").isEmpty() ? (source.equals("chi") ? "eng" : "chi") : p.get("targetLanguage");
                return ok(obj("translateStatus", 0, "sourceLans", list(obj("label", "English", "value", "eng"),
                                obj("label", "Chinese", "value", "chi"), obj("label", "Unknown", "value", "-1")),
                        "targetLans", list(obj("label", "English", "value", "eng", "selected", target.equals("eng")),
                                obj("label", "Chinese", "value", "chi", "selected", target.equals("chi"))),
                        "translation", TranslateApi.translate(text, source.equals("chi") ? "zh" : "en", target.equals("chi") ? "zh" : "en"),
                        "leftCount", "20", "detectLan", detected, "richUrl", ""));
            }
            case "common/file/inquiry/attachment/list": { // an inquiry's files, kept 30 days from its sending
                BackendData.Mail m = d.findMail(p.getOrDefault("inquiryId", ""));
                if (m == null || !HttpBackend.visible(m, owner(d, me))) return fail("10001", "This inquiry does not exist or has been deleted.");
                List<Object> files = new ArrayList<>();
                for (String[] a : m.attachments) {
                    files.add(obj("name", a[1], "type", a[2], "length", a[3].length(), "serviceId", a[0], "url", "", "img", false));
                }
                int left = (int) Math.max(0, 30 - (System.currentTimeMillis() - m.sendTime) / 86_400_000L);
                return ok(obj("title", m.subject, "sendTime", m.sendTime, "senderComId", m.senderCompanyId,
                        "remainingDay", left, "attachments", files, "senderMsgId", m.mailId));
            }
            case "common/file/inquiry/attachment/download": { // the file's address, as the list's serviceId names it
                BackendData.Mail m = d.findMail(p.getOrDefault("senderMsgId", ""));
                if (m != null && HttpBackend.visible(m, owner(d, me))) {
                    for (String[] a : m.attachments) {
                        if (a[0].equals(p.get("serviceId"))) return ok(obj("url", base() + "mail/attachment/" + a[0]));
                    }
                }
                return fail("10001", "This attachment does not exist.");
            }
            case "supplier/system/uploadFile": {
                String id = d.newId("att");
                d.uploads.add(id + " " + route + " " + request.getBodySize() + " bytes");
                return ok(id);
            }
            case "base/pushManager/getAllMessages":
                return ok(notices(d, p));
            case "base/pushManager/batchDelete": {
                Set<String> ids = new LinkedHashSet<>();
                for (String id : first(p, "broadCastId", "messageIds").split(",")) ids.add(id.trim());
                synchronized (d) {
                    d.notices.removeIf(n -> ids.contains(n.id));
                }
                return ok(null);
            }
            case "base/pushManager/getUnReadMessageNum": {
                int unread = 0;
                BackendData.Notice first = null;
                for (BackendData.Notice n : new ArrayList<>(d.notices)) {
                    if (!n.read) unread++;
                    if (first == null) first = n;
                }
                return ok(obj("isReceive", "1", "notDisturbStatus", d.settings.getOrDefault("notDisturbStatus", "0"),
                        "message", list(obj("pushType", "1", "pushState", "1", "unreadNum", String.valueOf(unread))),
                        "firstMessage", first == null ? null : obj("addTime", day(first.time), "subject", first.subject,
                                "summaryInfo", first.summary)));
            }
            case "base/pushManager/getMessageDetail": {
                String id = first(p, "messageId", "broadCastId");
                for (BackendData.Notice n : new ArrayList<>(d.notices)) {
                    if (n.id.equals(id)) {
                        n.read = true;
                        return ok(obj("msgTopic", n.subject, "addTime", day(n.time), "msgContent", n.summary));
                    }
                }
                return fail("10001", "This message does not exist.");
            }
            case "base/pushManager/updateAllMsgStatusByType":
            case "base/pushManager/updateMessageStatus":
            case "base/pushManager/markMessageAsReadByType": {
                String id = first(p, "messageId", "broadCastId");
                for (BackendData.Notice n : new ArrayList<>(d.notices)) {
                    if (id.isEmpty() || n.id.equals(id)) n.read = true;
                }
                return ok(null);
            }
            case "supplier/news/getDynamicNews":
                return ok(obj("recommend", list(obj("title", "How to answer an inquiry within 24 hours", "imageSrc", "",
                        "detailUrl", base() + "html/discovery/1.html", "publishDateStr", day(System.currentTimeMillis()),
                        "shareDesc", "", "memberId", "", "userName", "Service team"))));
            case "supplier/loginManager/listAdvancedServices":
                return ok(obj("advancedService", list(), "hasAuthenticService", "0", "noActiveAdvancedServiceList", list(),
                        "authenticServiceExcutedList", list(), "applyingAuthenticAble", "0"));
            case "supplier/customer/list": {
                String keyword = p.getOrDefault("keyword", "").toLowerCase(java.util.Locale.ROOT);
                List<Object> out = new ArrayList<>();
                for (BackendData.Mail m : customers(d, owner(d, me))) {
                    if (!m.senderName.toLowerCase(java.util.Locale.ROOT).contains(keyword)) continue;
                    if (d.blocked.containsKey(m.senderTmUserId)) continue;
                    String label = p.getOrDefault("labelKey", "");
                    if (!label.isEmpty() && !d.customerLabels.getOrDefault(m.senderTmUserId, new ArrayList<>()).contains(label)) continue;
                    if (!p.getOrDefault("countryKey", "").isEmpty() && !p.get("countryKey").equals(m.country)) continue;
                    // every buyer came through an inquiry (source "1") and has no archive ("1": archived only)
                    if (!p.getOrDefault("sourceKey", "").isEmpty() && !"1".equals(p.get("sourceKey"))) continue;
                    if ("1".equals(p.get("archiveStatus"))) continue;
                    int sent = 0;
                    for (BackendData.Mail other : new ArrayList<>(d.mails)) {
                        if (other.senderTmUserId.equals(m.senderTmUserId)) sent++;
                    }
                    out.add(obj("name", m.senderName, "region", m.country, "regionPic", "", "handler",
                            m.receiverName == null ? "" : m.receiverName, "handlerNo",
                            m.receiverOperatorId == null ? "" : m.receiverOperatorId, "sendInquiryCount", sent,
                            "favorite", false, "id", m.senderTmUserId, "visitTimeFormat", day(m.sendTime),
                            "tmChatCount", 0, "cmSource", "Inquiry", "mxArchiveFlag", ""));
                }
                return ok(obj("dataList", HttpBackend.toInt(p.get("page")) > 1 ? list() : out, "total", out.size()));
            }
            case "supplier/customer/blocked/list": {
                List<Object> out = new ArrayList<>();
                for (BackendData.Mail m : customers(d, owner(d, me))) {
                    String[] b = d.blocked.get(m.senderTmUserId);
                    if (b == null || !p.getOrDefault("reason", "").isEmpty() && !p.get("reason").equals(b[0])) continue;
                    if (!m.senderName.toLowerCase(java.util.Locale.ROOT).contains(p.getOrDefault("keyword", "").toLowerCase(java.util.Locale.ROOT))) continue;
                    out.add(obj("name", m.senderName, "region", m.country, "regionPic", "", "blockReason", REASONS.get(b[0]),
                            "blockTime", Long.parseLong(b[1]), "blockName", b[2], "email", "", "blockNum", 1,
                            "sendInquiryCount", 1, "favoriteNum", 0, "id", m.senderTmUserId, "blockSource", "Customer"));
                }
                return ok(obj("dataList", HttpBackend.toInt(p.get("page")) > 1 ? list() : out));
            }
            case "supplier/customer/list/option": {
                List<Object> handlers = new ArrayList<>();
                for (BackendData.Account a : new ArrayList<>(d.accounts)) {
                    handlers.add(obj("name", a.fullName, "count", 0, "isDeleted", false, "deleted", false, "operatorNo", a.operatorId));
                }
                return ok(obj("tags", labels(d, null), "favorite", list(), "lastHandleType", list(), "lastVisitType", list(),
                        "countryList", list(), "continentList", list(), "handlers", handlers,
                        "cmSourceList", list(obj("key", "1", "value", "Inquiry"), obj("key", "2", "value", "Chat"))));
            }
            case "supplier/customer/blocked/option":
                return ok(obj("reasons", reasons(), "handlers", list(), "countryList", list(), "blockSourceList", list()));
            case "supplier/customer/blocked/add":
            case "supplier/customer/blocked/cancel": {
                String id = p.getOrDefault("customerId", "");
                boolean known = false;
                for (BackendData.Mail m : customers(d, owner(d, me))) known |= m.senderTmUserId.equals(id);
                if (!known) return fail("10001", "This customer does not exist.");
                if (route.endsWith("cancel")) d.blocked.remove(id);
                else if (!REASONS.containsKey(p.getOrDefault("reason", ""))) return fail("10002", "Please choose a reason.");
                else d.blocked.put(id, new String[]{p.get("reason"), String.valueOf(System.currentTimeMillis()), owner(d, me).fullName});
                return ok(null);
            }
            case "supplier/customer/favorite/add":
            case "supplier/customer/favorite/cancel": {
                String id = p.getOrDefault("customerId", "");
                boolean known = false;
                for (BackendData.Mail m : customers(d, owner(d, me))) known |= m.senderTmUserId.equals(id);
                if (!known) return fail("10001", "This customer does not exist.");
                synchronized (d) {
                    d.favorites.remove(id);
                    if (route.endsWith("add")) {
                        d.favorites.add(id);
                        d.blocked.remove(id);
                    }
                }
                return ok(null);
            }
            case "mx/archive/inquiries": { // archives the company's inquiries among ids
                int done = 0, failed = 0;
                for (String id : p.getOrDefault("ids", "").split(",")) {
                    BackendData.Mail m = d.findMail(id.trim());
                    if (m != null && HttpBackend.visible(m, me) && !m.archived) { m.archived = true; done++; } else failed++;
                }
                return ok(obj("successNum", done, "failNum", failed, "failReasonList", list()));
            }
            case "mx/marketing/email/list": // the marketing-mail service: on, sending from the account's address
                return ok(obj("enable", true, "usableEmailList", list(owner(d, me).email)));
            case "mx/marketing/email/template/list": {
                String keyword = p.getOrDefault("keyword", "").toLowerCase(java.util.Locale.ROOT);
                List<Object> out = new ArrayList<>();
                for (String[] t : MX_TEMPLATES) {
                    if (!t[1].toLowerCase(java.util.Locale.ROOT).contains(keyword)) continue;
                    out.add(obj("templateId", t[0], "templateName", t[1], "templatePreviewUrl", base() + "html/mx/" + t[0] + ".html"));
                }
                return ok(obj("emailTemplates", HttpBackend.toInt(p.get("page")) > 1 ? list() : out, "totalPage", 1));
            }
            case "mx/marketing/email/template/preview":
                for (String[] t : MX_TEMPLATES) {
                    if (t[0].equals(p.getOrDefault("templateId", ""))) return ok(base() + "html/mx/" + t[0] + ".html");
                }
                return fail("10001", "This template does not exist.");
            case "mx/marketing/customers": // a marketing mail to the chosen customers (buyers), or to the senders of the chosen inquiries
            case "mx/marketing/inquiries": {
                boolean toCustomers = route.endsWith("customers");
                String templateId = p.getOrDefault("templateId", "");
                boolean known = false;
                for (String[] t : MX_TEMPLATES) known |= t[0].equals(templateId);
                if (!known) return fail("10001", "This template does not exist.");
                String from = p.getOrDefault("recipient", "");
                if (!from.equals(owner(d, me).email)) return fail("10002", "This address cannot send marketing mail.");
                List<String> to = new ArrayList<>();
                for (String id : p.getOrDefault(toCustomers ? "customerIds" : "mailIds", "").split(",")) {
                    if (id.trim().isEmpty()) continue;
                    boolean found = false;
                    if (toCustomers) {
                        for (BackendData.Mail m : customers(d, owner(d, me))) found |= m.senderTmUserId.equals(id.trim());
                    } else {
                        BackendData.Mail m = d.findMail(id.trim());
                        found = m != null && HttpBackend.visible(m, owner(d, me));
                    }
                    if (!found) return fail("10001", (toCustomers ? "A customer" : "An inquiry") + " chosen does not exist.");
                    to.add(id.trim());
                }
                if (to.isEmpty()) return fail("10002", "Please choose the recipients.");
                long now = System.currentTimeMillis();
                for (String id : to) {
                    d.marketingMails.add(new String[]{templateId, from, toCustomers ? "customer" : "inquiry", id, String.valueOf(now)});
                }
                return ok(null);
            }
            case "supplier/customer/tag/list":
                return ok(obj("labels", labels(d, null)));
            case "supplier/customer/tag/add": {
                String name = p.getOrDefault("tagName", "").trim();
                if (name.isEmpty()) return fail("10002", "Please enter a label.");
                String id = p.getOrDefault("tagId", "");
                synchronized (d) {
                    String[] label = null;
                    for (String[] l : d.labels) if (l[0].equals(id)) label = l;
                    if (label == null) d.labels.add(new String[]{d.newId("tag"), name});
                    else label[1] = name;
                }
                return ok(obj("labels", labels(d, null)));
            }
            case "supplier/customer/tag/delete": {
                String id = p.getOrDefault("tagId", "");
                synchronized (d) {
                    if (!d.labels.removeIf(l -> l[0].equals(id))) return fail("10001", "This label does not exist.");
                    for (List<String> ids : d.customerLabels.values()) ids.remove(id);
                }
                return ok(null);
            }
            case "supplier/customer/tag/bind": {
                List<String> ids = new ArrayList<>();
                for (String id : p.getOrDefault("tagIds", "").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
                d.customerLabels.put(p.getOrDefault("customerId", ""), ids);
                return ok(null);
            }
            case "supplier/customer/detail": {
                String key = first(p, "searchKey", "domainUserId");
                for (BackendData.Mail m : customers(d, owner(d, me))) {
                    if (!m.senderTmUserId.equals(key) && !m.mailId.equals(p.getOrDefault("customerName", ""))) continue;
                    return ok(obj("customerId", m.senderTmUserId, "tmUserId", m.senderTmUserId, "customerType", 2,
                            "domainUserId", m.senderTmUserId, "customer", obj("name", m.senderName, "region", m.country,
                                    "regionPic", "", "company", "", "email", ""),
                            "label", labels(d, d.customerLabels.getOrDefault(m.senderTmUserId, new ArrayList<>())),
                            "blocked", d.blocked.containsKey(m.senderTmUserId),
                            "blockedNum", d.blocked.containsKey(m.senderTmUserId) ? 1 : 0, "reasons", reasons(),
                            "sessionDate", list(obj("dateForDisplay", "Last 30 days", "dateForQueryCondition", "30")),
                            "session", session(d, m),
                            "favorite", d.favorites.contains(m.senderTmUserId), "favoriteNum", d.favorites.contains(m.senderTmUserId) ? 1 : 0,
                            "hasHistory", "1",
                            "behavior", behavior(d, m)));
                }
                return fail("10001", "This customer does not exist.");
            }
            default:
                return null;
        }
    }

    /** The marketing-mail templates: id, name, the mail's text (its preview page shows it). */
    static final String[][] MX_TEMPLATES = {
            {"mx1", "New product launch", "Dear customer, our new cordless drill series is out. Reply to this mail for the catalogue and prices."},
            {"mx2", "Trade show invitation", "Dear customer, you are welcome to visit our booth at the hardware fair next month."}};

    /** The continent (code, name) of each buyer country the stand-in's data holds. */
    private static final Map<String, String[]> CONTINENTS = Map.of("US", new String[]{"NA", "North America"},
            "MX", new String[]{"NA", "North America"}, "DE", new String[]{"EU", "Europe"}, "AU", new String[]{"OC", "Oceania"});

    /** The reasons a customer can be blacklisted for, by key. */
    private static final Map<String, String> REASONS = new java.util.LinkedHashMap<>();

    static {
        REASONS.put("1", "Spam or advertising");
        REASONS.put("2", "Not a real buyer");
        REASONS.put("3", "Other");
    }

    private static List<Object> reasons() {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, String> e : REASONS.entrySet()) out.add(obj("key", e.getKey(), "value", e.getValue()));
        return out;
    }

    /** The company's labels (all, or those whose ids are given), as the app reads them. */
    private static List<Object> labels(BackendData d, List<String> ids) {
        List<Object> out = new ArrayList<>();
        for (String[] l : new ArrayList<>(d.labels)) {
            if (ids == null || ids.contains(l[0])) out.add(obj("id", l[0], "name", l[1], "sys", false));
        }
        return out;
    }

    /** The products of a buyleads inquiry as the detail lists them. */
    static List<Object> products(BackendData.Mail m) {
        List<Object> out = new ArrayList<>();
        for (String[] p : m.products) out.add(obj("productId", p[0], "productName", p[1], "productImageUrl", "", "viewFlag", "1"));
        return out;
    }

    /** The mail's attachments as the detail lists them. */
    static List<Object> attachments(BackendData.Mail m) {
        List<Object> out = new ArrayList<>();
        for (String[] a : m.attachments) {
            out.add(obj("attachmentId", a[0], "attachmentName", a[1], "attachmentType", a[2], "isImg", "0", "imgUrl", "",
                    "attachmentSize", String.valueOf(a[3].length()), "attachmentUrl", base() + "mail/attachment/" + a[0], "previewUrl", ""));
        }
        return out;
    }

    /**
     * The communication with one buyer, one day a group, newest first: its inquiries (type 2) and the replies
     * sent to them (type 1), of the given operator only when one is named. The IM stand-in answers the route
     * (supplier/customer/opportunity/history) with these and its chats.
     */
    public static Map<String, Object> history(BackendData d, BackendData.Account a, String customerId, String operatorNo) {
        java.util.TreeMap<String, List<Object>> days = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
        String name = "";
        for (BackendData.Mail m : new ArrayList<>(d.mails)) {
            if (!HttpBackend.visible(m, a) || !m.senderTmUserId.equals(customerId)) continue;
            name = m.senderName;
            if (operatorNo.isEmpty() || operatorNo.equals(m.receiverOperatorId)) {
                days.computeIfAbsent(day(m.sendTime), k -> new ArrayList<>()).add(record("2", m.subject, m.content, m.sendTime,
                        m.senderName, m));
            }
            for (BackendData.SentMail s : new ArrayList<>(d.sent)) {
                if (!s.mailId.equals(m.mailId) || !operatorNo.isEmpty() && !operatorNo.equals(s.senderOperatorId)) continue;
                BackendData.Account by = d.findByOperator(s.senderOperatorId);
                days.computeIfAbsent(day(s.sendTime), k -> new ArrayList<>()).add(record("1", s.subject, s.content, s.sendTime,
                        by == null ? "" : by.fullName, m));
            }
        }
        List<Object> dataList = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : days.entrySet()) {
            long time = 0;
            try {
                time = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).parse(e.getKey()).getTime();
            } catch (java.text.ParseException ignored) {
            }
            dataList.add(obj("date", String.valueOf(time), "opportunities", e.getValue()));
        }
        List<Object> accounts = new ArrayList<>();
        for (BackendData.Account x : new ArrayList<>(d.accounts)) {
            if (x.companyId.equals(a.companyId)) {
                accounts.add(obj("operatorNo", x.operatorId, "username", x.fullName, "ownerFlag", x == a, "note", ""));
            }
        }
        return obj("accounts", accounts, "dataList", dataList, "pageNum", "1", "total", String.valueOf(dataList.size()),
                "totalPage", "1", "customerName", name, "domainUserId", customerId, "customerDomainId", customerId);
    }

    private static Map<String, Object> record(String type, String subject, String content, long time, String by,
                                              BackendData.Mail m) {
        return obj("inquiryType", type, "subject", subject, "content", content,
                "sendTime", new java.text.SimpleDateFormat("HH:mm", java.util.Locale.ROOT).format(new java.util.Date(time)),
                "mailId", m.mailId, "mailAction", "0", "mailActionUsername", by, "source", "", "label", "",
                "productId", m.productId, "prodName", m.productName, "prodPicUrl", "", "tmInquiry", "0");
    }

    /** What the buyer did on the site, from the inquiries it sent. */
    private static Map<String, Object> behavior(BackendData d, BackendData.Mail buyer) {
        List<Object> keywords = new ArrayList<>();
        for (BackendData.Mail m : new ArrayList<>(d.mails)) {
            if (m.senderTmUserId.equals(buyer.senderTmUserId)) keywords.add(m.productName);
        }
        return obj("keywordList", keywords, "sendInquiryNum", keywords.size(), "sendRfqNum", 0, "rfqSubjects", list(),
                "browerProductNum", keywords.size(), "catalogNum", 0, "tmConnectCount", "0", "ordersCnt", 0);
    }

    /** The buyer's inquiries in the inbox (the mails between us), newest first. */
    private static List<Object> session(BackendData d, BackendData.Mail buyer) {
        List<Object> out = new ArrayList<>();
        for (BackendData.Mail m : new ArrayList<>(d.mails)) {
            if (!m.senderTmUserId.equals(buyer.senderTmUserId)) continue;
            out.add(obj("attached", !m.attachments.isEmpty(), "inbox", true, "mailId", m.mailId, "receiver", m.receiverName,
                    "sender", m.senderName, "subject", m.subject, "time", m.sendTime));
        }
        return out;
    }

    /** One inquiry of each buyer who wrote to the account (the customers it sees), newest first. */
    private static List<BackendData.Mail> customers(BackendData d, BackendData.Account a) {
        List<BackendData.Mail> out = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (BackendData.Mail m : new ArrayList<>(d.mails)) {
            if (HttpBackend.visible(m, a) && seen.add(m.senderTmUserId)) out.add(m);
        }
        return out;
    }

    private static List<Object> remarks(BackendData d, String mailId) {
        List<Object> out = new ArrayList<>();
        for (String[] r : new ArrayList<>(d.remarks)) {
            if (r[1].equals(mailId)) {
                out.add(obj("remarkId", r[0], "operatorNo", r[2], "operatorName", r[3], "remark", r[4],
                        "time", day(Long.parseLong(r[5])), "chosen", false));
            }
        }
        return out;
    }

    private static MockResponse conditions(BackendData d) {
        List<Object> handlers = new ArrayList<>();
        for (BackendData.Account a : new ArrayList<>(d.accounts)) {
            int n = 0;
            for (BackendData.Mail m : new ArrayList<>(d.mails)) {
                if (a.operatorId.equals(m.receiverOperatorId)) n++;
            }
            handlers.add(obj("name", a.fullName, "count", n, "isDeleted", false, "deleted", false, "operatorNo", a.operatorId));
        }
        Set<String> countries = new LinkedHashSet<>();
        for (BackendData.Mail m : new ArrayList<>(d.mails)) countries.add(m.country);
        List<Object> countryList = new ArrayList<>();
        Map<String, Object> continents = new java.util.LinkedHashMap<>();
        for (String c : countries) {
            String[] continent = CONTINENTS.getOrDefault(c, new String[]{"OT", "Other"});
            countryList.add(obj("countryKey", c, "countryNameCn", c, "continentCode", continent[0], "continentNameCn", continent[1],
                    "countryPicUrl", ""));
            continents.put(continent[0], obj("continentkey", continent[0], "code", continent[0], "continentNameCn", continent[1]));
        }
        return ok(obj("handlerList", handlers, "inquiryLabelList", list(obj("key", "1", "value", "Important")),
                "sourceList", list(obj("key", "1", "value", "Product page"), obj("key", "2", "value", "Company page")),
                "countryList", countryList, "continentList", new ArrayList<>(continents.values())));
    }

    /** A reply template the company has taken (free ones too), with the day it was taken. */
    private static Map<String, Object> template(String id, String title, String content, String buyTime) {
        return obj("title", title, "author", "Service team", "price", "0", "payFlag", "0", "buyTime", buyTime,
                "templateId", id, "content", content, "authorType", "1");
    }

    private static List<Object> notices(BackendData d, Map<String, String> p) {
        String readFlag = p.getOrDefault("readFlag", "");
        int size = HttpBackend.toInt(p.get("pageSize"));
        if (size <= 0) size = 20;
        int skip = (Math.max(1, HttpBackend.toInt(first(p, "pageNo", "page"))) - 1) * size;
        List<Object> out = new ArrayList<>();
        for (BackendData.Notice n : new ArrayList<>(d.notices)) {
            if ("0".equals(readFlag) && n.read || "1".equals(readFlag) && !n.read) continue;
            if (skip-- > 0) continue;
            if (out.size() == size) break;
            out.add(obj("sender", "Service team", "sendTime", day(n.time), "subject", n.subject, "messageId", n.id,
                    "messageParameter", base() + "html/notice/" + n.id + ".html", "planId", "", "messageLink", "WebUrl",
                    "readState", n.read ? "1" : "0", "summaryInfo", n.summary, "specialPicUrl", "", "pushType", "1",
                    "isChecked", false));
        }
        return out;
    }
}
