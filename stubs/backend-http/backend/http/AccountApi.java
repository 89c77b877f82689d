package backend.http;

import static backend.http.HttpBackend.fail;
import static backend.http.HttpBackend.first;
import static backend.http.HttpBackend.mask;
import static backend.http.HttpBackend.obj;
import static backend.http.HttpBackend.ok;
import static backend.http.HttpBackend.okMessage;
import static backend.http.HttpBackend.owner;
import static backend.http.HttpBackend.user;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The account calls of the HTTP stand-in: registration (pre-check, SMS code, register), the
 * verification codes of the safety mobile (getActiveCode / verifyActiveCode), binding and changing
 * the mobile, the safety-mobile settings of the account and its sub-accounts, switching and
 * signing out of accounts, and the notification, privacy and feedback settings. Codes that the
 * stand-in "sends" are kept in the data set (BackendData.smsCodes / activeCodes) for tests to read.
 */
final class AccountApi {

    private AccountApi() {
    }

    /** The answer for the path, or null when the path is not an account call. */
    static MockResponse answer(String route, BackendData d, BackendData.Account me, Map<String, String> p,
                               RecordedRequest request) {
        switch (route) {
            case "supplier/loginManager/registerPreCheck":
                return preCheck(d, p);
            case "supplier/loginManager/register":
                return register(d, p);
            case "ssl/supplier/loginManager/sendMobileConfirmCode": {
                // the masked number the app shows is the account's own: the code goes to the number on file
                BackendData.Account a = subject(d, me, p);
                if (a.mobile != null && !a.mobile.isEmpty() && p.getOrDefault("mobile", "").equals(mask(a.mobile))) {
                    return activeCode(d, me, p);
                }
                return sendSms(d, p.getOrDefault("mobile", ""));
            }
            case "ssl/supplier/loginManager/checkPhoneUsage": {
                BackendData.Account other = d.findByMobile(p.getOrDefault("mobile", ""));
                if (other != null && other != owner(d, me)) {
                    return fail("90007", "This mobile number is already bound to another account.");
                }
                return ok(null);
            }
            case "ssl/supplier/loginManager/mobileConfirm":
            case "supplier/safetyMobile/bindMobile":
            case "supplier/safetyMobile/modifyMobile":
            case "supplier/safetyMobile/bindSubAccountMobile":
            case "supplier/safetyMobile/modifySubAccountMobile":
                return bindMobile(d, me, p);
            case "supplier/loginManager/resetPassword": {
                BackendData.Account a = d.findByOperator(d.resetKeys.getOrDefault(p.getOrDefault("tempKey", ""), ""));
                if (a == null) return fail("10001", "The reset link has expired. Please start again.");
                String password = ServerKey.decrypt(p.getOrDefault("newTempPsw", ""));
                if (password == null || password.length() < 6) return fail("10002", "The password needs at least 6 characters.");
                if (p.containsKey("newTempPsw2") && !password.equals(ServerKey.decrypt(p.get("newTempPsw2")))) {
                    return fail("10003", "The two passwords are not the same.");
                }
                a.password = password;
                d.resetKeys.remove(p.get("tempKey"));
                return okMessage(null, "Your password has been reset.");
            }
            case "base/message/getActiveCode":
                return activeCode(d, me, p);
            case "base/message/verifyActiveCode": {
                String key = p.getOrDefault("typeCode", "") + "/" + subject(d, me, p).operatorId;
                String expected = d.activeCodes.get(key);
                if (expected == null || !expected.equals(p.getOrDefault("code", ""))) {
                    return fail("90001", "The verification code is incorrect.");
                }
                d.activeCodes.remove(key);
                return ok(null);
            }
            case "supplier/safetyMobile/getSafetyService": {
                BackendData.Account a = subject(d, me, p);
                return ok(obj("safetyMobile", mask(a.mobile), "loginServiceFlag", String.valueOf(a.loginProtect),
                        "passwordServiceFlag", String.valueOf(a.passwordProtect), "emailServiceFlag", String.valueOf(a.emailProtect), "IAEServiceFlag", "false",
                        "hasSubAccountsFlag", String.valueOf(a.main && d.accounts.size() > 1), "hasManageFieFlag", "false",
                        "needBindMobile", String.valueOf(a.mobile == null || a.mobile.isEmpty()), "areaCode", a.areaCode));
            }
            case "supplier/safetyMobile/setSafetyService":
            case "supplier/safetyMobile/setSubAccountSafetyService": {
                BackendData.Account a = subject(d, me, p);
                // hasLogOnService names the service (SafetyProtectionType's value), switchFlag turns it on or off
                boolean on = "1".equals(p.get("switchFlag"));
                String type = p.getOrDefault("hasLogOnService", "1");
                if ("2".equals(type)) a.passwordProtect = on;
                else if ("3".equals(type)) a.emailProtect = on;
                else a.loginProtect = on;
                return ok(null);
            }
            case "supplier/safetyMobile/listSubAccountSafetyMobile": {
                List<Object> subs = new ArrayList<>();
                BackendData.Account main = owner(d, me);
                for (BackendData.Account a : new ArrayList<>(d.accounts)) {
                    if (a != main && a.companyId.equals(main.companyId)) {
                        boolean bound = a.mobile != null && !a.mobile.isEmpty();
                        subs.add(obj("bindFlag", bound ? "1" : "0", "safetyMobile", bound ? mask(a.mobile) : "",
                                "userName", a.fullName, "eSubUserId", a.operatorId, "areaCode", bound ? a.areaCode : "",
                                "statusMessage", bound ? mask(a.mobile) : "No mobile bound"));
                    }
                }
                return ok(subs);
            }
            case "supplier/multiAccount/listInfo": {
                List<Object> out = new ArrayList<>();
                int order = 0;
                for (BackendData.Account a : new ArrayList<>(d.accounts)) {
                    if (!d.bound.contains(a.operatorId)) continue;
                    int unread = 0;
                    for (BackendData.Mail m : new ArrayList<>(d.mails)) {
                        if (!m.read && a.operatorId.equals(m.receiverOperatorId)) unread++;
                    }
                    out.add(obj("logoUrl", "", "userName", a.fullName, "unreadMessageNum", unread, "comId", a.companyId,
                            "operatorNo", a.operatorId, "loginName", a.loginName, "order", order++));
                }
                return ok(out);
            }
            case "supplier/multiAccount/listLastRelateUnbindAccountName": {
                List<Object> names;
                synchronized (d) {
                    names = new ArrayList<>(d.unboundNames);
                    d.unboundNames.clear();
                }
                return ok(names);
            }
            case "supplier/multiAccount/switchAccount": {
                BackendData.Account a = d.findByOperator(first(p, "operatorNo", "operatorId"));
                if (a == null || !d.bound.contains(a.operatorId)) {
                    return fail("10001", "This account is not bound to your login.");
                }
                return user(a, d.openSession(a));
            }
            case "supplier/multiAccount/unbind": {
                BackendData.Account a = d.findByOperator(first(p, "operatorNo", "operatorId"));
                if (a != null && a == me) return ok(null);   // the session's own account: its sign-out, no unbound notice
                if (a == null || !d.bound.remove(a.operatorId)) {
                    return fail("10001", "This account is not bound to your login.");
                }
                d.unboundNames.add(a.fullName);
                return ok(null);
            }
            case "base/pushManager/updateNotDisturbStatus":
                d.settings.put("notDisturbStatus", p.getOrDefault("notDisturbStatus", ""));
                return ok(null);
            case "base/pushManager/updatePushSetting":
                d.settings.put("push." + p.getOrDefault("type", ""), p.getOrDefault("toStatus", ""));
                return ok(null);
            case "base/fbInterface/submitInfo":
                d.feedback.add(p.getOrDefault("content", p.toString()));
                return okMessage(null, "Thank you for your feedback.");
            case "common/setting/send":
                d.feedback.add(request.getBody().clone().readUtf8());
                return ok(null);
            case "common/setting/guidance":
                return ok(obj("guidance", "Turn on notifications to get new inquiries and chat messages at once."));
            default:
                return null;
        }
    }

