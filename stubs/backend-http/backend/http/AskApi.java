package backend.http;

import static backend.http.HttpBackend.obj;
import static backend.http.HttpBackend.ok;
import static backend.http.HttpBackend.owner;
import static backend.http.HttpBackend.page;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * The Q&A bar of the HTTP stand-in (supplier/ask/...), from BackendData.questions: the supplier's
 * own questions with their replies and unread counts (myQuestion), the open questions of others
 * that it has not answered (needReply), and a new question (addQuestion), which the next
 * myQuestion lists, with the members it invites (memberId); the members one can invite (member: the askers of
 * other companies); a question with its replies (questionDetail, questionReplies by page), the word
 * check before publishing (checkWord: no words held) and a reply (reply), which the detail then lists;
 * the supplier's replies (myReply) and this month's ranking of repliers, a point a reply (contribute).
 */
final class AskApi {

    private AskApi() {
    }

    /** The answer for the path, or null when the path is not a Q&A call. */
    static MockResponse answer(String route, BackendData d, BackendData.Account me, Map<String, String> p) {
        BackendData.Account a = owner(d, me);
        long now = System.currentTimeMillis();
        switch (route) {
            case "supplier/ask/myQuestion": {
                List<Object> rows = new ArrayList<>();
                int unread = 0;
                for (BackendData.Question q : new ArrayList<>(d.questions)) {
                    if (!a.operatorId.equals(q.askerOperatorId)) continue;
                    if (q.unread > 0) unread++;
                    rows.add(obj("questionId", q.questionId, "title", q.title, "offFlag", 0, "content", q.content,
                            "addTime", q.addTime, "replyCount", q.replies.size(), "unReadCount", q.unread,
                            "deadline", q.deadline, "companyName", q.companyName, "isStick", 0, "userName", q.askerName,
                            "picUrl", new ArrayList<>(), "assigners", repliers(q), "auditStatus", "", "currentDate", now));
                }
                return ok(obj("currentDate", now, "unReadQuestionCount", unread,
                        "questionList", page(rows, p.get("page"), p.get("pageSize"))));
            }
            case "supplier/ask/needReply":
            case "supplier/ask/searchNeedReply": {
                List<Object> rows = new ArrayList<>();
                String keyword = p.getOrDefault("keyword", "").toLowerCase(java.util.Locale.ROOT);
                for (BackendData.Question q : new ArrayList<>(d.questions)) {
                    if (a.operatorId.equals(q.askerOperatorId) || q.deadline <= now || repliedBy(q, a.fullName)) continue;
                    if (!(q.title + " " + q.content).toLowerCase(java.util.Locale.ROOT).contains(keyword)) continue;
                    rows.add(obj("questionId", q.questionId, "title", q.title, "content", q.content, "userName", q.askerName,
                            "addTime", q.addTime, "deadline", q.deadline, "isStick", 0, "replyCount", q.replies.size(),
                            "currentDate", now, "picUrl", new ArrayList<>(), "assigners", repliers(q)));
                }
                return ok(obj("currentDate", now, "questionList", page(rows, p.get("pageNum"), p.get("pageSize"))));
            }
            case "supplier/ask/addQuestion": {
                BackendData.Question q = new BackendData.Question();
                q.questionId = d.newId("question");
                q.askerOperatorId = a.operatorId;
                q.askerName = a.fullName;
                q.companyName = a.companyName;
                q.title = p.getOrDefault("title", "");
                q.content = p.getOrDefault("content", "");
                q.addTime = now;
                q.deadline = now + 7 * 24 * 3_600_000L;
                for (String id : p.getOrDefault("memberId", "").split(",")) {
                    if (!id.isEmpty()) q.assignees.add(id);
                }
                d.questions.add(0, q);
                return ok("0");
            }
            case "supplier/ask/questionDetail":
            case "supplier/ask/questionReplies": {
                BackendData.Question q = find(d, p.get("questionId"));
                if (q == null) return HttpBackend.fail("10012", "This question has been deleted.");
                List<Object> replies = new ArrayList<>();
                for (int i = 0; i < q.replies.size(); i++) {
                    String[] r = q.replies.get(i);
                    replies.add(obj("replyId", q.questionId + "-" + i, "questionId", q.questionId, "content", r[1],
                            "replyTime", Long.parseLong(r[2]), "readFlag", 1, "accountName", r[0], "companyName", "",
                            "myReplyFlag", r[0].equals(a.fullName) ? 1 : 0, "auditStatus", "2", "picUrl", new ArrayList<>()));
                }
                if (route.endsWith("questionReplies")) replies = page(replies, p.get("pageIndex"), p.get("pageSize"));
                return ok(obj("currentDate", now, "questionId", q.questionId, "title", q.title, "offFlag", 0,
                        "content", q.content, "addTime", q.addTime, "replyCount", q.replies.size(), "unReadCount", q.unread,
                        "deadline", q.deadline, "companyName", q.companyName, "isStick", 0, "userName", q.askerName,
                        "isAdmin", a.operatorId.equals(q.askerOperatorId) ? 0 : 1, "picUrl", new ArrayList<>(),
                        "assigners", repliers(q), "auditStatus", "", "replylist", replies));
            }
            case "supplier/ask/member": {
                // the members who can be invited: the askers of other companies' questions, under the tools category
                List<Object> members = new ArrayList<>();
                List<String> seen = new ArrayList<>();
                for (BackendData.Question q : new ArrayList<>(d.questions)) {
                    if (a.operatorId.equals(q.askerOperatorId) || seen.contains(q.askerOperatorId)) continue;
                    seen.add(q.askerOperatorId);
                    members.add(obj("memberId", q.askerOperatorId, "accountName", q.askerName, "companyName", q.companyName,
                            "mainCatCn", "Tools & Hardware", "isAdmin", 0, "mainProduct", "", "successUrl", "", "userLogo", ""));
                }
                return ok(HttpBackend.list(obj("mainCatId", 1, "mainCatCn", "Tools & Hardware", "memberList", members)));
            }
            case "supplier/ask/myReply": {
                // the questions the supplier answered, newest reply first
                List<Object> rows = new ArrayList<>();
                for (BackendData.Question q : new ArrayList<>(d.questions)) {
                    for (int i = q.replies.size() - 1; i >= 0; i--) {
                        String[] r = q.replies.get(i);
                        if (!r[0].equals(a.fullName)) continue;
                        rows.add(obj("questionId", q.questionId, "title", q.title, "content", r[1], "replyCount", 0,
                                "offFlag", 0, "acceptedFlag", 0, "auditStatus", "2", "fromCurrentUser", 1,
                                "replyTime", Long.parseLong(r[2])));
                        break;
                    }
                }
                return ok(obj("replyCount", rows.size(), "replyList", page(rows, p.get("page"), p.get("pageSize"))));
            }
            case "supplier/ask/contribute": {
                // this month's ranking: a point for each reply, highest first
                Map<String, Integer> scores = new LinkedHashMap<>();
                for (BackendData.Question q : new ArrayList<>(d.questions)) {
                    for (String[] r : q.replies) scores.merge(r[0], 1, Integer::sum);
                }
                List<String> names = new ArrayList<>(scores.keySet());
                names.sort((x, y) -> scores.get(y) - scores.get(x));
                List<Object> ranking = new ArrayList<>();
                for (int i = 0; i < names.size(); i++) {
                    ranking.add(obj("accountName", names.get(i), "userLogo", "", "score", scores.get(names.get(i)), "order", i + 1));
                }
                int mine = names.indexOf(a.fullName);
                return ok(obj("currentDate", now, "contributeList", ranking, "myContribute", obj("accountName", a.fullName,
                        "userLogo", "", "score", scores.getOrDefault(a.fullName, 0), "order", mine < 0 ? -1 : mine + 1)));
            }
            case "supplier/ask/checkWord":
                // no stop or sensitive words are held
                return ok(obj("sensitiveWords", new ArrayList<>(), "stopwords", new ArrayList<>()));
            case "supplier/ask/reply": {
                BackendData.Question q = find(d, p.get("questionId"));
                if (q == null) return HttpBackend.fail("10012", "This question has been deleted.");
                q.replies.add(new String[]{a.fullName, p.getOrDefault("content", ""), String.valueOf(now)});
                return ok("0");
            }
            default:
                return null;
        }
    }

    private static BackendData.Question find(BackendData d, String questionId) {
        for (BackendData.Question q : new ArrayList<>(d.questions)) {
            if (q.questionId.equals(questionId)) return q;
        }
        return null;
    }

    private static List<Object> repliers(BackendData.Question q) {
        List<Object> out = new ArrayList<>();
        for (String[] r : q.replies) out.add(obj("replierName", r[0], "isAdmin", "0"));
        return out;
    }

    private static boolean repliedBy(BackendData.Question q, String name) {
        for (String[] r : q.replies) {
            if (r[0].equals(name)) return true;
        }
        return false;
    }
}
