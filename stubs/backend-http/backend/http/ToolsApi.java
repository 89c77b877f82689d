/*
 * Answers tool and service paths with canned JSON: fixed tables of rates, ports, time zones, tax
 * refunds and tariffs, filtered by the keyword or HS code parameter; shooting bookings and
 * evaluations written into the shared data's shooting map and read back from it; uploads that take
 * the body size in megabytes off the media capacity and fail when a body is larger than what is
 * left; and a seven-day calendar counted from the current time. Each applet package is rebuilt
 * from its page for each list or download request, and a path it does not know gives null.
 */
package backend.http;

import static backend.http.HttpBackend.base;
import static backend.http.HttpBackend.day;
import static backend.http.HttpBackend.fail;
import static backend.http.HttpBackend.list;
import static backend.http.HttpBackend.obj;
import static backend.http.HttpBackend.ok;
import static backend.http.HttpBackend.okMessage;
import static backend.http.HttpBackend.owner;
import static backend.http.HttpBackend.toInt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The tool and service calls of the HTTP stand-in: exchange rates and time zones of the gadget
 * screen, the tax-refund rate and best-tariff inquiries, the paid shooting service (order, booking,
 * evaluation), the media capacity and uploads of product photos and videos (each upload is kept in
 * BackendData.uploads and uses up capacity), the calendar period, the QR sign-in, the unread counts
 * of the home-screen widget and the push receipts. PUTs under cos/ are the object storage's video uploads;
 * common/file/uploadTmpFile keeps an attachment (mail report) and answers its id. base/uniapp/list lists
 * the applets of BackendData.applets as the app's applet loader reads them (each with its package's
 * address and the MD5 of the package in the loader's hex form); base/uniapp/package/ID_VERSION.zip is
 * that package: a zip of one index.html, the applet's page.
 */
final class ToolsApi {

    private ToolsApi() {
    }

