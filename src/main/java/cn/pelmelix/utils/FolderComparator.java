/*
 * Orders photo folders for a list: the folder whose bucket name equals a string resource, read
 * once in the constructor, comes first, and the rest follow by photo count, largest first.
 */
package cn.pelmelix.utils;

import android.content.Context;

import java.util.Comparator;

import cn.pelmelix.R;
import cn.pelmelix.model.TMPhotoFolder;

/** Order of the photo picker's folders: the recent photos first, then the fuller folders first. */
public class FolderComparator implements Comparator<TMPhotoFolder> {

    private final String recentName;

    public FolderComparator(Context context) {
        recentName = context.getString(R.string.z3);
    }

    @Override
    public int compare(TMPhotoFolder lhs, TMPhotoFolder rhs) {
        boolean lhsRecent = recentName.equals(lhs.getBucketName());
        boolean rhsRecent = recentName.equals(rhs.getBucketName());
        if (lhsRecent != rhsRecent) {
            return lhsRecent ? -1 : 1;
        }
        // The arguments are swapped to sort counts in descending order, e.g. a folder of 40 comes
        // before one of 12.
        return Integer.compare(rhs.getCount(), lhs.getCount());
    }
}
