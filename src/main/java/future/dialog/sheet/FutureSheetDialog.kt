/*
 * Subclasses FutureDialogBottomSheetBean without adding any members, so it behaves exactly like
 * its base.
 */
package future.dialog.sheet

import com.britevik.future.dialog.model.bottom.FutureDialogBottomSheetBean

class FutureSheetDialog : FutureDialogBottomSheetBean()
