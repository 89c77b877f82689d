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
 * assignment, reply templates, the translation check, attachments of a reply, the system
 * notices (broadcast messages) with the news of the service tab, and the customers (the buyers who
 * sent the inquiries the account sees: list, detail, blacklist). All of them read and change the
 * data set.
 */
final class MailApi {

    private MailApi() {
    }

    /** The answer for the path, or null when the path is not one of these calls. */
    static MockResponse answer(String route, BackendData d, BackendData.Account me, Map<String, String> p,
                               RecordedRequest request) {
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
                    if (m.productId.equals(id)) {
                        return ok(obj("productId", id, "name", m.productName, "images", list(), "tradeInfo", "", "basicInfo", "",
                                "tradeInfoList", list(obj("key", "FOB Price", "value", "US$ 8.50-12.00"),
                                        obj("key", "Min. Order", "value", "100 Pieces")),
                                "basicInfoList", list(obj("key", "Model", "value", m.productName)),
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
                                "Thank you for your inquiry. Please find our best offer below."),
                        template("t2", "Sample policy", "Samples are free; the buyer pays the freight."))));
            case "supplier/inquiryManager/translation/checkClose":
                return ok(obj("translateStatus", "0"));
            case "supplier/inquiryManager/translation/translate": {
                BackendData.Mail m = d.findMail(p.getOrDefault("mailId", ""));
                String text = m == null ? "" : m.content;
                return ok(obj("translateStatus", 0, "sourceLans", list(obj("label", "English", "selected", true)),
                        "targetLans", list(obj("label", "English", "selected", true)), "translation", text,
                        "leftCount", "20", "detectLan", "English", "richUrl", ""));
            }
            case "common/file/inquiry/attachment/list":
                return ok(obj("title", "", "attachments", list()));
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
            case "supplier/customer/blocked/list":
                return ok(obj("dataList", list()));
            case "supplier/customer/detail": {
                String key = first(p, "searchKey", "domainUserId");
                for (BackendData.Mail m : customers(d, owner(d, me))) {
                    if (!m.senderTmUserId.equals(key) && !m.mailId.equals(p.getOrDefault("customerName", ""))) continue;
                    return ok(obj("customerId", m.senderTmUserId, "tmUserId", m.senderTmUserId, "customerType", 2,
                            "domainUserId", m.senderTmUserId, "customer", obj("name", m.senderName, "region", m.country,
                                    "regionPic", "", "company", "", "email", ""), "label", list()));
                }
                return fail("10001", "This customer does not exist.");
            }
            default:
                return null;
        }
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
        for (String c : countries) {
            countryList.add(obj("countryKey", c, "countryNameCn", c, "continentCode", "", "continentNameCn", "",
                    "countryPicUrl", ""));
        }
        return ok(obj("handlerList", handlers, "inquiryLabelList", list(obj("key", "1", "value", "Important")),
                "sourceList", list(obj("key", "1", "value", "Product page"), obj("key", "2", "value", "Company page")),
                "countryList", countryList, "continentList", list()));
    }

    private static Map<String, Object> template(String id, String title, String content) {
        return obj("title", title, "author", "Service team", "price", "0", "payFlag", "0", "buyTime", "",
                "templateId", id, "content", content, "authorType", "1");
    }

    private static List<Object> notices(BackendData d, Map<String, String> p) {
        String readFlag = p.getOrDefault("readFlag", "");
        List<Object> out = new ArrayList<>();
        for (BackendData.Notice n : new ArrayList<>(d.notices)) {
            if ("0".equals(readFlag) && n.read || "1".equals(readFlag) && !n.read) continue;
            out.add(obj("sender", "Service team", "sendTime", day(n.time), "subject", n.subject, "messageId", n.id,
                    "messageParameter", "", "planId", "", "messageLink", base() + "html/notice/" + n.id + ".html",
                    "readState", n.read ? "1" : "0", "summaryInfo", n.summary, "specialPicUrl", "", "pushType", "1",
                    "isChecked", false));
        }
        return out;
    }
}
