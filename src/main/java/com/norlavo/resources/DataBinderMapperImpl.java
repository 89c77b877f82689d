/*
 * Acts as a data-binding mapper that maps no layouts itself and instead lists nine dependency
 * mappers, so binding lookups rest on those. The layout-id table and the tag-to-layout map receive
 * no entries here, so both getDataBinder overloads return null and getLayoutId returns 0. Only
 * convertBrIdToString gives real answers, from a fixed table of 57 binding-variable names indexed
 * 0 to 56. The two nested lookup classes hold their tables in static fields, so each table is
 * filled only when its class is first touched.
 */
package com.norlavo.resources;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Provides a runtime mapping from layouts to bindings and binding builders.
 *
 * @see DataBinderMapper
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * SparseIntArray.get returns 0 for a missing key, and no key is ever put here, so every lookup
   * yields 0 and the tag checks below never run.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  /**
   * Builds a fresh list on each call, in a fixed order, with capacity matching the nine entries
   * added.
   */
  @Override
  public
  List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> dependencies = new ArrayList<DataBinderMapper>(9);
    dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    dependencies.add(new com.zennoza.library_camera.DataBinderMapperImpl());
    dependencies.add(new com.zennoza.tm.tminner.DataBinderMapperImpl());
    dependencies.add(new com.prirator.android.lib.DataBinderMapperImpl());
    dependencies.add(new com.prirator.library_rtc.DataBinderMapperImpl());
    dependencies.add(new com.talvino.tm_mid_transform_lib.DataBinderMapperImpl());
    dependencies.add(new com.britevik.suppliers.components.DataBinderMapperImpl());
    dependencies.add(new com.tm.support.mic.tmsupmicsdk.DataBinderMapperImpl());
    dependencies.add(new greendao.gen.DataBinderMapperImpl());
    return dependencies;
  }

  @Override
  public
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // A positive value would mean the layout belongs to this module; with the empty table it is
    // always 0, so the method falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Null or empty arrays return early, before views[0] is read, so no index or null error can
    // arise.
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

  @Override
  public
  int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0; since the map is empty, every tag gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public
  String convertBrIdToString(int localId) {
    // SparseArray.get returns null for keys outside 0 to 56, e.g. convertBrIdToString(57) is null
    // while convertBrIdToString(1) is "adapter".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(57);

    static {
      // Id 0 is the catch-all entry; the ids after it are consecutive and follow the names in
      // sorted order.
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "addFriendInfo");
      sKeys.put(3, "addGroupInfo");
      sKeys.put(4, "backAction");
      sKeys.put(5, "backImg");
      sKeys.put(6, "companyId");
      sKeys.put(7, "companyName");
      sKeys.put(8, "companyStatus");
      sKeys.put(9, "conversationHeadUrl");
      sKeys.put(10, "conversationMessage");
      sKeys.put(11, "conversationName");
      sKeys.put(12, "conversationShowUnreadTv");
      sKeys.put(13, "conversationUnread");
      sKeys.put(14, "conversationVm");
      sKeys.put(15, "conversationisPublicGroup");
      sKeys.put(16, "conversations");
      sKeys.put(17, "friend");
      sKeys.put(18, "friendDetail");
      sKeys.put(19, "friendGroup");
      sKeys.put(20, "friendGroupId");
      sKeys.put(21, "friendGroupName");
      sKeys.put(22, "friendGroupType");
      sKeys.put(23, "fullName");
      sKeys.put(24, "groupAvatorUrl");
      sKeys.put(25, "groupDivide");
      sKeys.put(26, "groupEnable");
      sKeys.put(27, "groupIsPublic");
      sKeys.put(28, "groupName");
      sKeys.put(29, "groupSignature");
      sKeys.put(30, "initChatTime");
      sKeys.put(31, "initSelfMsgSendStatus");
      sKeys.put(32, "nationalName");
      sKeys.put(33, "nationalUrl");
      sKeys.put(34, "officialAccountInfo");
      sKeys.put(35, "officialHeadUrl");
      sKeys.put(36, "officialInfoVms");
      sKeys.put(37, "officialName");
      sKeys.put(38, "officialSign");
      sKeys.put(39, "officialStatus");
      sKeys.put(40, "pandentTypeUrl");
      sKeys.put(41, "recordInfoVm");
      sKeys.put(42, "showAIFlag");
      sKeys.put(43, "showDraftAndAtMsg");
      sKeys.put(44, "showMsgSendIcon");
      sKeys.put(45, "showNotify");
      sKeys.put(46, "showPandent");
      sKeys.put(47, "showPendReplyTime");
      sKeys.put(48, "showStatusNum");
      sKeys.put(49, "showSuspiciousAndReportTip");
      sKeys.put(50, "showTipMsg");
      sKeys.put(51, "showUnReadCountStyle");
      sKeys.put(52, "title");
      sKeys.put(53, "userId");
      sKeys.put(54, "verification");
      sKeys.put(55, "verificationVm");
      sKeys.put(56, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
