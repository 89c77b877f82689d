/*
 * Builds an in-memory contact search index from the friend and conversation data in MTCoreData and
 * MessageDataWatcher, and ranks queries against it. Each SearchResultInfo carries three search
 * lists: pinyin strings (plus the raw user name in three of the four builders), substrings of
 * pinyin initials, and the raw names. Two lists are held: entries, filled by loadFriendEntries or
 * loadFriendEntriesBasic and searched by searchFriends and searchFriendsTrimmed, and
 * conversationEntries, filled by buildConversationEntries or buildAllEntries and searched by
 * searchConversations. Each constructor fills one of the two lists. After release both fields are
 * null, so the object must not be used again.
 */
package com.tm.support.mic.tmsupmicsdk.utils;

import android.text.TextUtils;

import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.utility.PinyinUtils;
import com.prirator.tm.open.sdk.messages.protobuf.Messages;
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.AllConversationVm;
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.ConversationVm;
import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM;
import com.tm.support.mic.tmsupmicsdk.bean.SearchResultComparator;
import com.tm.support.mic.tmsupmicsdk.bean.SearchResultInfo;
import com.tm.support.mic.tmsupmicsdk.bean.SearchResultInfoIndex;

import config.AvatarUrlTemplates;

import greendao.gen.Conversation;
import greendao.gen.Friend;
import greendao.gen.HistoryConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import commonutil.StringUtils2;

public class FriendSearchIndex {
    /**
     * 联系人昵称集合
     */
    private List<SearchResultInfo> entries;
    /**
     * Orders every ranking tier in searchEntries and searchAllEntries and every offset group in
     * flattenByIndex; both constructors create it before any build runs.
     */
    private SearchResultComparator  comparator;

