// Stand-in for the vivo push SDK (not served by any registry): only the members this app calls.
package com.vivo.push.model;

/** A clicked notification; none arrives here. */
public class UPSNotificationMessage {
}