    private static MockResponse preCheck(BackendData d, Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        String mobile = p.getOrDefault("mobile", "").trim();
        String emailError = email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "" : "Please enter a valid e-mail address.";
        String exists = d.findAccount(email) != null ? "1" : "";
        if (!exists.isEmpty()) emailError = "This e-mail address is already registered.";
        String mobileError = mobile.matches("\\d{6,15}") ? "" : "Please enter a valid mobile number.";
        if (mobileError.isEmpty() && d.findByMobile(mobile) != null) {
            mobileError = "This mobile number is already bound to another account.";
        }
        String nameError = first(p, "name", "userName").trim().isEmpty() ? "Please enter your name." : "";
        String companyError = first(p, "comNameEn", "companyNameEn").trim().isEmpty()
                ? "Please enter the company name in English." : "";
        String password = ServerKey.decrypt(p.getOrDefault("password", ""));
        String passwordError = password == null || password.length() < 6 ? "The password needs at least 6 characters." : "";
        if (emailError.isEmpty() && mobileError.isEmpty() && nameError.isEmpty() && companyError.isEmpty()
                && passwordError.isEmpty()) {
            return ok(null);
        }
        return ok(obj("email", emailError, "password", passwordError, "userName", nameError,
                "companyNameEn", companyError, "companyNameCn", "", "areaCode", "", "mobile", mobileError,
                "invitionCode", "", "emailExsit", exists));
    }