    /** The answer for the path, or null when the path is not a tool call. */
    static MockResponse answer(String route, BackendData d, BackendData.Account me, Map<String, String> p,
                               RecordedRequest request) {
        // the object storage's PUT of a video (the COS stand-in sends it here when cos.endpoint is <this server>/cos)
        if (route.startsWith("cos/")) return upload(d, "cos", request);
        if (route.startsWith("base/uniapp/package/")) {
            for (String[] a : new ArrayList<>(d.applets)) {
                if (route.endsWith("/" + a[0] + "_" + a[1] + ".zip")) {
                    return new MockResponse().setHeader("Content-Type", "application/zip").setBody(new Buffer().write(appletPackage(a)));
                }
            }
            return new MockResponse().setResponseCode(404);
        }
        switch (route) {
            case "base/uniapp/list": {
                List<Object> applets = new ArrayList<>();
                for (String[] a : new ArrayList<>(d.applets)) {
                    applets.add(obj("id", a[0], "version", a[1], "offShelf", "1".equals(a[3]), "forceUpdate", false,
                            "downloadUrl", base() + "base/uniapp/package/" + a[0] + "_" + a[1] + ".zip",
                            "checkInfo", md5(appletPackage(a))));
                }
                return ok(applets);
            }
            case "common/listExchangeRate":
                // Bank of China quotes: yuan per 100 units of each currency, with the yuan's own row
                return ok(obj("updateTime", day(System.currentTimeMillis()), "exchangeRateList", list(
                        rate("CNY", "Chinese Yuan", "100.00"), rate("USD", "US Dollar", "710.20"),
                        rate("EUR", "Euro", "771.50"), rate("GBP", "Pound Sterling", "898.30"),
                        rate("JPY", "Japanese Yen", "4.76"), rate("AUD", "Australian Dollar", "467.10"))));
            case "base/logistic/ports":
                return ok(obj("timeStamp", String.valueOf(System.currentTimeMillis()), "ports", list(
                        port("CNSHA", "Shanghai"), port("CNNGB", "Ningbo"), port("CNSZX", "Shenzhen"),
                        port("CNTAO", "Qingdao"), port("CNXMN", "Xiamen"))));
            case "common/listCountriesTimeZone":
                return countries(p);
            case "common/tariff-function/status":
                return ok(obj("taxRefundRateEnable", true, "usaFavorableTariffEnable", true,
                        "globalFavorableTariffEnable", true));
            case "common/tax-refund-rate/list":
                return taxRefund(p);
            case "common/trade-country-info/list":
                // customs country codes, as the app's fixed US code (TaxTariffHelper.secondaryRegionCode "502") is
                return ok(obj("exportCountry", country("142", "China", "CHN"), "importCountries", list(
                        country("502", "United States", "USA"), country("601", "Australia", "AUS"),
                        country("304", "Germany", "DEU"))));
            case "common/favorable-tariff-info":
                return tariff(p);

            case "supplier/displayUpgrade/orderView":
                return ok(obj("orderInfo", obj("serviceName", "Product photo shooting", "photographContactName",
                        "Zhang Wei", "photographAddress", d.shooting.getOrDefault("address", "Not booked yet"),
                        "photographTime", d.shooting.getOrDefault("time", ""), "myContactName",
                        d.shooting.getOrDefault("contact", owner(d, me).fullName), "photographContactMobile",
                        "13900000000", "myContactMobile", d.shooting.getOrDefault("mobile", owner(d, me).mobile)),
                        "serviceBookletUrl", base() + "html/service/booklet.html"));
            case "supplier/displayUpgrade/booking":
                for (Map.Entry<String, String> e : p.entrySet()) d.shooting.put(e.getKey(), e.getValue());
                return okMessage(null, "Your booking has been submitted.");
            case "supplier/displayUpgrade/orderEvaluateView":
                return ok(obj("serviceName", "Product photo shooting", "suggestion", d.shooting.getOrDefault("suggestion", "")));
            case "supplier/displayUpgrade/orderEvaluate":
                d.shooting.put("suggestion", p.getOrDefault("suggestion", p.getOrDefault("content", "")));
                return okMessage(null, "Thank you for your evaluation.");
            case "supplier/displayUpgrade/orderUrge":
            case "supplier/displayUpgrade/photographConfirm":
                return ok(null);

            case "supplier/videoCapture/getLeftMediaCapacity":
                return ok(obj("leftMediaCapacity", d.mediaCapacityMb, "demoVideoUrl", base() + "media/demo.mp4",
                        "videoPicUrl", base() + "media/demo.jpg", "qiNiuVideoUrl", "", "qiNiuVideoPicUrl", "",
                        "demoPicUrl", base() + "media/demo.jpg"));
            case "supplier/videoCapture/getPreUploadInfo":
                return ok(obj("token", d.newId("upload"), "uploadChannel", 1));
            case "common/file/upload/info":
                return ok(obj("bucket", "local", "region", "local", "requestId", d.newId("req"),
                        "uploadUrl", base() + "upload", "storageType", "local", "fileKeyPrefix", "supplier/",
                        "cloudSecretId", "local-id", "cloudSecretKey", d.newId("secret"), "cloudSecretToken", d.newId("token"),
                        "startTime", System.currentTimeMillis(), "expireTime", System.currentTimeMillis() + 3_600_000L));
            case "supplier/videoCapture/uploadPicToMedia":
            case "supplier/videoCapture/uploadVideoToFFS":
            case "supplier/videoCapture/uploadVideo":
            case "upload":
                return upload(d, route, request);
            case "common/file/uploadTmpFile": {
                String id = d.newId("tmpfile");
                d.uploads.add(id + " " + route + " " + request.getBodySize() + " bytes");
                return ok(id);
            }

            case "activity/calendar/period":
                return calendarPeriod(p);
            case "scanCode/sign":
                if (p.getOrDefault("activityId", "").isEmpty()) return fail("10001", "This QR code is not valid.");
                d.signIns.add(p.get("activityId"));
                return okMessage(null, "You have signed in.");
            case "supplier/tmManager/messageNum":
                return ok(obj("unreadNum", 0));
            case "base/push/receipt":
                d.pushReceipts.add(p.getOrDefault("mId", ""));
                return ok(null);
            default:
                return null;
        }
    }

    private static Map<String, Object> rate(String code, String name, String rate) {
        return obj("currencyEn", code, "currencyCn", name, "bocRate", rate);
    }

    private static Map<String, Object> port(String id, String name) {
        return obj("portId", id, "nameCn", name, "nameEn", name, "countryCn", "China", "countryEn", "China");
    }

