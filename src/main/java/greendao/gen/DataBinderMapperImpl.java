/*
 * Gives the data-binding runtime this module's mapping. Both getDataBinder overloads return null
 * and getLayoutId returns 0, so no layout or tag resolves to a binding here. The one real lookup,
 * convertBrIdToString, turns a binding resource id into its property name through a static table
 * filled once when InnerBrLookup is first used. collectDependencies names the base-adapters mapper
 * as the only mapper this one depends on.
 */
package greendao.gen;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * This module has no data-binding layouts: no layout maps to a binding, and only its BR ids are
 * known.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Returns null for every layoutId, since this module maps no layout to a binding class.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returns null for the multi-view overload too, whatever the views or layoutId.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for every tag, which means no layout id.
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id without an entry, so ids outside 0 to 61 give null
    // rather than throwing.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * The capacity of 62 matches the 62 keys put below (0 to 61), so the array does not grow
     * during static setup.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(62);

    static {
      // Keys are dense from 0 to 61. Key 0 is "_all", and each id maps to exactly one property
      // name.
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
}
