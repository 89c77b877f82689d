/*
 * Builds attachment data and view trees in code: file metadata for a message, a picture preview
 * tile, a three-item photo menu, and a dimmed overlay to host a view. The menu carries
 * RelativeLayout params for centering, which suits the RelativeLayout returned by
 * createOverlayLayout. The clickable views created here all share the caller's listener, so
 * callers tell clicks apart by the ids set here.
 */
package com.britevik.suppliers.util;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.R;
import com.britevik.suppliers.module.message.MessageContentFiles;

import java.io.File;

public class LayoutFactory {

    /**
     * Returns the filled MessageContentFiles, or null when the file exceeds maxFileSize or any
     * step throws. maxFileSize must be non-null, since it is unboxed in the comparison.
     */
    public static MessageContentFiles buildFileContent(String fileLocalPath, Long fileSize, Long maxFileSize, String hintText) {

        MessageContentFiles contentFiles = new MessageContentFiles();

        try {
            // A caller-supplied size skips disk access. Otherwise the length is read from the
            // file, and a missing file shows the R.string.c6 toast before File.length() reports 0.
            if (fileSize == null) {
                File file = new File(fileLocalPath);
                if (!file.exists()) {
                    DialogHelper.showShortToastResource(R.string.c6);
                }
                fileSize = file.length();
            }

            // For example, a 6 MB file with a 5 MB limit shows hintText as a short toast and
            // returns null.
            if(fileSize > maxFileSize){
                DialogHelper.showShortToast(hintText);
                return null;
            }

            // For "/sdcard/docs/a.b.pdf" the name is "a.b.pdf" and the type is "pdf". A name
            // without a dot uses the whole name as its type.
            String fileName = fileLocalPath.substring(fileLocalPath.lastIndexOf("/") + 1);

            String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);

            contentFiles.fileLocalPath = fileLocalPath;
            contentFiles.fileName = fileName;
            contentFiles.fileSize = fileSize;
            contentFiles.fileType = fileExtension;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return contentFiles;
    }

    /**
     * Returns a 90dp tile with 10dp side margins; its params are LinearLayout params, so the
     * parent must be a LinearLayout. Inside are an 80dp centered preview image and a hidden 22dp
     * icon at the top right, told apart by R.id.cJ and R.id.bJ.
     */
    public static RelativeLayout createPreviewLayout(Activity activity, View.OnClickListener onClickListener) {
        RelativeLayout rl = new RelativeLayout(activity);
        LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(90), DensityUtil.dpToPx(90));
        relativeParams.leftMargin = DensityUtil.dpToPx(10);
        relativeParams.rightMargin = DensityUtil.dpToPx(10);
        rl.setLayoutParams(relativeParams);

        ImageView ivPreview = new ImageView(activity);
        ivPreview.setId(R.id.cJ);
        RelativeLayout.LayoutParams pictureParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(80), DensityUtil.dpToPx(80));
        pictureParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivPreview.setLayoutParams(pictureParams);
        ivPreview.setImageResource(R.drawable.Wl);
        ivPreview.setOnClickListener(onClickListener);

        ImageView ivExit = new ImageView(activity);
        ivExit.setId(R.id.bJ);
        RelativeLayout.LayoutParams exitParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(22), DensityUtil.dpToPx(22));
        exitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivExit.setLayoutParams(exitParams);
        ivExit.setBackgroundResource(R.drawable.Xl);
        ivExit.setOnClickListener(onClickListener);
        ivExit.setVisibility(View.GONE);

        // The preview is added first, so the corner icon draws above it once made visible.
        rl.addView(ivPreview);
        rl.addView(ivExit);
        return rl;
    }

    public static LinearLayout createMenuLayout(Activity activity, View.OnClickListener onClickListener) {
        // Width is three quarters of the screen, divided before multiplying: 1080 px gives 270 * 3
        // = 810, and 1081 gives the same.
        int width = DensityUtil.getScreenWidth() / 4 * 3;
        LinearLayout ll = new LinearLayout(activity);
        ll.setBackgroundResource(R.color.E5);
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ll.setLayoutParams(viewParams);
        ll.setOrientation(LinearLayout.VERTICAL);

        // R.id.mJ, R.id.jJ and R.id.kJ identify the three rows, which are separated by 0.5dp
        // lines.
        TextView tvTakePhoto = createMenuItem(activity, R.id.mJ, R.string.KG, onClickListener);
        ll.addView(tvTakePhoto);

        View line1 = new View(activity);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(0.5f));
        line1.setBackgroundResource(R.color.m3);
        line1.setLayoutParams(lineParams);
        ll.addView(line1);

        TextView tvAlbum = createMenuItem(activity, R.id.jJ, R.string.OG, onClickListener);
        ll.addView(tvAlbum);

        View line2 = new View(activity);
        LinearLayout.LayoutParams lineParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(0.5f));
        line2.setBackgroundResource(R.color.m3);
        line2.setLayoutParams(lineParams2);
        ll.addView(line2);

        TextView tvCancel = createMenuItem(activity, R.id.kJ, R.string.Ag, onClickListener);
        ll.addView(tvCancel);

        return ll;
    }

    /**
     * The fragment must be attached, since its Activity is the Context for every view.
     */
    public static LinearLayout createMenuLayoutForFragment(Fragment fragment, View.OnClickListener onClickListener) {
        return createMenuLayout(fragment.getActivity(), onClickListener);
    }

    private static TextView createMenuItem(Activity activity, int id, int stringId, View.OnClickListener onClickListener) {
        TextView tv = new TextView(activity);
        tv.setId(id);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(48));
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.p6);
        tv.setText(stringId);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        tv.setTextColor(activity.getResources().getColor(R.color.A1));
        tv.setOnClickListener(onClickListener);
        return tv;
    }

    /**
     * Full-size image filled with R.color.K at 60% opacity; clicks on it go to the listener.
     */
    private static ImageView createOverlayImage(Activity activity, View.OnClickListener onClickListener) {
        ImageView imageView = new ImageView(activity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(lp);
        imageView.setImageResource(R.color.K);
        imageView.setAlpha(0.6f);
        imageView.setOnClickListener(onClickListener);
        return imageView;
    }

    public static RelativeLayout createOverlayLayout(Activity activity, View view, View.OnClickListener onClickListener) {
        RelativeLayout layout = new RelativeLayout(activity);
        // The overlay is added first, so the given view draws on top of it.
        layout.addView(createOverlayImage(activity, onClickListener));
        layout.addView(view);
        return layout;
    }
}
