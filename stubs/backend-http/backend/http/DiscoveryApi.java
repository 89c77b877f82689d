package backend.http;

import static backend.http.HttpBackend.base;
import static backend.http.HttpBackend.day;
import static backend.http.HttpBackend.fail;
import static backend.http.HttpBackend.list;
import static backend.http.HttpBackend.obj;
import static backend.http.HttpBackend.ok;
import static backend.http.HttpBackend.okMessage;
import static backend.http.HttpBackend.owner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The discovery and service-tab calls of the HTTP stand-in: training conferences with their cities, the success stories,
 * applications (apply, change, give up, applied list), market policies and industry reports, the
 * won activities, provinces and cities, the requests for advanced-supplier membership and
 * authentication, the social accounts of SNS marketing (bind config, status, bind, list, a share to them), its hot products with their campaign sign-ups, its featured videos and the records of shared products, and the
 * shop-analytics statistics and overview of the company's accounts (compass) with the reports mailed to them, and the company's inspection reports.
 * Applications, requests and bound accounts are kept in the data set.
 */
final class DiscoveryApi {

    private DiscoveryApi() {
    }

    /** The answer for the path, or null when the path is not one of these calls. */
    static MockResponse answer(String route, BackendData d, BackendData.Account me, Map<String, String> p,
                               RecordedRequest request) {
        switch (route) {
            case "supplier/conference/listToBegin":
                return ok(obj("attentionCity", cities(d, true), "conferenceList", conferences(d, false)));
            case "supplier/conference/listApplied":
                return ok(obj("attentionCity", cities(d, true), "conferenceList", conferences(d, true)));
            case "supplier/conference/detail": {
                BackendData.Conference c = d.findConference(p.getOrDefault("conferenceId", ""));
                if (c == null) return fail("10001", "This training does not exist.");
                return ok(obj("conferenceIdEncryption", c.id, "conferenceName", c.name, "beginTime", c.begin,
                        "endTime", c.begin + 3 * 3_600_000L, "conferenceCity", c.city, "conferenceAddress", c.address,
                        "participatingObject", "Sales staff of tool suppliers", "teachers", list(obj("teacherId", "t1",
                                "theme", "Answering inquiries", "name", "Chen Jing", "introduce", "Ten years in export sales.")),
                        "participantsAll", String.valueOf(c.seats), "participatingNumber", String.valueOf(PER_COMPANY),
                        "participantsLeft", String.valueOf(c.seats - c.applied()), "applyStatus", c.applyId == null ? "0" : "1",
                        "conferenceContent", "How to reply to inquiries and RFQs in time.", "status", status(c),
                        "applyId", c.applyId == null ? "" : c.applyId, "evaluateFlag", "0", "canEvaluate", "0",
                        "signInFlag", "0", "needQrCheckIn", "1"));
            }
            case "supplier/conference/apply/submit":
            case "supplier/conference/apply/update": {
                BackendData.Conference c = d.findConference(p.getOrDefault("conferenceId", ""));
                if (c == null) return fail("10001", "This training does not exist.");
                List<String> names = split(p.getOrDefault("names", ""));
                if (names.isEmpty()) return fail("10002", "Please enter at least one participant.");
                if (route.endsWith("submit") && c.applyId != null) return fail("10003", "You have applied already.");
                if (names.size() > c.seats - c.applied() + c.attendees.size()) return fail("10004", "No seats left.");
                if (names.size() > PER_COMPANY) return fail("10005", "At most " + PER_COMPANY + " members per company.");
                if (c.applyId == null) c.applyId = d.newId("apply");
                c.attendees = names;
                c.duties = split(p.getOrDefault("duties", ""));
                c.applyTitle = p.getOrDefault("applyTitle", "");
                return okMessage(null, "Your application has been received.");
            }
            case "supplier/conference/apply/info": {
                BackendData.Conference c = d.findConference(p.getOrDefault("conferenceId", ""));
                if (c == null || c.applyId == null) return fail("10001", "No application for this training.");
                BackendData.Account a = owner(d, me);
                List<Object> users = new ArrayList<>();
                for (int i = 0; i < c.attendees.size(); i++) {
                    users.add(obj("name", c.attendees.get(i), "duty", i < c.duties.size() ? c.duties.get(i) : ""));
                }
                return ok(obj("companyName", a.companyName, "contactEmail", a.email, "contactPhone", a.mobile,
                        "attendUsers", users, "isApplyAccount", "1", "applyUser", a.fullName, "applyUserEmail", a.email,
                        "memberCount", String.valueOf(c.attendees.size())));
            }
            case "supplier/conference/apply/giveUp": {
                BackendData.Conference c = d.findConference(p.getOrDefault("conferenceId", ""));
                if (c == null || c.applyId == null) return fail("10001", "No application for this training.");
                c.applyId = null;
                c.attendees = new ArrayList<>();
                return ok(null);
            }
            case "supplier/conference/city/list":
                return ok(obj("cityList", cities(d, false), "attentionCities", list()));
            case "supplier/conference/city/setAttention":
                d.attentionCities.clear();
                d.attentionCities.addAll(split(p.getOrDefault("cityKeys", "")));
                return ok(null);
            case "supplier/marketAnalysisManager/getPolicyList":
                return ok(obj("policyList", list(
                        obj("catId", "p1", "catName", "Tax", "policyTitle", "Export tax refund rates updated",
                                "updateTime", day(System.currentTimeMillis()), "detailUrl", base() + "html/policy/p1.html", "picUrl", ""),
                        obj("catId", "p2", "catName", "Customs", "policyTitle", "New labelling rules for power tools",
                                "updateTime", day(System.currentTimeMillis() - 86_400_000L), "detailUrl", base() + "html/policy/p2.html",
                                "picUrl", ""))));
            case "supplier/marketAnalysisManager/getReportList":
                return ok(obj("reportList", list(obj("reportyId", "r1", "catName", "Hand Tools", "reportTitle",
                        "Hand tools export report", "updateTime", day(System.currentTimeMillis()), "reportSource", "Market team",
                        "detailUrl", base() + "html/report/r1.html", "picUrl", "", "browseTimes", "120",
                        "introduction", "Demand and prices of hand tools in the last quarter.")),
                        "industryList", list(obj("industryId", "1", "industryName", "Hand Tools"),
                                obj("industryId", "2", "industryName", "Power Tools"))));
            case "common/listWinActions":
                return ok(obj("winActionList", list()));
            case "common/listProvinces":
                return ok(list(obj("key", "ZJ", "value", "Zhejiang"), obj("key", "JS", "value", "Jiangsu"),
                        obj("key", "GD", "value", "Guangdong")));
            case "common/city/forProvince": {
                String key = p.getOrDefault("key", "");
                List<Object> out = new ArrayList<>();
                if ("ZJ".equals(key)) out.addAll(list(obj("name", "Hangzhou", "cityKey", "HZ"), obj("name", "Ningbo", "cityKey", "NB")));
                if ("JS".equals(key)) out.addAll(list(obj("name", "Nanjing", "cityKey", "NJ"), obj("name", "Suzhou", "cityKey", "SZ")));
                if ("GD".equals(key)) out.addAll(list(obj("name", "Guangzhou", "cityKey", "GZ"), obj("name", "Shenzhen", "cityKey", "SZN")));
                return ok(out);
            }
            case "common/joinAdvancedSupplier":
                if (p.getOrDefault("name", "").trim().isEmpty() || p.getOrDefault("phone", "").trim().isEmpty()) {
                    return fail("10002", "Please enter your name and phone number.");
                }
                d.requests.add("joinAdvancedSupplier " + p.get("name") + " " + p.get("phone"));
                return ok(obj("result", "1"));
            case "common/applyAuthentic":
                d.requests.add("applyAuthentic " + owner(d, me).companyId);
                return ok(obj("errorMessage", ""));
            case "common/cancelUploadReport":
                d.requests.add("cancelUploadReport " + p.getOrDefault("sgsReportId", ""));
                return ok(null);
            case "supplier/data/account": {
                List<Object> accounts = new ArrayList<>();
                for (BackendData.Account a : new ArrayList<>(d.accounts)) {
                    if (!a.companyId.equals(owner(d, me).companyId)) continue;
                    int inquiries = 0;
                    for (BackendData.Mail m : new ArrayList<>(d.mails)) {
                        if (a.main || a.operatorId.equals(m.receiverOperatorId)) inquiries++;
                    }
                    accounts.add(obj("account", a.fullName, "mainAccountFlag", a.main ? "1" : "0", "accountStatus", "",
                            "prodNum", 0, "mainProdNum", 0, "picUrl", "", "email", a.email, "registerTime", 0L,
                            "list", list(obj("inquiryNum", inquiries, "date", day(System.currentTimeMillis())))));
                }
                java.util.Set<String> buyers = new java.util.HashSet<>();
                for (BackendData.Mail m : new ArrayList<>(d.mails)) {
                    if (m.companyId.equals(owner(d, me).companyId)) buyers.add(m.senderName);
                }
                return ok(obj("accountList", accounts, "updateTimeStamp", System.currentTimeMillis(),
                        "searchStartTimeStamp", System.currentTimeMillis() - 30 * 86_400_000L,
                        "newBizPersonNumTotalInfo", "New buyers: " + buyers.size()));
            }
            case "supplier/data/overview": {
                // the company's figures for the asked period: inquiries and buyers from the inbox
                int total = 0;
                java.util.Set<String> buyers = new java.util.HashSet<>();
                for (BackendData.Mail m : new ArrayList<>(d.mails)) {
                    if (!m.companyId.equals(owner(d, me).companyId)) continue;
                    total++;
                    buyers.add(m.senderName);
                }
                long now = System.currentTimeMillis();
                return ok(obj("updateTimeStamp", String.valueOf(now), "searchStartTimeStamp", String.valueOf(now - 30 * 86_400_000L),
                        "list", list(obj("visitorNum", String.valueOf(buyers.size()), "visitNum", String.valueOf(12 + 8 * total),
                                "exposureNum", String.valueOf(200 + 40 * total), "inquiryNum", String.valueOf(total),
                                "date", day(now), "newBizPersonNum", String.valueOf(buyers.size())))));
            }
            case "supplier/data/flow": {
                // the last 30 days of the company's shop traffic: inquiries counted from the inbox,
                // visits and exposures following them
                List<Object> days = new ArrayList<>();
                List<Object> inquiries = new ArrayList<>();
                List<Object> visits = new ArrayList<>();
                List<Object> visitors = new ArrayList<>();
                List<Object> exposures = new ArrayList<>();
                List<Object> zeros = new ArrayList<>();
                long today = System.currentTimeMillis();
                for (int i = 29; i >= 0; i--) {
                    String day = day(today - i * 86_400_000L);
                    int n = 0;
                    for (BackendData.Mail m : new ArrayList<>(d.mails)) {
                        if (m.companyId.equals(owner(d, me).companyId) && day(m.sendTime).equals(day)) n++;
                    }
                    days.add(day);
                    inquiries.add(n);
                    visits.add(12 + 8 * n);
                    visitors.add(9 + 6 * n);
                    exposures.add(150 + 40 * n);
                    zeros.add(0);
                }
                return ok(obj("date", days, "inquiryNum", inquiries, "visitNum", visits, "visitorNum", visitors,
                        "exposureNum", exposures, "exposureCateAverage", zeros, "exposureCateTop10", zeros,
                        "visitCateAverage", zeros, "visitCateTop10", zeros, "catelogList",
                        list(obj("code", "", "name", "All categories")), "selectedCatelog", ""));
            }
            case "supplier/loginManager/listValidAccounts": {
                List<Object> accounts = new ArrayList<>();
                for (BackendData.Account a : new ArrayList<>(d.accounts)) {
                    if (a.companyId.equals(owner(d, me).companyId)) accounts.add(obj("name", a.fullName, "operatorNo", a.operatorId, "logoUrl", ""));
                }
                return ok(accounts);
            }
            case "supplier/data/sendReport": {
                // the shop-analytics report mailed to accounts of the company, kept as a request
                List<String> to = split(p.getOrDefault("accounts", ""));
                if (to.isEmpty()) return fail("10002", "Please choose at least one receiver.");
                for (String no : to) {
                    boolean known = false;
                    for (BackendData.Account a : new ArrayList<>(d.accounts)) {
                        known |= a.operatorId.equals(no) && a.companyId.equals(owner(d, me).companyId);
                    }
                    if (!known) return fail("10001", "This account does not exist.");
                }
                d.requests.add("sendReport " + p.getOrDefault("startTime", "") + " " + p.getOrDefault("endTime", "")
                        + " " + String.join(",", to) + " " + p.getOrDefault("tags", ""));
                return ok(null);
            }
            case "supplier/story/list": {
                // two success stories of suppliers, filtered by province and industry; one page
                String prov = p.getOrDefault("provinceKey", ""), cat = p.getOrDefault("industryKey", "");
                List<Object> stories = new ArrayList<>();
                for (String[] s : new String[][]{{"ZJ", "1", "A hand tool maker doubled its orders", "s1"},
                        {"GD", "2", "Power tools reach ten new markets", "s2"}}) {
                    if ((prov.isEmpty() || prov.equals(s[0])) && (cat.isEmpty() || cat.equals(s[1])) && HttpBackend.toInt(p.get("page")) <= 1) {
                        stories.add(obj("addTime", System.currentTimeMillis(), "catName", "1".equals(s[1]) ? "Hand Tools" : "Power Tools",
                                "detailUrl", base() + "html/story/" + s[3] + ".html", "picUrl", "", "title", s[2],
                                "province", "ZJ".equals(s[0]) ? "Zhejiang" : "Guangdong", "intro", s[2] + "."));
                    }
                }
                return ok(obj("catList", list(obj("propKey", "1", "propValue", "Hand Tools"), obj("propKey", "2", "propValue", "Power Tools")),
                        "provList", list(obj("propKey", "ZJ", "propValue", "Zhejiang"), obj("propKey", "GD", "propValue", "Guangdong")),
                        "list", stories, "pageTotal", 1, "total", stories.size()));
            }
            case "supplier/report/list": {
                List<Object> reports = new ArrayList<>();
                for (String[] r : new ArrayList<>(d.inspectionReports)) {
                    reports.add(obj("rid", r[0], "title", r[1], "type", r[2], "createdTime", r[3], "validTime", r[4]));
                }
                return ok(obj("reports", reports));
            }
            case "supplier/report": {
                for (String[] r : new ArrayList<>(d.inspectionReports)) {
                    if (r[0].equals(p.getOrDefault("reportId", ""))) {
                        return ok(obj("reportUrl", base() + "html/report/inspection/" + r[0] + ".html", "name", r[1]));
                    }
                }
                return fail("10001", "This report does not exist.");
            }
            case "supplier/sns/account/bind/config":
                return ok(obj("linkInAuthUrl", base() + "html/sns/linkedin.html", "facebookEnable", true,
                        "linkedInEnable", true));
            case "supplier/sns/account/bind/status": {
                String[] a = snsAccount(d, p);
                return ok(obj("bind", a != null, "bindName", a == null ? "" : a[2], "bindType", a == null ? "" : "1"));
            }
            case "supplier/sns/account/bind": {
                if (p.getOrDefault("accessToken", "").isEmpty()) return fail("10002", "The authorisation has no token.");
                if (snsAccount(d, p) != null) return fail("10003", "This account is bound already.");
                String platform = p.getOrDefault("platform", "");
                String id = p.getOrDefault("accountId", "");
                if (id.isEmpty()) id = "sns-" + p.get("accessToken");
                String name = ("4".equals(platform) ? "LinkedIn " : "Facebook ") + owner(d, me).fullName;
                d.snsAccounts.add(new String[]{platform, id, name, String.valueOf(System.currentTimeMillis())});
                return ok(obj("successList", list(), "failList", list()));
            }
            case "supplier/sns/product/hot": {
                // the shop's products that sell best abroad, each with its SNS campaign sign-up state
                List<Object> out = new ArrayList<>();
                for (String[] pr : SNS_PRODUCTS) {
                    boolean signed = !d.snsSignUps.getOrDefault(pr[0], new ArrayList<>()).isEmpty();
                    out.add(obj("prodId", pr[0], "prodName", pr[1], "prodImageUrl", "", "shareFlag", false, "productStatus", "1",
                            "productDetailUrl", base() + "html/product/" + pr[0] + ".html", "snsSignUpRulesDTO",
                            obj("signUpConditionFlag", true, "signUpStatus", signed ? "2" : "1", "grayStatement", "", "grayType", "", "grayFlag", false)));
                }
                return ok(out);
            }
            case "supplier/sns/product/superior": {
                // the SNS products, the most shared first, each with whether the company has shared it
                List<String[]> best = new ArrayList<>(Arrays.asList(SNS_PRODUCTS));
                best.sort((x, y) -> shares(d, y[0]) - shares(d, x[0]));
                List<Object> out = new ArrayList<>();
                for (String[] pr : best) {
                    out.add(obj("prodId", pr[0], "prodName", pr[1], "prodImageUrl", "", "shareFlag", shares(d, pr[0]) > 0,
                            "productStatus", "1", "productDetailUrl", base() + "html/product/" + pr[0] + ".html"));
                }
                return ok(out);
            }
            case "supplier/sns/medal/wall": {
                // the company's share level: one level a SHARES_PER_LEVEL shares, a medal for each level reached
                int shared = d.snsShares.size(), level = shared / SHARES_PER_LEVEL;
                List<Object> medals = new ArrayList<>();
                for (int i = 1; i <= level; i++) medals.add(String.valueOf(i));
                return ok(obj("shareCount", shared, "shareLevel", level, "achieveCount", shared % SHARES_PER_LEVEL,
                        "nextLevelCount", SHARES_PER_LEVEL, "medalList", medals));
            }
            case "supplier/sns/tabPage": // the posts tab shows when there are posts to share
                return ok(SNS_POSTS.length > 0);
            case "supplier/sns/specialPosts": {
                List<Object> out = new ArrayList<>();
                for (String[] post : SNS_POSTS) {
                    out.add(obj("publishId", post[0], "publishUrl", base() + "html/sns/" + post[1] + ".html", "picUrl", "",
                            "hasShare", shares(d, post[0]) > 0));
                }
                return ok(obj("currentPage", 1, "totalPage", 1, "sizePerPage", out.size(), "currentSize", out.size(),
                        "total", out.size(), "snsOrderPublishItemVOList", out));
            }
            case "supplier/sns/list/video": {
                // the featured videos of one tab (pageType 0 product, 1 company, 2 brand), each with whether it was shared
                List<Object> out = new ArrayList<>();
                for (String[] v : SNS_VIDEOS) {
                    if (!v[1].equals(p.getOrDefault("pageType", "0"))) continue;
                    String url = base() + "html/sns/video/" + v[0] + ".html";
                    out.add(obj("shareItemId", v[0], "title", v[2], "updateDate", v[3], "tag", "", "videoCoverUrl", "",
                            "videoUrl", base() + "media/" + v[0] + ".mp4", "shareUrl", url, "hasShare", shares(d, v[0]) > 0,
                            "snsVideoShareInfoVO", obj("title", v[2], "shareUrl", url, "tagList", list())));
                }
                return ok(obj("data", out, "currentPage", 1, "sizePerPage", out.size(), "totalPage", 1, "existNotApprovedVideo", false));
            }
            case "supplier/sns/signUp/list": {
                List<String> signed = d.snsSignUps.getOrDefault(p.getOrDefault("prodId", ""), new ArrayList<>());
                List<Object> out = new ArrayList<>();
                for (String[] c : SNS_CAMPAIGNS) out.add(obj("campaignId", c[0], "campaignNameCn", c[1], "campaignApplyFlag", signed.contains(c[0])));
                return ok(obj("snsCampaignVOList", out));
            }
            case "supplier/sns/signUp": {
                String prod = p.getOrDefault("prodId", "");
                boolean known = false;
                for (String[] pr : SNS_PRODUCTS) known |= pr[0].equals(prod);
                if (!known) return fail("10001", "This product does not exist.");
                d.snsSignUps.put(prod, split(p.getOrDefault("snsCampaignIds", "")));
                return ok(null);
            }
            case "supplier/sns/share": {
                // a product shared to a platform: kept as a share record
                for (String[] pr : SNS_PRODUCTS) {
                    if (pr[0].equals(p.getOrDefault("prodId", ""))) {
                        d.snsShares.add(new String[]{pr[0], pr[1], p.getOrDefault("shareType", ""), owner(d, me).fullName,
                                String.valueOf(System.currentTimeMillis())});
                        return ok(obj("successFlag", true));
                    }
                }
                return fail("10001", "This product does not exist.");
            }
            case "supplier/sns/auto-share": {
                // a product shared to the bound accounts picked: a share record for each account that is bound, the rest failed
                String item = p.getOrDefault("sharedItemId", ""), name = null;
                for (String[] pr : SNS_PRODUCTS) if (pr[0].equals(item)) name = pr[1];
                if (name == null) return fail("10001", "This product does not exist.");
                List<Object> shared = new ArrayList<>(), failed = new ArrayList<>();
                for (String id : split(p.getOrDefault("accountIdList", ""))) {
                    String[] a = null;
                    for (String[] b : new ArrayList<>(d.snsAccounts)) if (b[1].equals(id)) a = b;
                    if (a == null) {
                        failed.add(obj("accountId", id, "accountName", id, "platform", ""));
                        continue;
                    }
                    d.snsShares.add(new String[]{item, name, a[0], owner(d, me).fullName, String.valueOf(System.currentTimeMillis())});
                    shared.add(obj("accountId", a[1], "accountName", a[2], "platform", a[0]));
                }
                return ok(obj("successList", shared, "failList", failed));
            }
            case "supplier/sns/share/option":
                return ok(list());
            case "supplier/sns/shareRecords": {
                // one row a shared product: times shared, the latest share's time, platform and sharer
                Map<String, Object[]> rows = new java.util.LinkedHashMap<>();
                for (String[] s : new ArrayList<>(d.snsShares)) {
                    Object[] r = rows.get(s[0]);
                    rows.put(s[0], new Object[]{s, r == null ? 1 : (Integer) r[1] + 1});
                }
                List<Object> out = new ArrayList<>();
                for (Object[] r : rows.values()) {
                    String[] s = (String[]) r[0];
                    out.add(obj("prodId", s[0], "prodName", s[1], "picUrl", "", "productStatus", "0", "shareTimes", String.valueOf(r[1]),
                            "clickTimes", "0", "lastShareTimeStr", day(Long.parseLong(s[4])), "recentSharePlatform", s[2],
                            "recentShareName", s[3], "campaignNameList", list(), "snsProductShareInfoVO",
                            obj("title", s[1], "shareUrl", base() + "html/product/" + s[0] + ".html?utm_source=%s")));
                }
                return ok(obj("snsProductShareRecordItemVOList", out, "total", out.size(), "totalPage", 1, "currentPage", 1,
                        "currentSize", out.size(), "sizePerPage", 10));
            }
            case "supplier/sns/video/shareRecords":
                return ok(obj("data", list(), "totalPage", 0, "currentPage", 1, "sizePerPage", 10, "liveShareTotal", 0));
            case "supplier/sns/account/list": {
                List<Object> out = new ArrayList<>();
                for (String[] a : new ArrayList<>(d.snsAccounts)) {
                    out.add(obj("accountName", a[2], "bindTime", Long.parseLong(a[3]), "shareNum", "0",
                            "accountStatus", "0", "platform", a[0], "accountId", a[1]));
                }
                return ok(obj("data", out, "totalPage", 1, "currentPage", 1, "sizePerPage", 10));
            }
            case "supplier/sns/share/account/list": {
                // the bound accounts a share can go to; none shared to yet
                List<Object> out = new ArrayList<>();
                for (String[] a : new ArrayList<>(d.snsAccounts)) {
                    out.add(obj("accountName", a[2], "bindTime", Long.parseLong(a[3]), "shareNum", "0",
                            "accountStatus", "0", "platform", a[0], "accountId", a[1]));
                }
                return ok(obj("accountList", out, "lastShareAccountList", list(), "firstShare", d.snsShares.isEmpty()));
            }
            default:
                return null;
        }
    }

