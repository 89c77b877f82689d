/*
 * Adapter that maps each reply MessageInfo to a text or image row and binds it with the sender's
 * user info. getItemViewType first checks for a product message (code 1000) and then an order
 * message (code 1001), and otherwise returns the message type's numeric value. onCreateViewHolder
 * builds an image holder only for view type 1 and a text holder for every other code, including
 * 1000 and 1001. The message list and user map are the caller's objects, kept by reference.
 * setMessages and setUsers replace them and refresh the whole list.
 */
package com.tm.support.mic.tmsupmicsdk.biz.viewReply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import commonutil.StringUtils2;
import json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class ViewReplyMsgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private LayoutInflater inflater;

    private List<MessageInfo> messages = new ArrayList<>();

    /**
     * Keyed by user id. Lookups use the sender's user id, or the domain user id when that is
     * empty.
     */
    private Map<String,ChatUserInfoBean> users = new HashMap<>();

    private View.OnClickListener clickListener;

    /**
     * Custom view type codes returned for product and order messages in place of the raw type
     * value.
     */
    private int productViewType = 1000;

    private int orderViewType = 1001;


    public ViewReplyMsgListAdapter(Context context,List<MessageInfo> messages,Map<String,ChatUserInfoBean> chatUsers,@Nullable View.OnClickListener onclick){
        this.messages = messages;
        this.context = context;
        inflater = LayoutInflater.from(context);
        users = chatUsers;
        clickListener = onclick;
    }

    /**
     * Returns null for an unknown sender. When ChatListUtils resolves a different display name for
     * this message, the result of copyWithName is returned, and the bean in the map is not changed
     * here.
     */
    private ChatUserInfoBean findUserBean(MessageInfo mi, String userId){
        ChatUserInfoBean chatUser = users.get(userId);
        if (chatUser == null) return null;
        String chatName = ChatListUtils.getChatUserName(context,mi,chatUser,users);
        if (!chatName.equals(chatUser.getChatUserName())){
            return chatUser.copyWithName(chatName);
        }
        return chatUser;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The product and order checks come first. Otherwise the raw type value is the view type,
        // e.g. type 1 gives view type 1 and an image holder.
        MessageInfo mi = messages.get(position);
        if (isProductMessage(mi)) return productViewType;
        if (isOrderMessage(mi)) return orderViewType;
        return mi.getMsgType().value();
    }

    public boolean isOrderMessage(MessageInfo mi) {
        // An order is a type 1 message whose body equals the configured order tag.
        return mi.getMsgType().value() == 1 && mi.getMessage().equals(AppConfig2.getOrderMessageTag());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
        MessageInfo mi = messages.get(position);
        // A null entry is skipped, leaving the holder showing what it last held.
        if (mi == null) return;

        String fromUserId = mi.getFromUserId();
        // Falls back to the domain user id when the plain sender id is empty.
        if (StringUtils2.isEmpty(fromUserId)) {
            fromUserId = mi.getFromDomainUserId();
        }
        ChatUserInfoBean chatUser = findUserBean(mi,fromUserId);
        // Image holders are bound only when the body equals the picture tag; otherwise the
        // recycled image holder keeps its old content. Product, order and unknown types all reach
        // here as text holders.
        if (holder instanceof ViewReplyTextViewHolder){
            ((ViewReplyTextViewHolder)holder).bind(context,mi,chatUser,messages,position);
        } else if (holder instanceof ViewReplyImageViewHolder && mi.getMessage().equals(AppConfig2.getPictureMessageTag())){
            ((ViewReplyImageViewHolder)holder).bind(context,mi,chatUser,clickListener,messages,position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 0 and 1 have their own layouts. 200, 201 and every other code, including 1000 and
        // 1001, get the text layout.
        if (viewType == 0){
            return new ViewReplyTextViewHolder(inflater.inflate(R.layout.J8,parent,false));
        } else if (viewType == 1){
            return new ViewReplyImageViewHolder(inflater.inflate(R.layout.I8,parent,false));
        } else if (viewType == 201 || viewType == 200){
            return new ViewReplyTextViewHolder(inflater.inflate(R.layout.J8,parent,false));
        } else {
            return new ViewReplyTextViewHolder(inflater.inflate(R.layout.J8,parent,false));
        }
    }

    public boolean isProductMessage(MessageInfo mi) {
        int type = mi.getMsgType().value();
        // Only types 7 and 20 qualify, and only if the first multimedia entry's lower-cased file
        // extension is png, gif, bmp, jpg or jpeg. Example: "Photo.JPG" on a type 7 message gives
        // "jpg", so the view type is 1000.
        if (type == 7 || type == 20) {
            MessageMeta meta = JsonUtils.convert(mi.getMsgMeta(), MessageMeta.class);
            MessageMeta.CustomMeta customMeta = meta.getCustomMeta();
            MessageMeta.MultiMediaDescriptor descriptor = null;
            if (customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty()) {
                descriptor = customMeta.getMultiMedias().get(0);
            }
            if (descriptor != null) {
                String ext = ThemeUtils.getFileExtension(descriptor.getFileName()).toLowerCase();
                if (ext.equals("png") || ext.equals("gif") || ext.equals("bmp") || ext.equals("jpg") || ext.equals("jpeg")) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setMessages(List<MessageInfo> messages) {
        // The old list is cleared only when a different list is passed, so passing the same list
        // keeps its items. Because it is the caller's list, clearing it empties it for every
        // holder of that reference.
        if (this.messages != null && this.messages != messages) {
            this.messages.clear();
        }
        this.messages = messages;
        // A full refresh is done, with no per-item change events.
        notifyDataSetChanged();
    }

    public void setUsers(Map<String,ChatUserInfoBean> users){
        this.users = users;
        notifyDataSetChanged();
    }
}
