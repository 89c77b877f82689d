/*
 * Gives typed access to the three text fields of the list_item_product_unit_price row layout.
 * inflate creates a row, optionally adds it to a parent, and hands the root to bind. bind resolves
 * the min_order, money and price ids under the root. The returned holder keeps the root and the
 * three TextViews in final fields, so one bind per inflated row is enough for later updates.
 */
package com.britevik.suppliers.widget_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.britevik.suppliers.widget_common.R;

public final class ListItemProductUnitPriceBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView minOrder;

  @NonNull
  public final TextView money;

  @NonNull
  public final TextView price;

  private ListItemProductUnitPriceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView minOrder, @NonNull TextView money, @NonNull TextView price) {
    this.rootView = rootView;
    this.minOrder = minOrder;
    this.money = money;
    this.price = price;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemProductUnitPriceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemProductUnitPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left false so the inflater returns the row itself rather than the parent. The
    // add below then attaches it only when asked.
    View root = inflater.inflate(R.layout.list_item_product_unit_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemProductUnitPriceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.min_order;
      TextView minOrder = ViewBindings.findChildViewById(rootView, id);
      if (minOrder == null) {
        break missingId;
      }

      id = R.id.money;
      TextView money = ViewBindings.findChildViewById(rootView, id);
      if (money == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      // Needs the row's root to be a LinearLayout; any other root type throws ClassCastException
      // here.
      return new ListItemProductUnitPriceBinding((LinearLayout) rootView, minOrder, money, price);
    }
    // id is the last lookup tried. For example, if min_order and money resolve but price does not,
    // id equals R.id.price and the exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