    /** The places one company may take in a training (the detail's participatingNumber, the sign-up form's limit). */
    private static final int PER_COMPANY = 5;

    /** The shares that make one SNS share level (the medal wall). */
    private static final int SHARES_PER_LEVEL = 5;
    /** The products SNS marketing offers (id, name) and its campaigns (id, name). */
    private static final String[][] SNS_PRODUCTS = {{"sp1", "Cordless drill 18V"}, {"sp2", "Socket wrench set"}};
    private static final String[][] SNS_CAMPAIGNS = {{"c1", "Spring tool week"}, {"c2", "New arrivals on LinkedIn"}};
    /** The posts SNS marketing offers to share (id, page name). */
    private static final String[][] SNS_POSTS = {{"post1", "spring_tool_week"}};
    /** The videos SNS marketing offers to share (id, pageType: 0 product, 1 company, 2 brand, title, update day). */
    private static final String[][] SNS_VIDEOS = {{"vid1", "0", "Cordless drill 18V at work", "2026-12-01"},
            {"vid2", "1", "A tour of our workshop", "2026-11-20"}, {"vid3", "2", "Our brand in ten years", "2026-11-02"}};

    /** How many times the company shared the product or post. */
    private static int shares(BackendData d, String id) {
        int n = 0;
        for (String[] s : new ArrayList<>(d.snsShares)) {
            if (s[0].equals(id)) n++;
        }
        return n;
    }

