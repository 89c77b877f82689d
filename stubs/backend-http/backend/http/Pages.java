package backend.http;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The plain HTML pages that the HTTP stand-in serves to the app's web containers (privacy and
 * agreement pages, the calendar, news and promotion pages, log-off and the rest). Each page calls
 * the app's JS bridges as the platform's pages do: myJsObject.getVersionName() for the version line
 * and JsNativeBridge.micJsOpen("supplier://...") for its buttons.
 */
final class Pages {

    private Pages() {
    }

    static String page(String path, String query) {
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.html?$", "");
        if (path.startsWith("/calendar/")) {
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
            return shell("Event calendar",
                    "<p>Trainings and trade events of the coming days.</p>"
                            + button("Show " + today, "supplier://Calender/changeDate?date=" + today)
                            + button("Share this event", "supplier://Calender/detail?url=&id=calendar-" + today));
        }
        if (path.startsWith("/html/notice/")) { // a system notice's own page: its subject and text
            for (BackendData.Notice n : new java.util.ArrayList<>(HttpBackend.data().notices)) {
                if (n.id.equals(name)) return shell(n.subject, "<p>" + n.summary + "</p>");
            }
        }
        if (path.startsWith("/html/mx/")) { // a marketing-mail template's preview: the mail it sends
            for (String[] t : MailApi.MX_TEMPLATES) {
                if (t[0].equals(name)) return shell(t[1], "<p>" + t[2] + "</p>");
            }
        }
        if (path.startsWith("/official/") && name.equals("guide")) { // an official account's link menu "Seller guide"
            return shell("Seller guide", "<p>How to list your products, answer buyers' inquiries and ship their orders.</p>");
        }
        if (path.contains("log-off")) {
            return shell("Close your account",
                    "<p>After the account is closed, its inquiries, chats and products can no longer be used.</p>"
                            + button("Contact customer service", "supplier://TM/CustomerService"));
        }
        if (path.contains("child")) {
            return shell("Children's privacy", "<p>How information of users under 14 is protected.</p>");
        }
        if (path.contains("popicy") || path.contains("policy") || path.contains("privacy")) {
            return shell("Privacy policy",
                    "<p>This policy explains which personal information the app collects, why, and how you can "
                            + "view, correct or delete it.</p>");
        }
        if (path.contains("agreement")) {
            return shell("User agreement", "<p>The terms under which you use the app and the platform's services.</p>");
        }
        if (path.contains("info_collection")) {
            return shell("Personal information collected",
                    "<p>Account, device and usage information, listed with the purpose of each item.</p>");
        }
        if (path.contains("third_party_sdk")) {
            return shell("Third-party SDKs", "<p>The SDKs in the app, what each does and the data it uses.</p>");
        }
        if (path.endsWith("/sns/linkedin.html")) {
            // LinkedIn's authorisation step: allowing hands a new token back to the app's web container
            return shell("Sign in with LinkedIn", "<p>Allow the app to share your posts to your LinkedIn profile?</p>"
                    + button("Allow", "supplier://BindLinkedin?token=li-" + java.util.UUID.randomUUID()));
        }
        if (path.contains("about_us")) {
            return shell("About us", "<p>A B2B platform that connects suppliers with buyers around the world.</p>");
        }
        return shell(title(name), "<p>" + title(name) + "</p>"
                + button("Hide the title bar", "supplier://HideNativeTitle")
                + button("Contact customer service", "supplier://TM/CustomerService"));
    }

    /** An applet's page (the index.html of its package). */
    static String applet(String title) {
        return shell(title, "<p>" + title + " of your company on the platform.</p>");
    }

    private static String title(String name) {
        if (name.isEmpty()) return "Page";
        String t = name.replace('_', ' ').replace('-', ' ');
        return Character.toUpperCase(t.charAt(0)) + t.substring(1);
    }

    private static String button(String label, String target) {
        return "<p><button onclick=\"openApp('" + target + "')\">" + label + "</button></p>";
    }

    private static String shell(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + title + "</title></head><body>"
                + "<h2>" + title + "</h2>" + body
                + "<p id=\"version\"></p>"
                + "<script>"
                + "function openApp(t){if(window.JsNativeBridge){JsNativeBridge.micJsOpen(t);}"
                + "else if(window.myJsObject&&myJsObject.micJsOpen){myJsObject.micJsOpen(t);}}"
                + "if(window.myJsObject&&myJsObject.getVersionName){"
                + "document.getElementById('version').textContent='App version '+myJsObject.getVersionName();}"
                + "</script></body></html>";
    }
}