    /**
     * The builders return these same list objects, so a caller still holding a returned list sees
     * it emptied here. Both fields are null afterwards, and any later build or search call
     * dereferences them.
     */
    public void release() {
        entries.clear();
        conversationEntries.clear();
        entries = null;
        conversationEntries = null;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both give null here; otherwise the result is
     * the span found by findNameMatch, or null when the name does not contain the content.
     */
    public static SearchResultInfoIndex matchIndex(SearchResultInfo info, String content) {
        SearchResultInfoIndex result;
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        result = findNameMatch(info, content);
        if (result != null) {
            return result;
        }

        return null;
    }

    private static boolean containsChinese(String content) {
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        return p.matcher(content).find();
    }


    /**
     * Finds the first case-insensitive occurrence of contact in the display name and returns its
     * span, with the start inclusive and the end exclusive. Example: name "Zhang San" and contact
     * "san" give start 6 and end 9. Both the name and contact must be non-null.
     */
    static SearchResultInfoIndex findNameMatch(SearchResultInfo info, String contact) {
        // A query longer than the name returns null; a query equal to the whole name matches it
        // from start to end.
        if (contact.length() > info.getName().length()) {
            return null;
        }

        // the search text is matched literally, not as a regular expression
        Matcher lowerCaseMatcher = Pattern.compile(Pattern.quote(contact), Pattern.CASE_INSENSITIVE).matcher(info.getName());
        // find() stops at the first occurrence, so a name holding the text twice reports only the
        // leftmost span.
        if (lowerCaseMatcher.find()) {
            int matchStart = lowerCaseMatcher.start();
            int matchEnd = lowerCaseMatcher.end();
            SearchResultInfoIndex contactIndex = new SearchResultInfoIndex(info, matchStart, matchEnd);
            return contactIndex;
        }
        return null;
    }

    /**
     * A linear scan that compares ids with equals. A null or empty list gives false, and every
     * entry in a non-empty list must have a non-null id.
     */
    public boolean containsFriend(List<SearchResultInfo> list, Friend item) {
        if (StringUtils2.isNotNull(list) && list.size() > 0) {
            for (SearchResultInfo result : list) {
                if (result.getId().equals(item.getFriendUserId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Yields every proper prefix, then suffixes starting at index 1 up to index n-2, then the
     * whole string; inner substrings and the last single character are not produced. Example "zsf"
     * (n=3): prefixes "z" and "zs", suffix "sf" (i=2 is skipped), then "zsf", giving [z, zs, sf,
     * zsf]. An empty input gives [""], because only the final add runs.
     */
    public List<String> buildSubstrings(String name) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < name.length(); i++) {
            if (i != 0) {
                String substring = name.substring(0, i);
                result.add(substring);
            }
        }

        for (int i = 1; i < name.length(); i++) {
            if (i != name.length() - 1) {
                String substring = name.substring(i, name.length());
                result.add(substring);
            }
        }
        result.add(name);

        return result;
    }

    /**
     * Puts each entry into at most one of four tiers, in priority order: a pinyin string equal to
     * the key, then an initials substring equal to the key, then a pinyin string containing the
     * key, then a raw name containing the key. The first two checks are case-sensitive, so callers
     * lowercase the key first; the third lowercases both sides. Example: key "zs" with initials
     * [z, zs, sf, zsf] lands in tier 2 even if a pinyin string also contains "zs".
     */
    public List<SearchResultInfo> searchEntries(String key, List<SearchResultInfo> lEntries) {
        Map<Integer, List<SearchResultInfo>> startIndexToEntries = new HashMap<>();
        List<SearchResultInfo> substringEntries = new ArrayList<>();
        List<SearchResultInfo> resultEntries = new ArrayList<>();

        List<SearchResultInfo> quanpinList = new ArrayList<>();
        List<SearchResultInfo> initialList = new ArrayList<>();
        List<SearchResultInfo> emailList = new ArrayList<>();
        List<SearchResultInfo> chineseList = new ArrayList<>();

        // The labelled continue ends the work on an entry at its first hit, so the order of the
        // four loops alone decides an entry's tier.
        entries:
        for (SearchResultInfo entry : lEntries) {
            for (int i = 0; i < entry.getQuanpin().size(); i++) {
                if (entry.getQuanpin().get(i).equals(key)) {
                    quanpinList.add(entry);
                    continue entries;
                }
            }

            for (int i = 0; i < entry.getInitials().size(); i++) {
                if (entry.getInitials().get(i).equals(key)) {
                    initialList.add(entry);
                    continue entries;
                }
            }

            // Only the first pinyin string that contains the key counts, and its indexOf offset
            // becomes the group key. Example: a pinyin string "lizsan" with key "zs" is grouped
            // under offset 2, ahead of a match at offset 4.
            for (int i = 0; i < entry.getQuanpin().size(); i++) {
                if (entry.getQuanpin().get(i).toLowerCase().contains(key.toLowerCase())) {
                    int index = entry.getQuanpin().get(i).toLowerCase().indexOf(key.toLowerCase());
                    // Groups entries by match offset so that flattenByIndex can emit earlier
                    // matches first.
                    if (startIndexToEntries.containsKey(index)) {
                        List<SearchResultInfo> orDefaultObject = startIndexToEntries.get(index);
                        orDefaultObject.add(entry);
                        startIndexToEntries.put(index, orDefaultObject);
                    } else {
                        List<SearchResultInfo> list = new ArrayList<>();
                        list.add(entry);
                        startIndexToEntries.put(index, list);
                    }
                    continue entries;
                }
            }

            for (int i = 0; i < entry.getChinese().size(); i++) {
                if (entry.getChinese().get(i).contains(key)) {
                    chineseList.add(entry);
                    continue entries;
                }
            }

        }

        // Tiers are sorted separately and then concatenated, so the comparator orders only within
        // a tier; the offset groups are sorted inside flattenByIndex.
        Collections.sort(quanpinList, comparator);
        resultEntries.addAll(quanpinList);
        Collections.sort(initialList, comparator);
        resultEntries.addAll(initialList);
        resultEntries.addAll(flattenByIndex(startIndexToEntries));
        Collections.sort(chineseList, comparator);
        resultEntries.addAll(chineseList);

        return resultEntries;
    }

    /**
     * Ranks exactly as searchEntries does: the same four tiers in the same priority, each sorted
     * with the comparator, with the contains tier ordered by match offset.
     */
    public List<SearchResultInfo> searchAllEntries(String key, List<SearchResultInfo> lEntries) {
        Map<Integer, List<SearchResultInfo>> startIndexToEntries = new HashMap<>();
        List<SearchResultInfo> substringEntries = new ArrayList<>();
        List<SearchResultInfo> resultEntries = new ArrayList<>();

        List<SearchResultInfo> quanpinList = new ArrayList<>();
        List<SearchResultInfo> initialList = new ArrayList<>();
        List<SearchResultInfo> chineseList = new ArrayList<>();
        List<SearchResultInfo> emailList = new ArrayList<>();
        List<SearchResultInfo> phoneList = new ArrayList<>();

        entries:
        for (SearchResultInfo entry : lEntries) {
            for (int i = 0; i < entry.getQuanpin().size(); i++) {
                if (entry.getQuanpin().get(i).equals(key)) {
                    quanpinList.add(entry);
                    continue entries;
                }
            }

            for (int i = 0; i < entry.getInitials().size(); i++) {
                if (entry.getInitials().get(i).equals(key)) {
                    initialList.add(entry);
                    continue entries;
                }
            }

            for (int i = 0; i < entry.getQuanpin().size(); i++) {
                if (entry.getQuanpin().get(i).toLowerCase().contains(key.toLowerCase())) {
                    int index = entry.getQuanpin().get(i).toLowerCase().indexOf(key.toLowerCase());
                    if (startIndexToEntries.containsKey(index)) {
                        List<SearchResultInfo> orDefaultObject = startIndexToEntries.get(index);
                        orDefaultObject.add(entry);
                        startIndexToEntries.put(index, orDefaultObject);
                    } else {
                        List<SearchResultInfo> list = new ArrayList<>();
                        list.add(entry);
                        startIndexToEntries.put(index, list);
                    }
                    continue entries;
                }
            }

            for (int i = 0; i < entry.getChinese().size(); i++) {
                if (entry.getChinese().get(i).contains(key)) {
                    chineseList.add(entry);
                    continue entries;
                }
            }

        }

        Collections.sort(quanpinList, comparator);
        resultEntries.addAll(quanpinList);
        Collections.sort(initialList, comparator);
        resultEntries.addAll(initialList);
        resultEntries.addAll(flattenByIndex(startIndexToEntries));
        Collections.sort(chineseList, comparator);
        resultEntries.addAll(chineseList);

        return resultEntries;
    }

    /**
     * The emptiness check runs before whitespace removal. The regex then deletes every whitespace
     * run, inner ones included, so "Zhang San" is searched as "zhangsan" over entries.
     */
    public List<SearchResultInfo> searchFriends(String key) {
        List<SearchResultInfo> resultEntries = new ArrayList<>();

        if (StringUtils2.isEmpty(key)) {
            return resultEntries;
        }

        key = key.replaceAll("\\s*", "");

        key = key.toLowerCase();

        List<SearchResultInfo> searchConversationEntries = new ArrayList<>();

        resultEntries.addAll(searchEntries(key, entries));

        return resultEntries;
    }

    /**
     * Only leading and trailing whitespace is trimmed, so inner spaces stay part of the key. It
     * searches conversationEntries, which stays empty until buildConversationEntries or
     * buildAllEntries has run.
     */
    public List<SearchResultInfo> searchConversations(String key) {
        List<SearchResultInfo> resultEntries = new ArrayList<>();

        if (StringUtils2.isEmpty(key)) {
            return resultEntries;
        }

        key = key.trim();

        key = key.toLowerCase();

        resultEntries.addAll(searchEntries(key, conversationEntries));

        return resultEntries;
    }


    /**
     * Same as searchFriends except that only the ends are trimmed, so a key with an inner space
     * can match only names whose search strings contain that space.
     */
    public List<SearchResultInfo> searchFriendsTrimmed(String key) {
        List<SearchResultInfo> resultEntries = new ArrayList<>();

        if (StringUtils2.isEmpty(key)) {
            return resultEntries;
        }

        key = key.trim();

        key = key.toLowerCase();

        resultEntries.addAll(searchEntries(key, entries));

        return resultEntries;
    }

    /**
     * Keeps one letter per character that PinyinUtils.isChineseChar accepts, namely the first
     * character of that character's pinyin; all other characters are dropped. Example: "Tom" gives
     * "", and a null or empty name gives "". substring(0, 1) throws if toPinyin returns an empty
     * string for an accepted character.
     */
    public String toInitials(String name) {
        StringBuilder initials = new StringBuilder();
        if (StringUtils2.isNotEmpty(name)) {
            for (int i = 0; i < name.length(); i++) {
                char c = name.charAt(i);
                if (PinyinUtils.isChineseChar(c)) {
                    String enFull = PinyinUtils.toPinyin(String.valueOf(name.charAt(i)));
                    String enShort = enFull.substring(0, 1);
                    initials.append(enShort);
                }
            }
        }

        return initials.toString();
    }


    /**
     * Emits groups in ascending start offset, for every offset present in the map. Each group list
     * is sorted in place with the comparator before it is appended.
     */
    public List<SearchResultInfo> flattenByIndex(Map<Integer, List<SearchResultInfo>> startIndexToEntries) {
        List<SearchResultInfo> flattened = new ArrayList<>();
        // An empty map gives -1, so the loop body never runs and the result is empty. Offsets come
        // from indexOf on a found match, so they are never negative and every key falls in
        // 0..maxIndex.
        int maxIndex = startIndexToEntries.isEmpty() ? -1 : Collections.max(startIndexToEntries.keySet());
        // Scans every offset from 0 up to the maximum and checks all keys for each one; example
        // keys {3, 0} emit the group at 0 and then the group at 3. The cost grows with maxIndex
        // times the number of keys.
        for (int i = 0; i <= maxIndex; i++) {
            for (Integer key : startIndexToEntries.keySet()) {
                // key is unboxed here, so the comparison is by numeric value.
                if (key == i) {
                    List<SearchResultInfo> contactEntries = startIndexToEntries.get(key);
                    Collections.sort(contactEntries, comparator);
                    flattened.addAll(contactEntries);
                }
            }
        }
        return flattened;
    }


    /**
     * Keeps, in input order, only the entries whose display name contains content
     * case-insensitively, each paired with its match span. Empty or null content gives an empty
     * list, because matchIndex returns null for every entry.
     */
    public ArrayList<SearchResultInfoIndex> matchAll(List<SearchResultInfo> entries, final String content) {
        ArrayList<SearchResultInfoIndex> contacts = new ArrayList<>();
        for (SearchResultInfo info : entries) {
            SearchResultInfoIndex contactIndex = matchIndex(info, content);
            if (contactIndex != null) {
                contacts.add(contactIndex);
            }
        }
        return contacts;
    }
    /**
     * Shared by buildConversationEntries and buildAllEntries. Each build clears it first and
     * returns this same list, so the two builds replace each other's results.
     */
    private  List<SearchResultInfo> conversationEntries = new ArrayList<>();

    /**
     * Turns each conversation partner that MTCoreData resolves to a Friend into a search entry of
     * type 0. It skips the signed-in user, system accounts and friends with an empty nickname. The
     * display name is the remark, else the full name, else the nickname. Pinyin, initials and raw
     * text are added for the remark or full name, for any company name, and always for the
     * nickname. The raw user name goes only into the pinyin list.
     */
    public List<SearchResultInfo> buildConversationEntries() {
        conversationEntries.clear();

        List<FriendInfoVM> allFriendVM = new ArrayList<>();
        List<Conversation> conversionListAll = MTCoreData.getDefault().getConversionList();

        for (Conversation info : conversionListAll) {
            Friend friendByFriendUid = MTCoreData.getDefault().getFriendByFriendUid(info.getUserId(), info.getRecentId());
            if (friendByFriendUid != null) {
                allFriendVM.add(new FriendInfoVM(friendByFriendUid));
            }
        }

        // The conversation snapshot is taken once before the loop, so the company lookup below
        // does not re-read the live view model for each friend.
        AllConversationVm conversationVm = MessageDataWatcher.getInstance().getConversationVm();
        List<ConversationVm> copyConversations;
        if (conversationVm == null) {
            copyConversations = null;
        } else {
            copyConversations = ConversationUtils.copyConversations(conversationVm.getConversations());
        }


        friendEntries:
        for (FriendInfoVM item : allFriendVM) {
            //搜索自己
            if (item.getFriend().getFriendUserId().equals(MTCoreData.getDefault().getUserid()))
                continue friendEntries;
            //包括系统账号和应用账号
            if (isSystemAccount(item.getFriend()))
                continue friendEntries;
            if (StringUtils2.isEmpty(item.getFriend().getUserNickName()))
                continue friendEntries;
            // The view model is read again for every friend; while it is null each friend is
            // skipped, so a build with no conversation model yields an empty list.
            if (MessageDataWatcher.getInstance().getConversationVm() == null)
                continue friendEntries;

            List<String> quanpinEntry = new ArrayList<>();
            List<String> initialsEntry = new ArrayList<>();
            List<String> chineseEntry = new ArrayList<>();

            SearchResultInfo searchResultInfo = new SearchResultInfo();

            // Falls back to the bundled default image when either the head id or the head type
            // text is empty. Only the CUSTOM head type is turned into a URL by filling the
            // template with the head id; every other type also gets the default image.
            if (StringUtils2.isEmpty(item.getFriend().getUserHeadId()) || StringUtils2.isEmpty(item.getFriend().getUserHeadType().toString())) {
                searchResultInfo.setIconUrl("file:///android_asset/avatar/tm_icon_default_head_img_new.png");
            } else {
                if (item.getFriend().getUserHeadType() == Long.valueOf(Messages.HeadType.CUSTOM.getNumber())) {
                    searchResultInfo.setIconUrl(String.format(AvatarUrlTemplates.getAvatarUrlTemplate(), item.getFriend().getUserHeadId()));
                } else {
                    searchResultInfo.setIconUrl("file:///android_asset/avatar/tm_icon_default_head_img_new.png");
                }
            }

            searchResultInfo.setType(0);
            searchResultInfo.setId(item.getFriend().getFriendUserId());

            // A remark wins over the full name; when the nickname becomes the display name, no
            // extra search strings are added here because the nickname is added below in every
            // case.
            if (StringUtils2.isNotEmpty(item.getFriend().getRemark())) {
                searchResultInfo.setName(item.getFriend().getRemark());
                quanpinEntry.add(PinyinUtils.toPinyin(item.getFriend().getRemark()));
                initialsEntry.addAll(buildSubstrings(toInitials(item.getFriend().getRemark())));
                chineseEntry.add(item.getFriend().getRemark());
            } else {
                if (StringUtils2.isNotEmpty(item.getFriend().getFullName())) {
                    searchResultInfo.setName(item.getFriend().getFullName());
                    quanpinEntry.add(PinyinUtils.toPinyin(item.getFriend().getFullName()));
                    initialsEntry.addAll(buildSubstrings(toInitials(item.getFriend().getFullName())));
                    chineseEntry.add(item.getFriend().getFullName());
                } else {
                    searchResultInfo.setName(item.getFriend().getUserNickName());
                }
            }

            // Matches conversations whose recent id equals the friend uid. Each match with a
            // company name appends another set of search strings, and the last match sets the
            // company name that is shown.
            if (StringUtils2.isNotNull(copyConversations) && copyConversations.size() > 0) {
                for (ConversationVm vm : copyConversations) {
                    Conversation conversation = vm.getConversation();
                    if (item.getFriendUid().equals(conversation.getRecentId())) {
                        if (StringUtils2.isNotEmpty(vm.getCompanyName())) {
                            searchResultInfo.setCompanyName(vm.getCompanyName());
                            quanpinEntry.add(PinyinUtils.toPinyin(vm.getCompanyName()));
                            initialsEntry.addAll(buildSubstrings(toInitials(vm.getCompanyName())));
                            chineseEntry.add(vm.getCompanyName());
                        }
                    }
                }
            }

            quanpinEntry.add(PinyinUtils.toPinyin(item.getFriend().getUserNickName()));
            initialsEntry.addAll(buildSubstrings(toInitials(item.getFriend().getUserNickName())));
            chineseEntry.add(item.getFriend().getUserNickName());

            // The user name is stored raw rather than converted to pinyin, so it is found by the
            // exact tier (case-sensitive) and by the contains tier (lowercased).
            quanpinEntry.add(item.getFriend().getUserName());

            searchResultInfo.setQuanpin(quanpinEntry);
            searchResultInfo.setInitials(initialsEntry);
            searchResultInfo.setNickName(item.getFriend().getUserNickName());
            searchResultInfo.setChinese(chineseEntry);
            conversationEntries.add(searchResultInfo);

        }
        return conversationEntries;
    }

    /**
     * Like buildConversationEntries, but it also takes partners from the history conversation list
     * and includes the friend's avatar URL and stored company name. The display name is
     * displayName(), else the full name; when both are empty the name stays unset. Neither the
     * nickname nor the user name is added to the search lists here. An entry with no name and no
     * company gets empty lists and matches nothing.
     */
    public List<SearchResultInfo> buildAllEntries() {
        conversationEntries.clear();


        List<FriendInfoVM> allFriendVM = new ArrayList<>();
        // Records the recent id of each resolved current conversation, so a history conversation
        // with the same recent id is skipped below.
        List<String> hasRecentIds = new ArrayList<>();
        List<Conversation> conversionListAll = MTCoreData.getDefault().getConversionList();


        for (Conversation info : conversionListAll) {
            Friend friendByFriendUid = MTCoreData.getDefault().getFriendByFriendUid(info.getUserId(), info.getRecentId());
            if (friendByFriendUid != null) {
                allFriendVM.add(new FriendInfoVM(friendByFriendUid));
                hasRecentIds.add(info.getRecentId());
            }
        }
        // 添加好友关系表中消失但是会话中还存在的好友信息
        List<HistoryConversation> historyConversions = MTCoreData.getDefault().getHisConversionList();
        for (HistoryConversation info : historyConversions) {
            // contains is a linear scan of the list. Only ids from current conversations are
            // recorded, so two history rows with the same recent id both produce entries.
            if (hasRecentIds.contains(info.getRecentId())) continue;
            Friend friendByFriendUid = MTCoreData.getDefault().getFriendByFriendUid(info.getUserId(), info.getRecentId());
            if (friendByFriendUid != null) {
                allFriendVM.add(new FriendInfoVM(friendByFriendUid));
            }
        }


        AllConversationVm conversationVm = MessageDataWatcher.getInstance().getConversationVm();
        List<ConversationVm> copyConversations;
        if (conversationVm == null) {
            copyConversations = null;
        } else {
            copyConversations = ConversationUtils.copyConversations(conversationVm.getConversations());
        }


        friendEntries:
        for (FriendInfoVM item : allFriendVM) {
            //搜索自己
            if (item.getFriend().getFriendUserId().equals(MTCoreData.getDefault().getUserid()))
                continue friendEntries;
            //包括系统账号和应用账号
            if (isSystemAccount(item.getFriend()))
                continue friendEntries;
            if (StringUtils2.isEmpty(item.getFriend().getUserNickName()))
                continue friendEntries;
            if (MessageDataWatcher.getInstance().getConversationVm() == null)
                continue friendEntries;

            List<String> quanpinEntry = new ArrayList<>();
            List<String> initialsEntry = new ArrayList<>();
            List<String> chineseEntry = new ArrayList<>();

            SearchResultInfo searchResultInfo = new SearchResultInfo();

            if (StringUtils2.isEmpty(item.getFriend().getUserHeadId()) || StringUtils2.isEmpty(item.getFriend().getUserHeadType().toString())) {
                searchResultInfo.setIconUrl("file:///android_asset/avatar/tm_icon_default_head_img_new.png");
            } else {
                if (item.getFriend().getUserHeadType() == Long.valueOf(Messages.HeadType.CUSTOM.getNumber())) {
                    searchResultInfo.setIconUrl(String.format(AvatarUrlTemplates.getAvatarUrlTemplate(), item.getFriend().getUserHeadId()));
                } else {
                    searchResultInfo.setIconUrl("file:///android_asset/avatar/tm_icon_default_head_img_new.png");
                }
            }

            // A non-empty avatar URL replaces whatever icon the head-type rule chose above.
            if (StringUtils2.isNotEmpty(item.getFriend().getUserAvatarUrl())) {
                searchResultInfo.setIconUrl(item.getFriend().getUserAvatarUrl());
            }

            searchResultInfo.setType(0);
            searchResultInfo.setId(item.getFriend().getFriendUserId());

            if (StringUtils2.isNotEmpty(item.displayName())) {
                searchResultInfo.setName(item.displayName());
                quanpinEntry.add(PinyinUtils.toPinyin(item.displayName()));
                initialsEntry.addAll(buildSubstrings(toInitials(item.displayName())));
                chineseEntry.add(item.displayName());
            } else if (StringUtils2.isNotEmpty(item.getFriend().getFullName())) {
                searchResultInfo.setName(item.getFriend().getFullName());
                quanpinEntry.add(PinyinUtils.toPinyin(item.getFriend().getFullName()));
                initialsEntry.addAll(buildSubstrings(toInitials(item.getFriend().getFullName())));
                chineseEntry.add(item.getFriend().getFullName());
            }


            // The company name from the friend record is indexed first. A matching conversation
            // below can add a second company name and overwrite the one shown, while both sets of
            // search strings stay in the lists.
            if (StringUtils2.isNotEmpty(item.getFriend().getCompanyName())) {
                searchResultInfo.setCompanyName(item.getFriend().getCompanyName());
                quanpinEntry.add(PinyinUtils.toPinyin(item.getFriend().getCompanyName()));
                initialsEntry.addAll(buildSubstrings(toInitials(item.getFriend().getCompanyName())));
                chineseEntry.add(item.getFriend().getCompanyName());
            }


            if (StringUtils2.isNotNull(copyConversations) && copyConversations.size() > 0) {
                for (ConversationVm vm : copyConversations) {
                    Conversation conversation = vm.getConversation();
                    if (item.getFriendUid().equals(conversation.getRecentId())) {
                        if (StringUtils2.isNotEmpty(vm.getCompanyName())) {
                            searchResultInfo.setCompanyName(vm.getCompanyName());
                            quanpinEntry.add(PinyinUtils.toPinyin(vm.getCompanyName()));
                            initialsEntry.addAll(buildSubstrings(toInitials(vm.getCompanyName())));
                            chineseEntry.add(vm.getCompanyName());
                        }
                    }
                }
            }

            searchResultInfo.setQuanpin(quanpinEntry);
            searchResultInfo.setInitials(initialsEntry);
            searchResultInfo.setNickName(item.getFriend().getUserNickName());
            searchResultInfo.setChinese(chineseEntry);
            conversationEntries.add(searchResultInfo);

        }

        return conversationEntries;
    }

    /**
     * 好友列表
     */
    public List<SearchResultInfo> loadFriendEntries() {
        entries.clear();

        List<FriendInfoVM> allFriendVM = MessageDataWatcher.getInstance().getFriendGroupsVm().getAllFriendVM();
        List<Conversation> conversionListAll = MTCoreData.getDefault().getConversionList();
        for (Conversation info : conversionListAll) {
            // Only partners for which getIsFriend is false are resolved and added, so those
            // reported as friends come only from the group list.
            if (!MTCoreData.getDefault().getIsFriend(info.getUserId(), info.getRecentId())) {
                Friend friendByFriendUid = MTCoreData.getDefault().getFriendByFriendUid(info.getUserId(), info.getRecentId());
                if (friendByFriendUid != null) {
                    FriendInfoVM friendInfoVM = new FriendInfoVM(friendByFriendUid);
                    allFriendVM.add(friendInfoVM);
                }
            }
        }

        friendEntries:
        for (FriendInfoVM item : allFriendVM) {
            //搜索自己
            if (item.getFriend().getFriendUserId().equals(MTCoreData.getDefault().getUserid()))
                continue friendEntries;
            //包括系统账号和应用账号
            if (isSystemAccount(item.getFriend()))
                continue friendEntries;
            if (StringUtils2.isEmpty(item.getFriend().getUserNickName()))
                continue friendEntries;

            List<String> quanpinEntry = new ArrayList<>();
            List<String> initialsEntry = new ArrayList<>();
            List<String> chineseEntry = new ArrayList<>();

            SearchResultInfo searchResultInfo = new SearchResultInfo();

            if (StringUtils2.isEmpty(item.getFriend().getUserHeadId()) || StringUtils2.isEmpty(item.getFriend().getUserHeadType().toString())) {
                searchResultInfo.setIconUrl("file:///android_asset/avatar/tm_icon_default_head_img_new.png");
            } else {
                if (item.getFriend().getUserHeadType() == Long.valueOf(Messages.HeadType.CUSTOM.getNumber())) {
                    searchResultInfo.setIconUrl(String.format(AvatarUrlTemplates.getAvatarUrlTemplate(), item.getFriend().getUserHeadId()));
                } else {
                    searchResultInfo.setIconUrl("file:///android_asset/avatar/tm_icon_default_head_img_new.png");
                }
            }
            if (StringUtils2.isNotEmpty(item.getFriend().getUserAvatarUrl())) {
                searchResultInfo.setIconUrl(item.getFriend().getUserAvatarUrl());
            }

            searchResultInfo.setType(0);
            searchResultInfo.setId(item.getFriend().getFriendUserId());

            if (StringUtils2.isNotEmpty(item.getFriend().getRemark())) {
                searchResultInfo.setName(item.getFriend().getRemark());
                quanpinEntry.add(PinyinUtils.toPinyin(item.getFriend().getRemark()));
                initialsEntry.addAll(buildSubstrings(toInitials(item.getFriend().getRemark())));
                chineseEntry.add(item.getFriend().getRemark());
            } else {
                searchResultInfo.setName(item.getFriend().getUserNickName());
            }


            quanpinEntry.add(PinyinUtils.toPinyin(item.getFriend().getUserNickName()));
            initialsEntry.addAll(buildSubstrings(toInitials(item.getFriend().getUserNickName())));
            chineseEntry.add(item.getFriend().getUserNickName());

            quanpinEntry.add(item.getFriend().getUserName());

            searchResultInfo.setQuanpin(quanpinEntry);
            searchResultInfo.setInitials(initialsEntry);
            searchResultInfo.setNickName(item.getFriend().getUserNickName());
            searchResultInfo.setChinese(chineseEntry);
            entries.add(searchResultInfo);

        }

        return entries;
    }

    /**
     * Builds entries exactly as loadFriendEntries does, except that the friend's avatar URL never
     * overrides the head-type icon.
     */
    public List<SearchResultInfo> loadFriendEntriesBasic() {
        entries.clear();

        List<FriendInfoVM> allFriendVM = MessageDataWatcher.getInstance().getFriendGroupsVm().getAllFriendVM();
        List<Conversation> conversionListAll = MTCoreData.getDefault().getConversionList();
        for (Conversation info : conversionListAll) {
            if (!MTCoreData.getDefault().getIsFriend(info.getUserId(), info.getRecentId())) {
                Friend friendByFriendUid = MTCoreData.getDefault().getFriendByFriendUid(info.getUserId(), info.getRecentId());
                if (friendByFriendUid != null) {
                    FriendInfoVM friendInfoVM = new FriendInfoVM(friendByFriendUid);
                    allFriendVM.add(friendInfoVM);
                }
            }
        }

        friendEntries:
        for (FriendInfoVM item : allFriendVM) {
            //搜索自己
            if (item.getFriend().getFriendUserId().equals(MTCoreData.getDefault().getUserid()))
                continue friendEntries;
            //包括系统账号和应用账号
            if (isSystemAccount(item.getFriend()))
                continue friendEntries;
            if (StringUtils2.isEmpty(item.getFriend().getUserNickName()))
                continue friendEntries;

            List<String> quanpinEntry = new ArrayList<>();
            List<String> initialsEntry = new ArrayList<>();
            List<String> chineseEntry = new ArrayList<>();

            SearchResultInfo searchResultInfo = new SearchResultInfo();

            if (StringUtils2.isEmpty(item.getFriend().getUserHeadId()) || StringUtils2.isEmpty(item.getFriend().getUserHeadType().toString())) {
                searchResultInfo.setIconUrl("file:///android_asset/avatar/tm_icon_default_head_img_new.png");
            } else {
                if (item.getFriend().getUserHeadType() == Long.valueOf(Messages.HeadType.CUSTOM.getNumber())) {
                    searchResultInfo.setIconUrl(String.format(AvatarUrlTemplates.getAvatarUrlTemplate(), item.getFriend().getUserHeadId()));
                } else {
                    searchResultInfo.setIconUrl("file:///android_asset/avatar/tm_icon_default_head_img_new.png");
                }
            }


            searchResultInfo.setType(0);
            searchResultInfo.setId(item.getFriend().getFriendUserId());

            if (StringUtils2.isNotEmpty(item.getFriend().getRemark())) {
                searchResultInfo.setName(item.getFriend().getRemark());
                quanpinEntry.add(PinyinUtils.toPinyin(item.getFriend().getRemark()));
                initialsEntry.addAll(buildSubstrings(toInitials(item.getFriend().getRemark())));
                chineseEntry.add(item.getFriend().getRemark());
            } else {
                searchResultInfo.setName(item.getFriend().getUserNickName());
            }


            quanpinEntry.add(PinyinUtils.toPinyin(item.getFriend().getUserNickName()));
            initialsEntry.addAll(buildSubstrings(toInitials(item.getFriend().getUserNickName())));
            chineseEntry.add(item.getFriend().getUserNickName());

            quanpinEntry.add(item.getFriend().getUserName());

            searchResultInfo.setQuanpin(quanpinEntry);
            searchResultInfo.setInitials(initialsEntry);
            searchResultInfo.setNickName(item.getFriend().getUserNickName());
            searchResultInfo.setChinese(chineseEntry);
            entries.add(searchResultInfo);

        }

        return entries;
    }

    /**
     * Builds conversationEntries at once through buildAllEntries, so MTCoreData and
     * MessageDataWatcher must be ready. entries stays empty until a load method runs, so
     * searchFriends finds nothing before that.
     */
    public FriendSearchIndex() {
        this.entries = new ArrayList<>();
        comparator = new SearchResultComparator();
        buildAllEntries();
    }

    /**
     * Fills entries through loadFriendEntries instead, leaving conversationEntries empty until one
     * of the conversation builders runs.
     */
    public FriendSearchIndex(int ver) {
        this.entries = new ArrayList<>();
        comparator = new SearchResultComparator();
        loadFriendEntries();
    }


    /**
     * A system or app account: a friend row with role 0, the role RspFriendInfoEndProcessor strips
     * from the server's friend groups as not being a person. Such rows are left out of the search
     * index. A null friend is not one.
     */
    private static boolean isSystemAccount(Friend friend) {
        // A friend with a null role also gives false, so such rows stay in the index.
        return friend != null && friend.getRole() != null && friend.getRole().longValue() == 0L;
    }
}
