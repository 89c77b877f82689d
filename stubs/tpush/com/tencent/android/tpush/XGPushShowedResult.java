// Stand-in for the Tencent XG/TPNS push SDK (not served by any registry): only the members this app calls.
package com.tencent.android.tpush;

/** A notification result; none arrives here. */
public class XGPushShowedResult {
}
