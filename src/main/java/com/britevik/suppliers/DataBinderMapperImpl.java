/*
 * Builds data-binding objects for three layouts of this module. A layout resource id is mapped to
 * a local code, the root view's tag is checked against the expected tag string, and the matching
 * binding class is built. getLayoutId does the reverse lookup from tag to resource id, and
 * convertBrIdToString turns a binding-variable id into its name. collectDependencies returns the
 * mappers of other modules for layouts not in these tables. All tables are static and are filled
 * in static initialisers.
 */
package com.britevik.suppliers;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.britevik.suppliers.databinding.ActivityRegisterBindingImpl;
import com.britevik.suppliers.databinding.ActivityRegisterSuccessBindingImpl;
import com.britevik.suppliers.databinding.ActivitySettingBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats 0 as a layout outside this module.
   */
  private static final int LAYOUT_ACTIVITYREGISTER = 1;

  private static final int LAYOUT_ACTIVITYREGISTERSUCCESS = 2;

  private static final int LAYOUT_ACTIVITYSETTING = 3;

  /**
   * Keys are layout resource ids and values are the local codes above. The same three ids appear
   * in InnerLayoutIdLookup, so both tables must change together.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.U1, LAYOUT_ACTIVITYREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.V1, LAYOUT_ACTIVITYREGISTERSUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.f2, LAYOUT_ACTIVITYSETTING);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Ten mappers are added, which matches the initial capacity, and each covers the layouts and
    // variables of its own module.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(10);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zennoza.library_camera.DataBinderMapperImpl());
    result.add(new com.zennoza.tm.tminner.DataBinderMapperImpl());
    result.add(new com.prirator.android.lib.DataBinderMapperImpl());
    result.add(new com.prirator.library_rtc.DataBinderMapperImpl());
    result.add(new com.talvino.tm_mid_transform_lib.DataBinderMapperImpl());
    result.add(new com.norlavo.tm.DataBinderMapperImpl());
    result.add(new com.britevik.suppliers.components.DataBinderMapperImpl());
    result.add(new com.tm.support.mic.tmsupmicsdk.DataBinderMapperImpl());
    result.add(new greendao.gen.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id gives 0 here, skips the whole block and ends in the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A root view without a tag cannot be matched, so it fails with a RuntimeException instead
      // of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Each case accepts only its exact tag string. For example, code 1 with tag
        // "layout/activity_register_0" builds ActivityRegisterBindingImpl, and any other tag
        // throws IllegalArgumentException with the tag it received.
        case  LAYOUT_ACTIVITYREGISTER: {
          if ("layout/activity_register_0".equals(tag)) {
            return new ActivityRegisterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_register is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREGISTERSUCCESS: {
          if ("layout/activity_register_success_0".equals(tag)) {
            return new ActivityRegisterSuccessBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_register_success is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, the same value the id table uses for a missing
    // entry.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Ids 0 to 61 are known, and SparseArray.get returns null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(id);
    return tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // In the view-array form, a known layout still requires a tag on the first view, but every
    // path that does not throw returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  private static class InnerBrLookup {
    /**
     * Maps binding-variable ids to names; capacity 62 equals the entries 0 through 61. A nested
     * holder class is initialised on first access, so each table is built only when a lookup first
     * needs it.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(62);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "ConfigsManager");
      sKeys.put(2, "LoginManager");
      sKeys.put(3, "adapter");
      sKeys.put(4, "addFriendInfo");
      sKeys.put(5, "addGroupInfo");
      sKeys.put(6, "backAction");
      sKeys.put(7, "backImg");
      sKeys.put(8, "companyId");
      sKeys.put(9, "companyName");
      sKeys.put(10, "companyStatus");
      sKeys.put(11, "conversationHeadUrl");
      sKeys.put(12, "conversationMessage");
      sKeys.put(13, "conversationName");
      sKeys.put(14, "conversationShowUnreadTv");
      sKeys.put(15, "conversationUnread");
      sKeys.put(16, "conversationVm");
      sKeys.put(17, "conversationisPublicGroup");
      sKeys.put(18, "conversations");
      sKeys.put(19, "friend");
      sKeys.put(20, "friendDetail");
      sKeys.put(21, "friendGroup");
      sKeys.put(22, "friendGroupId");
      sKeys.put(23, "friendGroupName");
      sKeys.put(24, "friendGroupType");
      sKeys.put(25, "fullName");
      sKeys.put(26, "groupAvatorUrl");
      sKeys.put(27, "groupDivide");
      sKeys.put(28, "groupEnable");
      sKeys.put(29, "groupIsPublic");
      sKeys.put(30, "groupName");
      sKeys.put(31, "groupSignature");
      sKeys.put(32, "initChatTime");
      sKeys.put(33, "initSelfMsgSendStatus");
      sKeys.put(34, "nationalName");
      sKeys.put(35, "nationalUrl");
      sKeys.put(36, "officialAccountInfo");
      sKeys.put(37, "officialHeadUrl");
      sKeys.put(38, "officialInfoVms");
      sKeys.put(39, "officialName");
      sKeys.put(40, "officialSign");
      sKeys.put(41, "officialStatus");
      sKeys.put(42, "pandentTypeUrl");
      sKeys.put(43, "recordInfoVm");
      sKeys.put(44, "registerModel");
      sKeys.put(45, "settingModel");
      sKeys.put(46, "showAIFlag");
      sKeys.put(47, "showDraftAndAtMsg");
      sKeys.put(48, "showMsgSendIcon");
      sKeys.put(49, "showNotify");
      sKeys.put(50, "showPandent");
      sKeys.put(51, "showPendReplyTime");
      sKeys.put(52, "showStatusNum");
      sKeys.put(53, "showSuspiciousAndReportTip");
      sKeys.put(54, "showTipMsg");
      sKeys.put(55, "showUnReadCountStyle");
      sKeys.put(56, "successModel");
      sKeys.put(57, "title");
      sKeys.put(58, "userId");
      sKeys.put(59, "verification");
      sKeys.put(60, "verificationVm");
      sKeys.put(61, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Tag string to layout resource id, the reverse of the tag checks in getDataBinder;
     * getLayoutId reads it.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_register_0", R.layout.U1);
      sKeys.put("layout/activity_register_success_0", R.layout.V1);
      sKeys.put("layout/activity_setting_0", R.layout.f2);
    }
  }
}
