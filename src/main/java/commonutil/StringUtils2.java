/*
 * All the is/has/isNotEmpty variants forward to isEmpty or its negation, so they share one meaning
 * of empty. The remaining helpers test blank text, digit strings, network URLs, JSON objects,
 * timestamps and whether an activity can still be used.
 */
package commonutil;

import android.app.Activity;
import android.webkit.URLUtil;

import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Null and emptiness checks shared by the whole app. "Empty" means null, or a string, collection,
 * map, array or iterator with nothing in it.
 */
public class StringUtils2 {

    public static boolean isEmpty(Object o) {
        if (o == null) return true;
        if (o instanceof CharSequence) return ((CharSequence) o).length() == 0;
        if (o instanceof Collection) return ((Collection<?>) o).isEmpty();
        if (o instanceof Map) return ((Map<?, ?>) o).isEmpty();
        // hasNext only peeks, so the check does not consume an element from the iterator.
        if (o instanceof Iterator) return !((Iterator<?>) o).hasNext();
        // Array.getLength works on arrays of any component type, primitive arrays included.
        if (o.getClass().isArray()) return Array.getLength(o) == 0;
        // Any other non-null object, such as a number, counts as non-empty.
        return false;
    }

    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }

    public static boolean isNullOrEmpty(Object o) {
        return isEmpty(o);
    }

    public static boolean isNotNullOrEmpty(Object o) {
        return !isEmpty(o);
    }

    public static boolean isTextEmpty(Object o) {
        return isEmpty(o);
    }

    public static boolean isEmptyText(Object o) {
        return isEmpty(o);
    }

    public static boolean isEmptyString(Object o) {
        return isEmpty(o);
    }

    public static boolean isNotEmptyText(Object o) {
        return !isEmpty(o);
    }

    public static boolean isNotEmptyMap(Object o) {
        return !isEmpty(o);
    }

    public static boolean isMapNotEmpty(Object o) {
        return !isEmpty(o);
    }

    public static boolean isNotEmptyJson(Object o) {
        return !isEmpty(o);
    }

    public static boolean hasItems(Object o) {
        return !isEmpty(o);
    }

    public static boolean hasValue(Object o) {
        return !isEmpty(o);
    }

    public static boolean hasContent(Object o) {
        return !isEmpty(o);
    }

    public static boolean isValid(Object o) {
        return !isEmpty(o);
    }

    /** A timestamp is valid when it is after the epoch. */
    public static boolean isValid(long timestamp) {
        // Only a primitive long picks this overload. A boxed Long resolves to isValid(Object),
        // which returns true even for 0.
        return timestamp > 0;
    }

    public static boolean isInvalidTimestamp(long timestamp) {
        return timestamp <= 0;
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean isNotNull(Object o) {
        return o != null;
    }

    public static boolean nonNull(Object o) {
        return o != null;
    }

    /**
     * null, "" and text made only of whitespace are blank. For example, " \t" is blank and " a" is
     * not.
     */
    public static boolean isBlank(CharSequence s) {
        if (s == null) return true;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) return false;
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    public static boolean hasText(CharSequence s) {
        return !isBlank(s);
    }

    /**
     * Every char must be a digit, so "-1", "1.5" and "" all give false. Character.isDigit also
     * accepts non-ASCII digits.
     */
    public static boolean isNumeric(CharSequence s) {
        if (isEmpty(s)) return false;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) return false;
        }
        return true;
    }

    /**
     * URLUtil.isNetworkUrl accepts only http and https addresses.
     */
    public static boolean isValidUrl(String url) {
        return isNotEmpty(url) && URLUtil.isNetworkUrl(url);
    }

    /**
     * Only text that parses as a JSON object passes. An array such as "[1]" fails, because
     * JSONObject throws on it.
     */
    public static boolean isJsonString(String s) {
        if (isBlank(s)) return false;
        try {
            new JSONObject(s);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isActivityInvalid(Activity activity) {
        // An activity that is finishing or destroyed must not be used for UI work such as showing
        // dialogs.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
