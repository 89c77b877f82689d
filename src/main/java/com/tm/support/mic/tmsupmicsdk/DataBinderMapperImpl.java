/*
 * Maps four of the chat SDK's layout resource ids to their generated binding classes. It checks
 * the root view's tag, which must carry the exact expected string for that layout. Unknown layouts
 * return null, and a known layout with a wrong or missing tag throws. getLayoutId does the reverse
 * lookup from tag to resource id, and property ids 0 and viewModel are the only ones with names.
 */
package com.tm.support.mic.tmsupmicsdk;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat SDK's data-binding layouts: R.layout.n6, the friend request row (VerificationItemBinding);
 * R.layout.S5, the conversation row (ItemmBinding); R.layout.f6, the record search hit
 * (ItemRecordBinding); R.layout.B5, the contact list page (ContractBind).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_VERIFICATIONITEM = 1;

  private static final int LAYOUT_ITEMM = 2;

  private static final int LAYOUT_ITEMRECORD = 3;

  private static final int LAYOUT_CONTRACT = 4;

  /**
   * Maps resource ids to the small local constants 1 to 4. Zero is left free to mean "not one of
   * ours".
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.n6, LAYOUT_VERIFICATIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.S5, LAYOUT_ITEMM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.f6, LAYOUT_ITEMRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.B5, LAYOUT_CONTRACT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an absent key, so any layout from another module fails the
    // check below and falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      // An untagged root cannot be matched to a layout variant, so it is an error rather than a
      // null result.
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The friend-request layout reports a mismatched tag with its own message. The other three
      // share the generic message below.
      if (localizedLayoutId == LAYOUT_VERIFICATIONITEM) {
        if ("layout/p7_layout_n6_0".equals(tag)) {
          return new VerificationItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for p7_layout_n6 is invalid. Received: " + tag);
      }
      if (localizedLayoutId == LAYOUT_ITEMM && "layout/p7_layout__s5_0".equals(tag)) {
        return new ItemmBindingImpl(component, view);
      }
      if (localizedLayoutId == LAYOUT_ITEMRECORD && "layout/p7_layout_f6_0".equals(tag)) {
        return new ItemRecordBindingImpl(component, view);
      }
      if (localizedLayoutId == LAYOUT_CONTRACT && "layout/p7_layout__b5_0".equals(tag)) {
        return new ContractBindImpl(component, view);
      }
      // Reached only for one of the four known layouts whose tag does not match. For example, a
      // view inflated from B5 but carrying the S5 tag throws here.
      throw new IllegalArgumentException("The tag for this layout is invalid. Received: " + tag);
    }
    // Null tells the runtime this mapper does not own the layout, so it can try the dependencies.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of these layouts has several roots, so the multi-view form always returns null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value as any unknown tag.
    if (tag == null) {
      return 0;
    }
    switch (tag) {
      case "layout/p7_layout_n6_0":
        return R.layout.n6;
      case "layout/p7_layout__s5_0":
        return R.layout.S5;
      case "layout/p7_layout_f6_0":
        return R.layout.f6;
      case "layout/p7_layout__b5_0":
        return R.layout.B5;
      default:
        return 0;
    }
  }

  @Override
  public String convertBrIdToString(int localId) {
    if (localId == BR._all) {
      return "_all";
    }
    // viewModel is the only named property besides _all. Ids from other modules give null.
    return localId == BR.viewModel ? "viewModel" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper is added so the built-in binding adapters resolve through the
    // chain.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
