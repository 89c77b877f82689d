/*
 * Lets the data-binding runtime turn the fragment_camera_video layout into a
 * FragmentCameraVideoBinding, and turn its root tag and variable ids back into names. The inflated
 * root must carry the expected tag. Layouts this mapper does not know yield null or 0, and
 * collectDependencies adds the base adapters mapper so those lookups can be resolved there.
 */
package com.zennoza.library_camera;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zennoza.library_camera.databinding.FragmentCameraVideoBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps this module's one data-binding layout, fragment_camera_video, to its binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final String TAG_FRAGMENT_CAMERA_VIDEO = "layout/fragment_camera_video_0";

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.fragment_camera_video) {
      // A root inflated from this layout id without the matching tag is rejected rather than
      // bound.
      if (!TAG_FRAGMENT_CAMERA_VIDEO.equals(view.getTag())) {
        throw new IllegalArgumentException("The tag for fragment_camera_video is invalid. Received: " + view.getTag());
      }
      return new FragmentCameraVideoBinding(component, view);
    }
    // Null tells the runtime the layout does not belong to this mapper.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here has several root views, so this lookup never produces a binding.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // 0 means the tag is unknown to this mapper.
    return TAG_FRAGMENT_CAMERA_VIDEO.equals(tag) ? R.layout.fragment_camera_video : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Id 1 matches FragmentCameraVideoBinding.VARIABLE_CACHE_MODEL; any other id besides 0 has no
    // name here.
    return localId == 0 ? "_all" : localId == 1 ? "cacheModel" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
