package backend.http;

import static backend.http.HttpBackend.base;
import static backend.http.HttpBackend.day;
import static backend.http.HttpBackend.fail;
import static backend.http.HttpBackend.list;
import static backend.http.HttpBackend.obj;
import static backend.http.HttpBackend.ok;
import static backend.http.HttpBackend.owner;
import static backend.http.HttpBackend.toInt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The online trade meeting calls of the HTTP stand-in (livemeeting/http/MeetingApi): the meeting
 * list, entering by live id or room number (taking over a session on another device), the room
 * details with the video room parameters, the people in the room, the share link, the AR switch,
 * the products shown and leaving. Entering adds the signed-in supplier to the meeting's people in
 * BackendData.meetings, leaving removes them.
 */
final class MeetingApi {

    private MeetingApi() {
    }

    /** The answer for the path, or null when the path is not a meeting call. */
    static MockResponse answer(String route, BackendData d, BackendData.Account me, Map<String, String> p,
                               RecordedRequest request) {
        switch (route) {
            case "expo/live/getAllMeetings":
                return meetingList(d, p);
            case "expo/live/getLiveByRoomNo":
                return byRoomNo(d, p);
            case "expo/live/enterMeeting":
            case "expo/live/kickAndAttendMeeting": {
                BackendData.Meeting m = d.findMeeting(p.getOrDefault("liveId", p.getOrDefault("meetingId", "")));
                if (m == null) return fail("10001", "This meeting does not exist.");
                if (!"2".equals(m.status)) {
                    return ok(obj("code", "201", "msg", "The meeting has not started yet.", "meetingId", m.meetingId));
                }
                join(m, owner(d, me));
                return ok(obj("code", "200", "msg", "", "pf", "app", "meetingId", m.meetingId, "switchPrivate", "0"));
            }
            case "expo/live/getMeetingInfo": {
                BackendData.Meeting m = d.findMeeting(p.getOrDefault("meetingId", ""));
                if (m == null) return fail("10001", "This meeting does not exist.");
                return ok(detail(m, owner(d, me)));
            }
            case "expo/live/getAllAttenders": {
                BackendData.Meeting m = d.findMeeting(p.getOrDefault("meetingId", ""));
                if (m == null) return fail("10001", "This meeting does not exist.");
                List<Object> people = new ArrayList<>();
                for (BackendData.Attender a : m.attenders) people.add(attender(m, a));
                return ok(people);
            }
            case "expo/live/getAttender": {
                BackendData.Meeting m = d.findMeeting(p.getOrDefault("meetingId", ""));
                if (m == null) return fail("10001", "This meeting does not exist.");
                String userId = p.getOrDefault("userId", "");
                for (BackendData.Attender a : m.attenders) {
                    if (a.userId.equals(userId)) return ok(attender(m, a));
                }
                return fail("10002", "This person is not in the meeting.");
            }
            case "expo/live/getShareLink": {
                BackendData.Meeting m = d.findMeeting(p.getOrDefault("meetingId", ""));
                if (m == null) return fail("10001", "This meeting does not exist.");
                return ok(obj("link", base() + "html/meeting/" + m.meetingId + ".html",
                        "tencentRoomNo", String.valueOf(m.tencentRoomNo)));
            }
            case "expo/live/switchARMode": {
                BackendData.Meeting m = d.findMeeting(p.getOrDefault("meetingId", ""));
                if (m == null) return fail("10001", "This meeting does not exist.");
                m.arState = toInt(p.get("arState"));
                return ok(obj("code", "200"));
            }
            case "expo/live/requestProds": {
                BackendData.Meeting m = d.findMeeting(p.getOrDefault("meetingId", ""));
                if (m == null) return fail("10001", "This meeting does not exist.");
                List<Object> prods = new ArrayList<>();
                int i = 1;
                for (String[] prod : m.products) {
                    String id = m.meetingId + "-p" + i++;
                    prods.add(obj("prodId", id, "prodName", prod[0], "price", prod[1], "priceUnit", "USD",
                            "consultationCount", prod[2], "picUrl", "", "gifFlag", "0", "videoFlag", "0",
                            "prodDetailUrl", base() + "html/product/" + id + ".html"));
                }
                return ok(prods);
            }
            case "expo/live/leaveMeeting": {
                BackendData.Meeting m = d.findMeeting(p.getOrDefault("meetingId", ""));
                if (m != null) {
                    String userId = userId(owner(d, me));
                    m.attenders.removeIf(a -> a.userId.equals(userId) && !a.host);
                }
                return ok(null);
            }
            default:
                return null;
        }
    }

