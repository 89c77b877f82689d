/*
 * Wraps the inflated camera layout and stores the CameraCacheModel passed in, either through
 * setCacheModel or through setVariable with id 1. The change-tracking hooks report nothing pending
 * and execute nothing, so storing the model never triggers a rebind.
 */
package com.zennoza.library_camera.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zennoza.library_camera.R;
import com.zennoza.library_camera.viewmodel.CameraCacheModel;

/**
 * Binding of the camera screen layout (fragment_camera_video). Its one variable is cacheModel; the
 * layout binds no expression to it.
 */
public class FragmentCameraVideoBinding extends ViewDataBinding {
    /**
     * Must match the id that DataBinderMapperImpl.convertBrIdToString names "cacheModel".
     */
    static final int VARIABLE_CACHE_MODEL = 1;

    @Nullable
    protected CameraCacheModel mCacheModel;

    public FragmentCameraVideoBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // Passes 0 observed fields, which matches onFieldChange always returning false.
        super(component, root, 0);
    }

    @NonNull
    public static FragmentCameraVideoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the caller must attach the root; this path also skips the
        // tag check done in DataBinderMapperImpl.
        View root = inflater.inflate(R.layout.fragment_camera_video, null, false);
        return new FragmentCameraVideoBinding((DataBindingComponent) null, root);
    }

    public void setCacheModel(@Nullable CameraCacheModel cacheModel) {
        // Only stores the reference and requests no rebind, since nothing in the layout reads the
        // model.
        mCacheModel = cacheModel;
    }

    @Nullable
    public CameraCacheModel getCacheModel() {
        return mCacheModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == VARIABLE_CACHE_MODEL) {
            setCacheModel((CameraCacheModel) variable);
            return true;
        }
        // Returning false tells the caller that this id is not a variable of this layout.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
