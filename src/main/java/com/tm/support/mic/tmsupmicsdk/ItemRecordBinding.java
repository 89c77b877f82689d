package com.tm.support.mic.tmsupmicsdk;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.tm.support.mic.tmsupmicsdk.bean.RecordSearchInfoVm;

/**
 * Abstract holder for the views of layout R.layout.f6, one message-record search hit, and the
 * bound RecordSearchInfoVm. The concrete subclass writes the model into these views.
 */
public abstract class ItemRecordBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView contentText;

  @Bindable
  protected RecordSearchInfoVm item;

  protected ItemRecordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView avatarImage, TextView nameText, TextView timeText, TextView contentText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.timeText = timeText;
    this.contentText = contentText;
  }

  public abstract void setItem(@Nullable RecordSearchInfoVm item);

  @Nullable
  public RecordSearchInfoVm getItem() {
    return item;
  }
}