    private static MockResponse meetingList(BackendData d, Map<String, String> p) {
        int page = Math.max(1, toInt(p.get("pageNo")));
        int size = toInt(p.get("pageSize")) <= 0 ? 20 : toInt(p.get("pageSize"));
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(d.meetings.size(), page * size); i++) {
            BackendData.Meeting m = d.meetings.get(i);
            items.add(obj("meetingId", m.meetingId, "liveId", m.liveId, "expoId", "expo1", "expoName", m.expoName,
                    "expoNameCn", m.expoName, "companyName", m.companyName, "userName", m.hostName,
                    "bannerPicUrl", "", "hostStatus", "1", "meetingStatus", listStatus(m),
                    "entry", String.valueOf("2".equals(m.status)), "privateFlag", "false",
                    "tencentRoomNo", String.valueOf(m.tencentRoomNo), "liveType", "1",
                    "liveBeginDate", dayTime(m.begin), "liveBeginTime", time(m.begin),
                    "liveEndDate", dayTime(m.end), "liveEndTime", time(m.end)));
        }
        return ok(items);
    }

    private static MockResponse byRoomNo(BackendData d, Map<String, String> p) {
        String roomNo = p.getOrDefault("roomNo", "");
        for (BackendData.Meeting m : d.meetings) {
            if (String.valueOf(m.tencentRoomNo).equals(roomNo)) {
                return ok(obj("code", "200", "msg", "", "expoLiveDto", obj("meetingId", m.meetingId,
                        "liveId", m.liveId, "expoId", "expo1", "expoName", m.expoName, "expoNameCn", m.expoName,
                        "companyName", m.companyName, "userName", m.hostName, "bannerPicUrl", "",
                        "entry", "2".equals(m.status), "hostStatus", "1", "meetingStatus", toInt(m.status),
                        "privateFlag", false, "tencentRoomNo", String.valueOf(m.tencentRoomNo), "host", false,
                        "liveType", "1", "liveBeginDate", dayTime(m.begin), "liveBeginTime", time(m.begin),
                        "liveEndDate", dayTime(m.end), "liveEndTime", time(m.end), "msg", "")));
            }
        }
        return ok(obj("code", "404", "msg", "No meeting has this room number."));
    }

    private static Map<String, Object> detail(BackendData.Meeting m, BackendData.Account me) {
        String userId = userId(me);
        List<Object> arOperators = new ArrayList<>();
        arOperators.add(m.hostUserId);
        // currentUserSig is only the text "local-" plus the user number, and sdkAppId is fixed at
        // 1. Tencent's real-time video service admits a user to a room only with a UserSig signed
        // for that user with the application's own SDKAppID and secret key.
        return obj("meetingId", m.meetingId, "liveId", m.liveId, "expoId", "expo1", "expoName", m.expoName,
                "attenderNum", m.attenders.size(), "currentUserId", userId, "currentTmVisitorId", userId,
                "currentUserName", me.fullName, "currentUserLogo", "", "currentUserSig", "local-" + userId,
                "hostUserId", m.hostUserId, "hostName", m.hostName, "hostOperaterNo", me.operatorId,
                "hostCompany", obj("comId", me.companyId, "comName", m.companyName),
                "liveBeginDate", dayTime(m.begin), "liveBeginTime", time(m.begin),
                "liveEndDate", dayTime(m.end), "liveEndTime", time(m.end), "liveType", "1",
                "endMilliSeconds", m.end,
                "overTimeMilliSeconds", m.end + 1_800_000L, "privateFlag", false, "sdkAppId", 1,
                "supplier", true, "tencentRoomNo", m.tencentRoomNo, "prodNum", m.products.size(),
                "arOperator", arOperators, "arState", m.arState);
    }

    private static Map<String, Object> attender(BackendData.Meeting m, BackendData.Attender a) {
        return obj("tencentUserNo", a.userId, "userName", a.userName, "comName", a.comName, "comType", a.comType,
                "host", a.host, "supplier", a.supplier, "meetingId", m.meetingId, "liveId", m.liveId,
                "userLogoUrl", "", "email", "", "region", "", "userType", a.supplier ? "1" : "2",
                "arSupported", true, "freezeSupported", true, "keywordList", list());
    }

    private static void join(BackendData.Meeting m, BackendData.Account me) {
        String userId = userId(me);
        for (BackendData.Attender a : m.attenders) {
            if (a.userId.equals(userId)) return;
        }
        BackendData.Attender a = new BackendData.Attender();
        a.userId = userId;
        a.userName = me.fullName;
        a.comName = me.companyName;
        a.comType = "0_30";
        a.supplier = true;
        m.attenders.add(a);
    }

    /** A meeting's status as the list reads it: "1" booked, "2" live now, "3" ended. */
    private static String listStatus(BackendData.Meeting m) {
        return String.valueOf(toInt(m.status));
    }

    /** The supplier's user number in the video rooms. */
    static String userId(BackendData.Account me) {
        return "rtc_" + me.operatorId;
    }

    /** A day and its time, as the meetings' liveBeginDate and liveEndDate carry them: "2026-12-17 10:00". */
    private static String dayTime(long millis) {
        return day(millis) + " " + time(millis);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date(millis));
    }
}
