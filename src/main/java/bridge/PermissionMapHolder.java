package bridge;

import java.util.HashMap;

/** Keeps a screen's permission results, by permission name. */
public interface PermissionMapHolder {
    void setPermissionMap(HashMap<String, Boolean> permissionMap);

    HashMap<String, Boolean> getPermissionMap();
}