    private static MockResponse countries(Map<String, String> p) {
        Object[][] all = {{"China", 8f}, {"United States (New York)", -5f}, {"United Kingdom", 0f},
                {"Germany", 1f}, {"India", 5.5f}, {"Japan", 9f}, {"Australia (Sydney)", 10f}, {"Brazil", -3f}};
        String keyword = p.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < all.length; i++) {
            String name = (String) all[i][0];
            if (!keyword.isEmpty() && !name.toLowerCase(Locale.ROOT).contains(keyword)) continue;
            out.add(obj("countryNameCN", name, "countryNameEN", name, "timeZone", all[i][1], "index", i));
        }
        return ok(out);
    }

    private static MockResponse taxRefund(Map<String, String> p) {
        Object[][] all = {{"8467210000", "Electric drills, hand-held", "13", "8"},
                {"8205200000", "Hammers", "13", "8"}, {"8204110000", "Spanners and wrenches", "13", "8"},
                {"8467291000", "Angle grinders", "13", "10"}};
        String keyword = p.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
        List<Object> records = new ArrayList<>();
        for (Object[] r : all) {
            String code = (String) r[0];
            String name = (String) r[1];
            if (!keyword.isEmpty() && !code.startsWith(keyword) && !name.toLowerCase(Locale.ROOT).contains(keyword)) continue;
            records.add(obj("id", code, "hsCode", code, "productName", name, "startTime", "2024-01-01", "endTime", "",
                    "importDutyRate", r[3] + "%", "exportRebateRate", r[2] + "%", "basicProductFlag", "1",
                    "specialProductFlag", "0"));
        }
        return ok(obj("current", String.valueOf(Math.max(1, toInt(p.get("pageNumber")))), "pages", "1",
                "size", String.valueOf(records.size()), "total", String.valueOf(records.size()), "records", records));
    }

    private static Map<String, Object> country(String code, String name, String abbr) {
        return obj("code", code, "cnName", name, "enName", name, "abbr", abbr, "flagUrl", "");
    }

    private static MockResponse tariff(Map<String, String> p) {
        String hs = p.getOrDefault("hsCode", "").trim();
        String importCountry = p.getOrDefault("importCountryCode", "");
        if (hs.length() < 4) return fail("10002", "Please enter an HS code of at least 4 digits.");
        boolean us = "502".equals(importCountry);
        return ok(obj("exportCountryCode", "142", "importCountryCode", importCountry, "hsCode", hs,
                "tariffDescResultList", list(obj("hsCode", hs, "codeDescCn", "Tools of heading " + hs.substring(0, 4),
                        "codeDescEn", "Tools of heading " + hs.substring(0, 4))),
                "favorableTariffResultList", list(
                        obj("typeName", "Most-favoured-nation rate", "rate", us ? "0.025" : "0.037",
                                "rateDisplay", us ? "2.5%" : "3.7%", "mostFavorable", "false"),
                        obj("typeName", "Free trade agreement rate", "rate", us ? "0.025" : "0",
                                "rateDisplay", us ? "2.5%" : "0%", "mostFavorable", "true")),
                "cumulativeTariffRate", us ? "0.275" : "0", "cumulativeTariffRateDisplay", us ? "27.5%" : "0%"));
    }

    private static MockResponse upload(BackendData d, String route, RecordedRequest request) {
        long size = request.getBodySize();
        float mb = size / (1024f * 1024f);
        if (mb > d.mediaCapacityMb) {
            return fail("10008", "Not enough media space left.");
        }
        d.mediaCapacityMb -= mb;
        String id = d.newId("media");
        d.uploads.add(id + " " + route + " " + size + " bytes");
        return okMessage(obj("id", id, "url", base() + "media/" + id), "Upload complete.");
    }

    private static MockResponse calendarPeriod(Map<String, String> p) {
        long now = System.currentTimeMillis();
        List<Object> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            long at = now + i * 86_400_000L;
            List<Object> events = new ArrayList<>();
            if (i == 1) {
                events.add(obj("recId", 1, "campaignName", "Online training: answering inquiries", "campaignType", "1",
                        "campaignStartTime", day(at) + " 14:00", "campaignEndTime", day(at) + " 15:00", "status", "1",
                        "campaignTimeType", "1"));
            }
            if (i == 3) {
                events.add(obj("recId", 2, "campaignName", "Tools trade show", "campaignType", "2",
                        "campaignStartTime", day(at) + " 09:00", "campaignEndTime", day(at) + " 17:00", "status", "1",
                        "campaignTimeType", "2"));
            }
            days.add(obj("curDate", day(at), "activityDetailVOList", events));
        }
        return ok(obj("size", days.size(), "activityDailyVOList", days));
    }

    /** The applet's package: a zip of its page, index.html (entries dated 1980-01-01, so each build of it is the same). */
    private static byte[] appletPackage(String[] applet) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry index = new ZipEntry("index.html");
            index.setTime(315532800000L);
            zip.putNextEntry(index);
            zip.write(Pages.applet(applet[2]).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** MD5 in the applet loader's form (FileUtils.getFileMd5): hex without leading zeros. */
    private static String md5(byte[] bytes) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
