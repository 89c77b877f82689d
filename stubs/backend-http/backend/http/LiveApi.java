package backend.http;

import static backend.http.HttpBackend.fail;
import static backend.http.HttpBackend.obj;
import static backend.http.HttpBackend.ok;
import static backend.http.HttpBackend.owner;
import static backend.http.HttpBackend.page;
import static backend.http.HttpBackend.pageCount;
import static backend.http.HttpBackend.port;
import static backend.http.HttpBackend.toInt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The live show calls of the HTTP stand-in (live/http/LiveApi): the show list, a show's room (with
 * a push address on this machine and no cloud keys), its products, starting and ending the
 * explanation of a product, leaving and ending the show; SNS marketing's featured lives and their products. The state
 * lives in BackendData.lives.
 */
final class LiveApi {

    private LiveApi() {
    }

    /** The answer for the path, or null when the path is not a live show call. */
    static MockResponse answer(String route, BackendData d, BackendData.Account me, Map<String, String> p,
                               RecordedRequest request) {
        switch (route) {
            case "supplier/live/listEvents": {
                int page = Math.max(1, toInt(p.get("pageNo")));
                int size = toInt(p.get("pageSize")) <= 0 ? 20 : toInt(p.get("pageSize"));
                BackendData.Account a = owner(d, me);
                List<Object> items = new ArrayList<>();
                for (int i = (page - 1) * size; i < Math.min(d.lives.size(), page * size); i++) {
                    BackendData.Live l = d.lives.get(i);
                    items.add(obj("liveId", l.liveId, "title", l.title, "liveStartTime", String.valueOf(l.start),
                            "liveEndTime", l.end > 0 ? String.valueOf(l.end) : "", "eventPic", "", "auditStatus", "1", "liveStatus", l.ended ? "3" : l.status,
                            "comName", a.companyName, "comLogo", "", "comId", a.companyId,
                            "shareUrl", HttpBackend.base() + "html/live/" + l.liveId + ".html"));
                }
                return ok(items);
            }
            case "live/room": {
                BackendData.Live l = d.findLive(p.getOrDefault("liveId", ""));
                if (l == null) return fail("10001", "This live show does not exist.");
                BackendData.Account a = owner(d, me);
                String visitorId = "v_" + a.operatorId;
                if (!l.visitors.contains(visitorId)) l.visitors.add(visitorId);
                l.maxOnline = Math.max(l.maxOnline, l.visitors.size());
                long elapsed = Math.max(0, (System.currentTimeMillis() - l.start) / 1000);
                long toStart = Math.max(0, (l.start - System.currentTimeMillis()) / 1000);
                return ok(obj("validCode", "1", "msg", "",
                        "roomInfo", obj("title", l.title, "liveStartTime", String.valueOf(l.start),
                                "countDownToEnd", "", "countDownToStart", String.valueOf(toStart),
                                "elapsedLiveTime", String.valueOf(elapsed), "comLogo", "", "comName", a.companyName,
                                "liveStatus", "1".equals(l.status) ? "2" : l.status, "isSubscribed", "0",
                                "isStarted", "0", "anchorName", a.fullName, "prodNum", String.valueOf(l.products.size()),
                                "comId", a.companyId, "eventPic", "",
                                "shareUrl", HttpBackend.base() + "html/live/" + l.liveId + ".html"),
                        "tencentApi", obj("secretId", "", "secretKey", "", "sdkAppId", "", "appName", "live",
                                "pushURL", "rtmp://127.0.0.1:" + port() + "/live/" + l.liveId,
                                "playURL", "http://127.0.0.1:" + port() + "/live/" + l.liveId + ".flv",
                                "streamName", l.liveId, "streamBeginNotifyUrl", "", "streamEndNotifyUrl", "",
                                "recordNotifyUrl", "", "pornCensorshipNotifyUrl", ""),
                        "currentUser", obj("visitorId", visitorId, "name", a.fullName, "isSupplier", "1",
                                "country", "CN")));
            }
            case "live/listRoomProducts": {
                BackendData.Live l = d.findLive(p.getOrDefault("liveId", ""));
                if (l == null) return fail("10001", "This live show does not exist.");
                List<Object> prods = new ArrayList<>();
                int index = 1;
                for (String[] prod : l.products) {
                    prods.add(obj("prodId", prod[0], "prodName", prod[1], "image", "", "minOrder", prod[3],
                            "prodPrice", prod[2], "prodPriceUnit", "USD", "isNegotiable", "0", "index", index++,
                            "onTalking", prod[0].equals(l.commentProdId)));
                }
                return ok(prods);
            }
            case "live/beginComment":
            case "live/endComment": {
                BackendData.Live l = d.findLive(p.getOrDefault("liveId", ""));
                if (l == null) return ok(obj("code", "10001", "msg", "This live show does not exist.", "success", false));
                String prodId = p.getOrDefault("prodId", "");
                if (route.equals("live/beginComment")) {
                    if (!l.commentProdId.isEmpty() && !l.commentProdId.equals(prodId) && !"1".equals(p.get("confirmed"))) {
                        return ok(obj("code", "1008", "msg", "Another product is being explained. Switch to this one?",
                                "success", false));
                    }
                    l.commentProdId = prodId;
                } else if (l.commentProdId.equals(prodId)) {
                    l.commentProdId = "";
                }
                return ok(obj("code", "0", "msg", "", "success", true));
            }
            case "live/leave": {
                BackendData.Live l = d.findLive(p.getOrDefault("liveId", ""));
                if (l != null) l.visitors.remove(p.getOrDefault("visitorId", ""));
                return ok(null);
            }
            case "supplier/live/endRoom": {
                BackendData.Live l = d.findLive(p.getOrDefault("liveId", ""));
                if (l == null) return fail("10001", "This live show does not exist.");
                l.ended = true;
                l.status = "3";
                l.end = System.currentTimeMillis();
                long minutes = Math.max(1, (System.currentTimeMillis() - l.start) / 60_000);
                return ok(obj("totalTime", minutes + " min", "maxOnline", String.valueOf(l.maxOnline),
                        "totalVisitor", String.valueOf(l.maxOnline)));
            }
            case "supplier/sns/list/live": {
                // SNS marketing's featured lives: the shows, each a row to share, with its products if it has any
                List<Object> rows = new ArrayList<>();
                for (BackendData.Live l : page(d.lives, p.get("page"), p.get("pageSize"))) {
                    rows.add(obj("shareItemId", l.liveId, "title", l.title, "picUrl", "", "tagName", "",
                            "liveStatus", l.ended ? "3" : l.status, "hasLiveProduct", !l.products.isEmpty(), "hasShare", false,
                            "shareUrl", HttpBackend.base() + "html/live/" + l.liveId + ".html"));
                }
                return ok(obj("data", rows, "currentPage", toInt(p.get("page")), "totalPage", pageCount(d.lives, p.get("pageSize"))));
            }
            case "supplier/sns/list/live/product": {
                BackendData.Live l = d.findLive(p.getOrDefault("liveId", ""));
                if (l == null) return fail("10001", "This live show does not exist.");
                List<Object> rows = new ArrayList<>();
                for (String[] prod : page(l.products, p.get("page"), p.get("pageSize"))) rows.add(obj("prodId", prod[0], "prodName", prod[1], "prodImageUrl", ""));
                return ok(obj("data", rows, "currentPage", toInt(p.get("page")), "totalPage", pageCount(l.products, p.get("pageSize"))));
            }
            default:
                return null;
        }
    }
}