    /** The bound social account the call names (platform and account id, or the token's account), or null. */
    private static String[] snsAccount(BackendData d, Map<String, String> p) {
        String id = p.getOrDefault("accountId", "");
        if (id.isEmpty()) id = "sns-" + p.getOrDefault("accessToken", "");
        for (String[] a : new ArrayList<>(d.snsAccounts)) {
            if (a[0].equals(p.getOrDefault("platform", "")) && a[1].equals(id)) return a;
        }
        return null;
    }

    private static List<Object> conferences(BackendData d, boolean appliedOnly) {
        List<Object> out = new ArrayList<>();
        for (BackendData.Conference c : new ArrayList<>(d.conferences)) {
            if (appliedOnly && c.applyId == null) continue;
            out.add(obj("conferenceIdEncryption", c.id, "conferenceName", c.name, "beginTime", c.begin,
                    "endTime", c.begin + 3 * 3_600_000L, "participatingObject", "Sales staff of tool suppliers",
                    "conferenceCity", c.city, "status", status(c), "applyId", c.applyId == null ? "" : c.applyId,
                    "evaluateFlag", "0", "canEvaluate", "0", "signInFlag", "0", "needQrCheckIn", "1"));
        }
        return out;
    }

    /** The training's state as the app reads it: 4 ended, 2 under way, 1 applied, 3 full, 0 open to apply. */
    private static String status(BackendData.Conference c) {
        long now = System.currentTimeMillis();
        if (now > c.begin + 3 * 3_600_000L) return "4";
        if (now >= c.begin) return "2";
        if (c.applyId != null) return "1";
        return c.applied() >= c.seats ? "3" : "0";
    }

    private static List<Object> cities(BackendData d, boolean attentionOnly) {
        List<Object> out = new ArrayList<>();
        for (String[] c : new String[][]{{"Hangzhou", "HZ"}, {"Ningbo", "NB"}, {"Guangzhou", "GZ"}}) {
            if (attentionOnly && !d.attentionCities.contains(c[1])) continue;
            out.add(obj("cityName", c[0], "cityKey", c[1]));
        }
        return out;
    }

    private static List<String> split(String csv) {
        List<String> out = new ArrayList<>();
        for (String s : Arrays.asList(csv.split(","))) {
            if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }
}
