/*
 * Binds the product_pull_to_next_prompt_view layout to an image, two text views and an inner
 * LinearLayout found under its root. Both inflate overloads end in bind, which resolves the ids
 * promptImage, promptTV, promptTV1 and promtLayout in that order. It returns a holder only when
 * all four are present, and otherwise throws naming the first missing id. The holder keeps the
 * outer root and the inner layout as separate fields.
 */
package com.britevik.suppliers.widget_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.britevik.suppliers.widget_common.R;

public final class ProductPullToNextPromptViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView promptImage;

  @NonNull
  public final TextView promptText;

  @NonNull
  public final TextView promptSubText;

  /**
   * A LinearLayout nested inside the root, distinct from rootView, which getRoot returns.
   */
  @NonNull
  public final LinearLayout promptLayout;

  private ProductPullToNextPromptViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView promptImage, @NonNull TextView promptText,
      @NonNull TextView promptSubText, @NonNull LinearLayout promptLayout) {
    this.rootView = rootView;
    this.promptImage = promptImage;
    this.promptText = promptText;
    this.promptSubText = promptSubText;
    this.promptLayout = promptLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductPullToNextPromptViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attach. The root's layout_* attributes are not
    // applied until the view is placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductPullToNextPromptViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the return value as the prompt view's own root. If it were true, the
    // inflater would return the parent, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.product_pull_to_next_prompt_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductPullToNextPromptViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.promptImage;
      ImageView promptImage = ViewBindings.findChildViewById(rootView, id);
      if (promptImage == null) {
        break missingId;
      }

      id = R.id.promptTV;
      TextView promptText = ViewBindings.findChildViewById(rootView, id);
      if (promptText == null) {
        break missingId;
      }

      id = R.id.promptTV1;
      TextView promptSubText = ViewBindings.findChildViewById(rootView, id);
      if (promptSubText == null) {
        break missingId;
      }

      id = R.id.promtLayout;
      // The lookup is generic, so the variable's type sets the expected class. A view with this id
      // that is not a LinearLayout throws ClassCastException at this assignment rather than
      // yielding null.
      LinearLayout promptLayout = ViewBindings.findChildViewById(rootView, id);
      if (promptLayout == null) {
        break missingId;
      }

      return new ProductPullToNextPromptViewBinding((LinearLayout) rootView, promptImage,
          promptText, promptSubText, promptLayout);
    }
    // Only a break reaches here, so id is the first failed lookup. For example, if promptImage and
    // promptTV resolve but promptTV1 does not, the message names promptTV1 and promtLayout is
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
