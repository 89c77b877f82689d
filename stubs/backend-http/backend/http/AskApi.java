package backend.http;

import static backend.http.HttpBackend.obj;
import static backend.http.HttpBackend.ok;
import static backend.http.HttpBackend.owner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * The Q&A bar of the HTTP stand-in (supplier/ask/...), from BackendData.questions: the supplier's
 * own questions with their replies and unread counts (myQuestion), the open questions of others
 * that it has not answered (needReply), and a new question (addQuestion), which the next
 * myQuestion lists.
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
            case "supplier/ask/needReply": {
                List<Object> rows = new ArrayList<>();
                for (BackendData.Question q : new ArrayList<>(d.questions)) {
                    if (a.operatorId.equals(q.askerOperatorId) || q.deadline <= now || repliedBy(q, a.fullName)) continue;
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
                d.questions.add(0, q);
                return ok("0");
            }
            default:
                return null;
        }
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

    /** Page n (from 1) of the rows; a page past the end is empty. */
    private static List<Object> page(List<Object> rows, String page, String size) {
        int n = parse(page, 1), s = parse(size, 20);
        int from = Math.max(0, (n - 1) * s);
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + s)));
    }

    private static int parse(String v, int fallback) {
        try {
            return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
