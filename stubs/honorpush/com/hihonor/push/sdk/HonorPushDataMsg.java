// Stand-in for the Honor push SDK (not served by any registry): only the members this app calls.
package com.hihonor.push.sdk;

/** A pushed data message; none arrives here. */
public class HonorPushDataMsg {
}
