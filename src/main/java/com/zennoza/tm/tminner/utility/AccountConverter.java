package com.zennoza.tm.tminner.utility;

import com.prirator.tm.open.sdk.messages.protobuf.Messages;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import greendao.gen.Account;
import greendao.gen.Friend;

/**
 * Copies same-named properties between protobuf messages and stored rows, or between two rows:
 * every setX of the target gets the source's getX (or isX) when that value is not null and fits
 * the setter, numbers widened or narrowed to the setter's type. A protobuf field that is not set
 * (hasX false) is skipped, and so is the row id, so a merged row keeps its identity.
 */
public final class AccountConverter {

    private AccountConverter() {
    }

    public static void copyProperties(Object source, Object target) {
        if (source == null || target == null) {
            return;
        }
        for (Method setter : target.getClass().getMethods()) {
            String name = setter.getName();
            if (!name.startsWith("set") || name.length() <= 3 || "setId".equals(name)
                    || setter.getParameterTypes().length != 1 || Modifier.isStatic(setter.getModifiers())) {
                continue;
            }
            String property = name.substring(3);
            Method getter = findGetter(source.getClass(), property);
            if (getter == null || !isSet(source, property)) {
                continue;
            }
            try {
                Object value = convert(getter.invoke(source), setter.getParameterTypes()[0]);
                if (value != null) {
                    setter.invoke(target, value);
                }
            } catch (Exception ignored) {
                // a property that cannot be read or written is left as it is
            }
        }
    }

    /**
     * Merges a row into the stored one: the non-null values of source overwrite target.
     */
    public static void copyFields(Object source, Object target) {
        copyProperties(source, target);
    }

    public static void copyFriendInfo(Friend source, Friend target) {
        copyProperties(source, target);
    }

    public static void copyUserInfo(Messages.UserInfoRsp source, Account target) {
        copyProperties(source, target);
    }

    private static Method findGetter(Class<?> type, String property) {
        for (String prefix : new String[]{"get", "is"}) {
            try {
                Method m = type.getMethod(prefix + property);
                if (m.getReturnType() != void.class) {
                    return m;
                }
            } catch (NoSuchMethodException ignored) {
                // try the next prefix
            }
        }
        return null;
    }

    private static boolean isSet(Object source, String property) {
        try {
            Method has = source.getClass().getMethod("has" + property);
            if (has.getReturnType() == boolean.class) {
                return (Boolean) has.invoke(source);
            }
        } catch (Exception ignored) {
            // no hasX: a plain bean, always copied
        }
        return true;
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (type.isInstance(value)) {
            return value;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == Long.class || type == long.class) {
                return n.longValue();
            }
            if (type == Integer.class || type == int.class) {
                return n.intValue();
            }
            if (type == Double.class || type == double.class) {
                return n.doubleValue();
            }
            if (type == Float.class || type == float.class) {
                return n.floatValue();
            }
        }
        if (value instanceof Boolean && (type == boolean.class)) {
            return value;
        }
        if ((type == int.class && value instanceof Integer) || (type == long.class && value instanceof Long)) {
            return value;
        }
        return null;
    }
}
