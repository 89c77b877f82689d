/*
 * Holds the eight views of one conversation-list row as final fields, which the subclass
 * constructor fills once, plus the ConversationVm the row shows. A model is written through the
 * abstract setItem, which the subclass pairs with a rebind. getItem returns the stored model, and
 * null until one is set.
 */
package com.tm.support.mic.tmsupmicsdk;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.talvino.tm_mid_transform_lib.viewmodel.conversation.ConversationVm;

/**
 * Abstract holder for the views of layout R.layout.S5, one row of the conversation list, and the
 * bound ConversationVm. The concrete subclass writes the model into these views.
 */
public abstract class ItemmBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView unreadCountView;

  @NonNull
  public final View reportFlagLayout;

  @NonNull
  public final View unreadDotView;

  /**
   * Bindable marks this as a data binding property; setItem in the subclass writes it and getItem
   * reads it back.
   */
  @Bindable
  protected ConversationVm item;

  protected ItemmBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout itemLayout, ImageView avatarImage, TextView nameText, TextView timeText,
      TextView messageText, TextView unreadCountView, View reportFlagLayout, View unreadDotView) {
    // _localFieldCount goes straight to ViewDataBinding; the subclass passes 0 because it observes
    // no fields of the model.
    super(_bindingComponent, _root, _localFieldCount);
    this.itemLayout = itemLayout;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.timeText = timeText;
    this.messageText = messageText;
    this.unreadCountView = unreadCountView;
    this.reportFlagLayout = reportFlagLayout;
    this.unreadDotView = unreadDotView;
  }

  public abstract void setItem(@Nullable ConversationVm item);

  @Nullable
  public ConversationVm getItem() {
    return item;
  }
}
