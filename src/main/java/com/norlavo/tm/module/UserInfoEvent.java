/*
 * Empty event posted after company info is merged, prompting listeners to reread the cache.
 */
package com.norlavo.tm.module;

public class UserInfoEvent {
    
    public UserInfoEvent() {
        
    }
}