    private static MockResponse register(BackendData d, Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        String expected = d.smsCodes.get(mobile);
        if (expected == null || !expected.equals(p.getOrDefault("code", ""))) {
            return fail("90001", "The verification code is incorrect.");
        }
        String email = p.getOrDefault("email", "").trim();
        if (d.findAccount(email) != null) {
            return fail("10006", "This e-mail address is already registered.");
        }
        String password = ServerKey.decrypt(p.getOrDefault("password", ""));
        if (password == null) return fail("10002", "The password needs at least 6 characters.");
        BackendData.Account a = new BackendData.Account();
        a.loginName = email;
        a.email = email;
        a.password = password;
        a.fullName = first(p, "userName", "name");
        a.position = "";
        a.mobile = mobile;
        if (!p.getOrDefault("areaCode", "").isEmpty()) a.areaCode = p.get("areaCode");
        a.companyId = d.newId("");
        a.companyIdEnc = "eC" + a.companyId;
        a.operatorId = d.newId("");
        a.companyName = first(p, "companyNameCn", "companyNameEn");
        a.companyNameEn = p.getOrDefault("companyNameEn", a.companyName);
        a.csLevel = "0";
        a.tmUserId = "tm-" + a.operatorId;
        synchronized (d) {
            d.accounts.add(a);
        }
        d.smsCodes.remove(mobile);
        return user(a, d.openSession(a));
    }

    private static MockResponse sendSms(BackendData d, String mobile) {
        if (!mobile.matches("\\d{6,15}")) {
            return fail("90002", "Please enter a valid mobile number.");
        }
        d.smsCodes.put(mobile, d.newCode(6));
        return okMessage(null, "The verification code has been sent.");
    }

    private static MockResponse bindMobile(BackendData d, BackendData.Account me, Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        String expected = d.smsCodes.get(mobile);
        if (expected == null || !expected.equals(p.getOrDefault("code", ""))) {
            return fail("90001", "The verification code is incorrect.");
        }
        BackendData.Account a = subject(d, me, p);
        BackendData.Account other = d.findByMobile(mobile);
        if (other != null && other != a) {
            return fail("90007", "This mobile number is already bound to another account.");
        }
        a.mobile = mobile;
        if (!p.getOrDefault("areaCode", "").isEmpty()) a.areaCode = p.get("areaCode");
        a.bindMobileFlag = "0";
        d.smsCodes.remove(mobile);
        return okMessage(null, "The mobile number has been bound.");
    }

    private static MockResponse activeCode(BackendData d, BackendData.Account me, Map<String, String> p) {
        String typeCode = p.getOrDefault("typeCode", "");
        String mobile = p.getOrDefault("mobile", "");
        BackendData.Account a = subject(d, me, p);
        if (mobile.isEmpty() || mobile.equals(mask(a.mobile))) {
            mobile = a.mobile == null ? "" : a.mobile;
        }
        if (mobile.isEmpty()) {
            return fail("90003", "No mobile number is bound to this account.");
        }
        String code = d.newCode(6);
        d.activeCodes.put(typeCode + "/" + a.operatorId, code);
        d.smsCodes.put(mobile, code);
        return okMessage(null, "The verification code has been sent to " + mask(mobile) + ".");
    }

    /** The account a call is about: the sub-account named by subUserId/userId, the account of the company (comId) last given a reset key, else the caller. */
    private static BackendData.Account subject(BackendData d, BackendData.Account me, Map<String, String> p) {
        BackendData.Account a = d.findByOperator(first(p, "subUserId", "userId"));
        BackendData.Account reset = null;
        for (String operatorId : d.resetKeys.values()) {
            BackendData.Account r = d.findByOperator(operatorId);
            if (r != null && r.companyIdEnc.equals(p.get("comId"))) reset = r;
        }
        return a != null ? a : reset != null ? reset : owner(d, me);
    }
}
