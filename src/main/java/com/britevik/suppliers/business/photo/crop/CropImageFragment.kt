/*
 * Lets the user crop an image file to a square, rotate it, save the crop as a compressed JPEG and
 * hand the new path back to the hosting activity. newInstance stores a CropImageInfo in the
 * arguments. onViewCreated wires the views and copies id and oldPath into cropInfo, and onStart
 * then loads oldPath into the CropImageView. The crop button starts an asynchronous crop whose
 * completion listener saves the bitmap on a background thread and returns to the UI thread to
 * finish or report failure. Most lifecycle overrides also forward to the analytics and performance
 * instrumentation helpers.
 */
package com.britevik.suppliers.business.photo.crop

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.britevik.suppliers.R
import com.britevik.suppliers.module.photo.CropImageInfo
import com.britevik.suppliers.util.PictureUtils
import com.britevik.widget.dialog.LoadingDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.theartofdev.edmodo.cropper.CropImageView

import java.io.File

import app.common.ToastUtils
import app.tracking.ViewClickTracker

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

@NBSInstrumented
class CropImageFragment: Fragment() {
    /**
     * The fragment's own copy of the info: onViewCreated fills id and oldPath from the arguments,
     * onSaveDone adds newPath, and returnResult sends this object back.
     */
    private var cropInfo = CropImageInfo()
    private lateinit var backButton: ImageView
    private lateinit var cropButton: ImageView
    private lateinit var rotateButton: ImageView
    private lateinit var cropImageView: CropImageView
    private fun startCrop() {
        // The same message is shown by the image-load listener when loading leaves no crop
        // rectangle, so nothing is cropped in that state.
        if(cropImageView.cropRect==null){
            showToast(getString(R.string.rm))
        } else {
            LoadingDialog.getInstance().show(context, getString(R.string.Zx0))
            // The result comes back through the completion listener set in onViewCreated, which
            // passes it to saveCroppedImage. The dialog opened here stays visible until onSaveDone
            // or onSaveFailed dismisses it.
            cropImageView.getCroppedImageAsync()
        }
    }

    private fun saveCroppedImage(bitmap: CropImageView.CropResult) {
        // Creating the file and compressing it run off the main thread, and each branch posts back
        // with uiThread so that the dialog and toasts are touched only on the main thread.
        doAsync {
            if(bitmap.isSuccessful) {
                val path = PictureUtils.createPictureFilePath()
                // If this returns false, onSaveDone shows the error and keeps the screen open,
                // with newPath left unset.
                val isSuccessful = PictureUtils.saveCompressedJpeg(bitmap.bitmap, path)
                uiThread {
                    onSaveDone(isSuccessful, path)
                }
            } else {
                uiThread {
                    onSaveFailed()
                }
            }
        }
    }

    /**
     * Only a successful save records newPath and closes the screen; a failure lets the user try
     * cropping again.
     */
    private fun onSaveDone(isSuccessful: Boolean, path: String) {
        LoadingDialog.getInstance().dismiss()
        if(isSuccessful){
            cropInfo.newPath = path
            returnResult()
        } else {
            showToast(getString(R.string.km))
        }
    }

    private fun onSaveFailed() {
        LoadingDialog.getInstance().dismiss()
        showToast(getString(R.string.km))
    }

    private fun setupCropView() {
        cropImageView.cropShape = CropImageView.CropShape.RECTANGLE
        cropImageView.setAspectRatio(1, 1)
    }

    private fun returnResult() {
        // The result is set only while an activity is attached. The same key, ARG_INFO, serves as
        // the argument key and as the result extra key, so the caller reads the result with that
        // constant.
        activity?.let {
            val intent = Intent()
            intent.putExtra(ARG_INFO, cropInfo)
            it.setResult(Activity.RESULT_OK, intent)
        }
        activity?.finish()
    }

    private fun showToast(msg: String) {
        ToastUtils.showShort(context, msg)
    }

    /**
     * Only inflates the layout; view lookup and listeners are set up in onViewCreated, which runs
     * after this.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        val view = inflater.inflate(R.layout.Q5, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return view
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        // onViewCreated has already copied oldPath from the arguments by this point. An empty path
        // or a missing file leaves the view without a new image.
        if (cropInfo.oldPath.isNotEmpty()){
            val file = File(cropInfo.oldPath)
            if (file.exists()){
                // Loading is asynchronous, and errors are reported through the listener registered
                // in onViewCreated.
                cropImageView.setImageUriAsync(Uri.fromFile(file))
            }
        }
        NBSFragmentSession.fragmentStartEnd(this)
    }

    /**
     * This override and the next three call super first and then forward the visibility or
     * lifecycle change to the analytics tracker.
     */
    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        backButton = view.findViewById(R.id.P3)
        cropButton = view.findViewById(R.id.pd)
        rotateButton = view.findViewById(R.id.X40)
        cropImageView = view.findViewById(R.id.dq)

        cropImageView.setOnCropImageCompleteListener { view, result ->
            saveCroppedImage(result!!)
        }
        // A load error and a missing crop rectangle are checked separately, and both show the same
        // message.
        cropImageView.setOnSetImageUriCompleteListener { view, uri, error ->
            if (error!=null){
                showToast(getString(R.string.rm))
            }
            if (cropImageView.cropRect==null){
                showToast(getString(R.string.rm))
            }
        }
        backButton.setOnClickListener { v ->
            ViewClickTracker.trackClick(v)
            NBSActionInstrumentation.onClickEventEnter(v)
            // Finishes without calling setResult, so the caller gets the activity's default
            // result, RESULT_CANCELED, and no info extra.
            activity?.finish()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        cropButton.setOnClickListener { v ->
            ViewClickTracker.trackClick(v)
            NBSActionInstrumentation.onClickEventEnter(v)
            startCrop()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        rotateButton.setOnClickListener { v ->
            ViewClickTracker.trackClick(v)
            NBSActionInstrumentation.onClickEventEnter(v)
            //以当前角度为基准, 逆时针90度
            cropImageView.rotatedDegrees -= 90
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // Fixes the rectangular 1:1 crop frame before onStart loads the image.
        setupCropView()
        // Only id and oldPath are copied into the existing cropInfo. With no arguments or no
        // parcelable, cropInfo keeps its defaults.
        arguments?.let {
            val info: CropImageInfo? = it.getParcelable(ARG_INFO)
            if (info != null) {
                cropInfo.id = info.id
                cropInfo.oldPath = info.oldPath
            }
        }
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    companion object {
        const val ARG_INFO = "info"

        /**
         * Use this factory to supply the info; a fragment created any other way has no arguments
         * to read.
         */
        fun newInstance(info: CropImageInfo): CropImageFragment {
            val fragment = CropImageFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(ARG_INFO, info)
            }
            return fragment
        }
    }
}
