/*
 * Shows a single-choice dialog of the aspect ratios passed in the fragment arguments, with the
 * current ratio pre-checked. A tap reports the chosen ratio to the host and closes the dialog.
 * Build the fragment through newInstance, because onCreateDialog reads the arguments with
 * requireArguments. The host is taken in onAttach only when the attaching context implements
 * Listener, and it is dropped again in onDetach.
 */
package com.prirator.britevik.takephoto.camera;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.britevik.takephoto.camera.AspectRatio;

import java.util.Set;

/**
 * Lets the user pick one of the camera's aspect ratios; the host activity is told through
 * {@link Listener}.
 */
public class AspectRatioFragment extends DialogFragment {

    private static final String ARG_ASPECT_RATIOS = "aspect_ratios";
    private static final String ARG_CURRENT_ASPECT_RATIO = "current_aspect_ratio";

    public interface Listener {
        void onAspectRatioSelected(@NonNull AspectRatio ratio);
    }

    private Listener listener;

    public static AspectRatioFragment newInstance(Set<AspectRatio> ratios, AspectRatio currentRatio) {
        AspectRatioFragment fragment = new AspectRatioFragment();
        Bundle args = new Bundle();
        // The set becomes an array because a Bundle stores Parcelable arrays, not sets, and the
        // set's iteration order becomes the order of the list.
        args.putParcelableArray(ARG_ASPECT_RATIOS, ratios.toArray(new AspectRatio[0]));
        args.putParcelable(ARG_CURRENT_ASPECT_RATIO, currentRatio);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = context instanceof Listener ? (Listener) context : null;
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // The array comes back typed as Parcelable[], so each item is cast one by one; a missing
        // array gives an empty list.
        Parcelable[] parcelables = args.getParcelableArray(ARG_ASPECT_RATIOS);
        final AspectRatio[] ratios = new AspectRatio[parcelables == null ? 0 : parcelables.length];
        for (int i = 0; i < ratios.length; i++) {
            ratios[i] = (AspectRatio) parcelables[i];
        }
        AspectRatio current = args.getParcelable(ARG_CURRENT_ASPECT_RATIO);
        String[] labels = new String[ratios.length];
        // -1 leaves no item checked when the current ratio is absent or is not among the choices.
        int checked = -1;
        for (int i = 0; i < ratios.length; i++) {
            labels[i] = ratios[i].toString();
            if (ratios[i].equals(current)) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    if (listener != null) {
                        listener.onAspectRatioSelected(ratios[which]);
                    }
                    dialog.dismiss();
                })
                .create();
    }
}
