/*
 * Runs a CameraX screen that shows a live preview, takes a photo when the record button is tapped
 * and records MP4 video from its start and stop events, then navigates on once a file is saved.
 * After permissions are granted, startCamera obtains the ProcessCameraProvider, picks a lens and
 * calls bindCameraUseCases, which binds the preview plus image and/or video use cases according to
 * captureMode. takePicture and recordVideo rebind first when the mode they need is not bound. File
 * work runs on a single-thread executor, and results return to the main thread through
 * runOnUiThread before views, navigation or CameraX are touched. imageDir and videoDir are shared
 * across those threads, and recordState and recordStopped carry the button's stop event into the
 * video callbacks.
 */
package com.zennoza.library_camera.fragment

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Toast
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.appcompat.app.AlertDialog
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.core.VideoCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.zennoza.library_camera.CaptureMode
import com.zennoza.library_camera.R
import com.zennoza.library_camera.databinding.FragmentCameraVideoBinding
import com.zennoza.library_camera.listener.GestureTouchListener
import com.zennoza.library_camera.view.RecordButton
import com.zennoza.library_camera.viewmodel.CameraCacheModel
import com.zennoza.library_camera.viewmodel.CameraStatusViewModel
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import com.prirator.frame.common.permission.easypermissions.EasyPermissions
import utils.VideoUtils

/**
 * Implements the EasyPermissions callbacks so that permission and rationale results come back into
 * onPermissionsGranted, onPermissionsDenied and the two rationale methods below.
 */
@NBSInstrumented
class CameraVideoFragment : Fragment(), EasyPermissions.PermissionCallbacks,
    EasyPermissions.RationaleCallbacks {
	private lateinit var container: ConstraintLayout
	private lateinit var viewFinder: PreviewView
	private lateinit var executorService: ExecutorService
	/**
	 * Null until the first bindCameraUseCases call, so the ?. calls on it in stopRecording,
	 * closeCamera and startVideoRecording do nothing before the camera is bound.
	 */
	private var videoCapture: VideoCapture? = null
	/**
	 * Starts as the back lens. startCamera overwrites it with whichever camera exists, and then
	 * with any lens stored in statusModel.
	 */
	private var lensFacing = LENS_FACING_BACK
	private lateinit var preview: Preview
	private lateinit var hintView: View
	private lateinit var switchButton: View
	private lateinit var quitButton: View
	private lateinit var flashlightCheckBox: CheckBox
	private lateinit var recordButton: RecordButton
	/**
	 * The Camera returned by the latest bindToLifecycle. Torch, focus and zoom all go through it
	 * and are skipped while it is null.
	 */
	private var camera: Camera? = null
	private lateinit var imageCapture: ImageCapture
	private lateinit var cameraProvider: ProcessCameraProvider
	@Volatile
	private var imageDir: File? = null
	@Volatile
	private var videoDir: File? = null
	/**
	 * Set from the state code given to onRecordStop. onVideoSaved treats any nonzero value as a
	 * failed save.
	 */
	private var recordState = 0
	/**
	 * Set on stop and cleared at each recordVideo, so a recording whose directory arrives after
	 * the user has already stopped is never started.
	 */
	private var recordStopped: Boolean = false

	/**
	 * Both models come from the activity's ViewModelProvider, so they outlive this fragment's view
	 * and are shared with anything else scoped to the same activity.
	 */
	private val cacheModel: CameraCacheModel by lazy {
		ViewModelProvider(requireActivity())[CameraCacheModel::class.java]
	}
	private val statusModel: CameraStatusViewModel by lazy {
		ViewModelProvider(requireActivity())[CameraStatusViewModel::class.java]
	}
	/**
	 * Chooses which use cases bindCameraUseCases binds. ALL asks for both capture kinds and drops
	 * to IMAGE if binding them together throws.
	 */
	private var captureMode = CaptureMode.ALL

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
	): View? {
		val binding = FragmentCameraVideoBinding.inflate(inflater)
		binding.setCacheModel(cacheModel)
		// Without a lifecycle owner, LiveData expressions in the layout would not update.
		binding.lifecycleOwner = this
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The layout root must be a ConstraintLayout, or this cast throws.
		container = view as ConstraintLayout
		hintView = container.findViewById(R.id.l8)
		switchButton = container.findViewById(R.id.M3)
		quitButton = container.findViewById(R.id.P3)
		flashlightCheckBox = container.findViewById(R.id.W0)
		recordButton = container.findViewById(R.id.d6)

		// A single thread runs directory creation, stream opening and the CameraX save callbacks
		// one at a time, in the order they are submitted. It has to exist before initCacheDirs
		// submits work to it.
		executorService = Executors.newSingleThreadExecutor()
		initCacheDirs()
		setupListeners()

		// Until every entry of PERMISSIONS is held, startCamera waits for onPermissionsGranted or
		// for the return from the settings screen in onActivityResult.
		if (hasPermissions()) {
			startCamera()
		} else {
			// Request camera-related permissions
			EasyPermissions.requestPermissions(
				this, getString(R.string.N), PERMISSION_REQUEST_CODE, *PERMISSIONS
			)
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// shutdown still runs tasks already queued but rejects new ones.
		executorService.shutdown()
	}

	@SuppressLint("RestrictedApi")
	fun closeCamera() {
		videoCapture?.stopRecording()
		if (::cameraProvider.isInitialized) cameraProvider.unbindAll()
		if (::preview.isInitialized) preview.setSurfaceProvider(null)
		activity?.finish()
	}

	private fun setupListeners() {
		// viewFinder is assigned here, so setupListeners must run before startCamera, which posts
		// to it.
		viewFinder = container.findViewById(R.id.b6)
		switchButton.setOnClickListener {
			// Toggles between the front and back lenses. The choice is stored in statusModel, so
			// startCamera restores it on the next start, and the camera is rebound at once so the
			// new selector takes effect.
			lensFacing = if (CameraSelector.LENS_FACING_FRONT == lensFacing) {
				CameraSelector.LENS_FACING_BACK
			} else {
				CameraSelector.LENS_FACING_FRONT
			}
			statusModel.updateLensFacing(lensFacing)
			// Re-bind use cases to update selected camera
			bindCameraUseCases()
		}
		quitButton.setOnClickListener {
			closeCamera()
		}
		flashlightCheckBox.setOnClickListener {
			// The torch follows the checkbox state and is ignored while no camera is bound.
			camera?.cameraControl?.enableTorch(flashlightCheckBox.isChecked)
		}
	}

	/**
	 * Picks the closer of 4:3 and 16:9 to the screen shape, and max/min makes this the same in
	 * either orientation. Example: 1080×2340 gives 2.167, which is 0.833 from 1.333 and 0.389 from
	 * 1.778, so 16:9 is chosen. 1080×1440 gives exactly 1.333, so 4:3 is chosen. A tie goes to
	 * 4:3.
	 */
	private fun aspectRatio(width: Int, height: Int): Int {
		val previewRatio = max(width, height).toDouble() / min(width, height)
		if (abs(previewRatio - RATIO_4_3_VALUE) <= abs(previewRatio - RATIO_16_9_VALUE)) {
			return AspectRatio.RATIO_4_3
		}
		return AspectRatio.RATIO_16_9
	}

	/** Declare and bind preview, image capture and video capture use cases */
	@SuppressLint("RestrictedApi")
	private fun bindCameraUseCases() {
		Log.i(javaClass.name, "bindCameraUseCases: ================111>" + System.currentTimeMillis())
		// viewFinder.display is null until the view is attached to a window, so this needs the
		// view on screen, as it is when called from the startCamera post.
		val metrics = DisplayMetrics().also { viewFinder.display.getRealMetrics(it) }
		// Get screen metrics used to setup camera for full screen resolution

		val screenAspectRatio = aspectRatio(
			metrics.widthPixels, metrics.heightPixels
		)

		val rotation = viewFinder.display.rotation

		// CameraProvider
		val cameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

		// CameraSelector
		val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

		// Preview
		preview = Preview.Builder()
			// We request aspect ratio but no resolution
			.setTargetAspectRatio(screenAspectRatio)
			// Set initial target rotation
			.setTargetRotation(rotation).build()

		// Video is requested at 30 fps and a bit rate of 1024×1024×5 = 5,242,880 bits per second,
		// with the same ratio and rotation as the preview.
		videoCapture = VideoCapture.Builder()
			.setTargetRotation(rotation)
			.setTargetAspectRatio(screenAspectRatio)
			.setVideoFrameRate(30).setBitRate(1024 * 1024 * 5).build()

		// ImageCapture
		imageCapture = ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
			// We request aspect ratio but no resolution to match preview config but letting CameraX optimize for whatever specific
			// resolution best fits device capabilities
			.setTargetAspectRatio(screenAspectRatio)
			// Set initial target rotation, we will have to call this again if rotation changes
			// during the lifecycle of this use case
			.setTargetRotation(rotation).build()

		// Must unbind use cases before rebinding them
		cameraProvider.unbindAll()
		Log.i(javaClass.name, "bindCameraUseCases: ================222>" + System.currentTimeMillis())
		// VIDEO and IMAGE each bind the preview plus one capture use case, so switching modes
		// drops the other use case until the next rebind.
		when (captureMode) {
			CaptureMode.VIDEO -> {
				// A variable number of use-cases can be passed here -
				// camera provides access to CameraControl & CameraInfo
				camera = cameraProvider.bindToLifecycle(
					this, cameraSelector, preview, videoCapture
				)
				captureMode = CaptureMode.VIDEO
			}

			CaptureMode.IMAGE -> {
				// A variable number of use-cases can be passed here -
				// camera provides access to CameraControl & CameraInfo
				camera = cameraProvider.bindToLifecycle(
					this, cameraSelector, preview, imageCapture
				)
				captureMode = CaptureMode.IMAGE
			}

			CaptureMode.ALL -> {
				try {
					// A variable number of use-cases can be passed here -
					// camera provides access to CameraControl & CameraInfo
					captureMode = CaptureMode.ALL
					camera = cameraProvider.bindToLifecycle(
						this, cameraSelector, preview, imageCapture, videoCapture
					)
				} catch (e: Exception) {
					// Retries with preview and image capture only, and records IMAGE so that a
					// later recordVideo rebinds for video first.
					camera = cameraProvider.bindToLifecycle(
						this, cameraSelector, preview, imageCapture
					)
					captureMode = CaptureMode.IMAGE
				}
			}
		}

		// Attach the viewfinder's surface provider to preview use case
		preview.setSurfaceProvider(viewFinder.surfaceProvider)
		Log.i(javaClass.name, "bindCameraUseCases: ================333>" + System.currentTimeMillis())
	}

	/**
	 * Hides the lens switch while recording and rebinds for video if only image capture is bound.
	 * It records straight away when videoDir is known, and otherwise builds the directory on the
	 * executor first.
	 */
	private fun recordVideo() {
		switchButton.visibility = View.GONE

		if (captureMode == CaptureMode.IMAGE) {
			captureMode = CaptureMode.VIDEO
			// Re-bind use cases to switch capture mode
			bindCameraUseCases()
		}
		recordStopped = false
		// A local copy gives a stable value for the null check, since the volatile field can
		// change between reads.
		val videoDir = videoDir
		if (videoDir != null) {
			startVideoRecording(videoDir)
		} else {
			val applicationContext = this.activity?.applicationContext
			if (applicationContext != null) {
				// If the fragment has no activity, nothing is recorded.
				executorService.execute { prepareVideoDir(applicationContext) }
			}
		}
	}

	@WorkerThread
	private fun prepareVideoDir(context: Context) {
		// Retries the directory creation that initCacheDirs may have failed, and then reports back
		// on the main thread whether or not it succeeded.
		val dir = ensureCacheDir(context, "VideoRecord")
		if (dir != null) {
			videoDir = dir
		}
		activity?.runOnUiThread { onVideoDirReady(dir) }
	}

	@MainThread
	private fun onVideoDirReady(dir: File?) {
		// Skips the recording if the fragment was removed or the user already stopped while the
		// directory was being prepared.
		if (!isAdded || recordStopped) {
			return
		}
		if (dir == null) {
			Log.w(javaClass.name, "takeVideo abort: video cache dir unavailable")
			return
		}
		startVideoRecording(dir)
	}

	@SuppressLint("RestrictedApi")
	private fun startVideoRecording(dir: File) {
		// The file is named by the current time in milliseconds inside the video directory.
		val videoFile = File(
			dir, "${System.currentTimeMillis()}.mp4"
		)

		// Create output options object which contains the output file
		val options = VideoCapture.OutputFileOptions.Builder(videoFile).build()

		// The save callbacks run on executorService, which is why every UI step inside them goes
		// through runOnUiThread.
		videoCapture?.startRecording(
			options,
			executorService,
			object : VideoCapture.OnVideoSavedCallback {
				override fun onVideoSaved(outputFileResults: VideoCapture.OutputFileResults) {
					if (outputFileResults.savedUri?.path == null) {
						return
					}
					val duration = VideoUtils.getVideoDuration(outputFileResults.savedUri?.path)
					// The clip counts as a failure when it was stopped with a nonzero state or
					// when VideoUtils.getVideoDuration returns 1000 or less.
					if (recordState != 0 || duration <= 1000) {
						requireActivity().runOnUiThread { showSaveFailed() }
						return
					}

					if (outputFileResults.savedUri?.path != null) {
						cacheModel.removePath(
							outputFileResults.savedUri?.path!!
						)
						activity?.runOnUiThread { navigateToPreview() }
					}
				}

				override fun onError(
					videoCaptureError: Int, message: String, cause: Throwable?,
				) {
					// On error the lens switch that recordVideo hid is shown again.
					requireActivity().runOnUiThread {
						switchButton.visibility = View.VISIBLE
						showSaveFailed()
					}
				}
			},
		)
	}

	private fun showSaveFailed() {
		Toast.makeText(requireContext(), getString(R.string.Q), Toast.LENGTH_SHORT).show()
	}

	@MainThread
	private fun navigateToPreview() {
		findNavController().navigate(R.id.s8)
	}

	@SuppressLint("RestrictedApi")
	private fun stopRecording(state: Int) {
		// The state is stored before stopping because onVideoSaved reads recordState on the
		// executor thread after the stop completes.
		recordState = state
		recordStopped = true
		videoCapture?.stopRecording()
	}

	/**
	 * Rebinds for images if the camera is bound for video only. With imageDir known, the file is
	 * opened on the executor. Otherwise the directory is prepared and onImageDirReady calls this
	 * method again, which then finds imageDir set. A failed directory comes back as null, so this
	 * never loops.
	 */
	private fun takePicture() {
		if (captureMode == CaptureMode.VIDEO) {
			captureMode = CaptureMode.IMAGE
			// Re-bind use cases to switch capture mode
			bindCameraUseCases()
		}
		val dir = imageDir
		if (dir != null) {
			val photoFile = File(dir, "${System.currentTimeMillis()}.jpeg")
			executorService.execute { openImageStream(photoFile) }
			return
		}
		val applicationContext = this.activity?.applicationContext
		if (applicationContext != null) {
			executorService.execute { prepareImageDir(applicationContext) }
		}
	}

	@WorkerThread
	private fun prepareImageDir(context: Context) {
		val dir = ensureCacheDir(context, "ImageCapture")
		if (dir != null) {
			imageDir = dir
		}
		activity?.runOnUiThread { onImageDirReady(dir) }
	}

	@MainThread
	private fun onImageDirReady(dir: File?) {
		if (!isAdded) {
			return
		}
		if (dir == null) {
			Log.w(javaClass.name, "takeImage abort: image cache dir unavailable")
			return
		}
		takePicture()
	}

	@WorkerThread
	private fun openImageStream(photoFile: File) {
		// Opening the file happens on the worker thread, and a failure drops this capture after
		// logging it.
		val outputStream = try {
			FileOutputStream(photoFile)
		} catch (e: IOException) {
			Log.w(javaClass.name, "takeImage abort: cannot open $photoFile", e)
			return
		}
		val activity = this.activity
		if (activity == null) {
			// With no activity left to return to, the stream is closed here so the file handle is
			// not left open.
			outputStream.closeQuietly()
			return
		}
		activity.runOnUiThread {
			onImageStreamReady(outputStream, photoFile)
		}
	}

	@MainThread
	private fun onImageStreamReady(outputStream: FileOutputStream, photoFile: File) {
		if (!isAdded) {
			outputStream.closeQuietly()
			return
		}
		capturePhoto(photoFile, outputStream)
	}

	@MainThread
	private fun capturePhoto(photoFile: File, outputStream: FileOutputStream) {
		// Setup image capture metadata
		val metadata = ImageCapture.Metadata().apply {
			// Mirror image when using the front camera
			isReversedHorizontal = lensFacing == LENS_FACING_FRONT
		}
		// Create output options object which contains stream + metadata
		val outputOptions = ImageCapture.OutputFileOptions.Builder(outputStream)
			.setMetadata(metadata).build()
		// Capture image
		try {
			// CameraX writes into the open stream and calls back on executorService. The stream is
			// closed before addPath, so the file is complete when its path is recorded.
			imageCapture.takePicture(
				outputOptions, executorService,
				object : ImageCapture.OnImageSavedCallback {
					override fun onError(exc: ImageCaptureException) {
						outputStream.closeQuietly()
						Log.w(javaClass.name, "takeImage failed", exc)
					}

					override fun onImageSaved(output: ImageCapture.OutputFileResults) {
						outputStream.closeQuietly()
						cacheModel.addPath(photoFile.absolutePath)
						activity?.runOnUiThread {
							// The fragment may have been removed between the save and this
							// main-thread step, and navigating would then fail.
							if (isAdded) {
								findNavController().navigate(R.id.G3)
							}
						}
					}
				},
			)
		} catch (e: Throwable) {
			// This also catches an imageCapture that was never initialized because the camera was
			// never bound.
			outputStream.closeQuietly()
			e.printStackTrace()
		}
	}

	/**
	 * Swallows only IOException from close. Any other exception still propagates.
	 */
	private fun Closeable.closeQuietly() {
		try {
			close()
		} catch (ignored: IOException) {
		}
	}

	@WorkerThread
	private fun ensureCacheDir(context: Context, dirName: String): File? {
		// getExternalFilesDir returns null when shared storage is unavailable, and in that case no
		// directory is produced. An existing entry is returned without calling mkdirs.
		val baseDir = context.getExternalFilesDir(null) ?: return null
		val target = File(baseDir, dirName)
		if (target.exists() || target.mkdirs()) {
			return target
		}
		Log.w(javaClass.name, "ensureCacheDir failed: ${target.absolutePath}")
		return null
	}

	private fun hasBackCamera(): Boolean {
		// Needs cameraProvider to be assigned already, as it is inside the startCamera listener.
		return cameraProvider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA)
	}

	private fun hasFrontCamera(): Boolean {
		return cameraProvider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA)
	}

	/** Returns true if the required camera permissions are granted */
	private fun hasPermissions(): Boolean {
		return EasyPermissions.hasPermissions(requireContext(), *PERMISSIONS)
	}

	/**
	 * Fire and forget: if either directory ends up null here, takePicture and recordVideo create
	 * it again on demand.
	 */
	private fun initCacheDirs() {
		val applicationContext = this.activity?.applicationContext
		if (applicationContext != null) {
			executorService.execute {
				createCacheDirs(applicationContext)
			}
		}
	}

	@WorkerThread
	private fun createCacheDirs(context: Context) {
		imageDir = ensureCacheDir(context, "ImageCapture")
		videoDir = ensureCacheDir(context, "VideoRecord")
	}

	private fun startHintCountdown() {
		// When no status exists yet, showHint defaults to true. The first showing clears the flag,
		// so later calls hide the hint at once.
		val showHint = statusModel.status.value?.showHint ?: true
		if (!showHint) {
			hintView.visibility = View.GONE
			return
		}
		statusModel.updateShow(false)
		// Waits 3000 ms, with onTick ignoring the 1000 ms ticks, then fades the hint to
		// transparent over 1000 ms. HintFadeListener removes it from layout when the fade ends.
		object : CountDownTimer(HINT_COUNTDOWN_TOTAL_MS, HINT_COUNTDOWN_STEP_MS) {
			override fun onTick(millisUntilFinished: Long) {}
			override fun onFinish() {
				hintView.animate()
					.setListener(HintFadeListener(this@CameraVideoFragment))
					.alpha(0f)
					.setDuration(HINT_FADE_DURATION_MS)
			}
		}.start()
	}

	private class HintFadeListener(private val fragment: CameraVideoFragment) :
		Animator.AnimatorListener {
		override fun onAnimationStart(animation: Animator) {}

		override fun onAnimationEnd(animation: Animator) {
			fragment.hintView.visibility = View.GONE
		}

		override fun onAnimationCancel(animation: Animator) {}

		override fun onAnimationRepeat(animation: Animator) {}
	}

	private fun startCamera() {
		// The provider lookup is posted to viewFinder so that it runs once the view is laid out,
		// and its listener runs on the main executor. The touch and button listeners below are
		// attached right away.
		viewFinder.post {
			val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())

			cameraProviderFuture.addListener(
				{
					cameraProvider = cameraProviderFuture.get()

					// Select lensFacing depending on the available cameras
					lensFacing = when {
						hasBackCamera() -> CameraSelector.LENS_FACING_BACK
						hasFrontCamera() -> CameraSelector.LENS_FACING_FRONT
						else -> {
							Toast.makeText(
								context, getString(R.string.K), Toast.LENGTH_SHORT
							).show()
							requireActivity().finish()
							-1
						}
					}
					// A lens saved in statusModel overrides the detected one, which keeps a lens
					// switch across fragment recreation.
					val lensFacingValue = statusModel.status.value
					if (lensFacingValue != null) {
						lensFacing = lensFacingValue.lensFacing
					}
					// Build and bind the camera use cases
					bindCameraUseCases()

				},
				ContextCompat.getMainExecutor(requireContext()),
			)
		}
		val gestureTouchListener = GestureTouchListener(requireContext())
		viewFinder.setOnTouchListener(gestureTouchListener)
		gestureTouchListener.setClickListener { x, y ->
			focus(x, y)
		}
		gestureTouchListener.setScaleListener { factor ->
			zoom(factor)
		}
		recordButton.setRecordButtonListener(object : RecordButton.RecordButtonListener {

			override fun onRecordStop(state: Int) {
				stopRecording(state)
			}

			override fun onZoom(scaleFactor: Float) {
				camera?.let {
					val zoomState = it.cameraInfo.zoomState.value!!
					// The button's zoom is additive: a ratio of 2.0 with a scaleFactor of 0.5
					// becomes 2.5. By contrast, zoom() multiplies: 2.0 × 1.5 = 3.0.
					it.cameraControl.setZoomRatio(zoomState.zoomRatio + scaleFactor)
				}
			}

			override fun onRecordStart() {
				hintView.visibility = View.GONE
				recordVideo()
			}

			override fun onClick() {
				hintView.visibility = View.GONE
				takePicture()
			}
		})
	}

	private fun focus(x: Float, y: Float) {
		// Tap coordinates are converted into a metering point through the preview's own factory.
		// Autofocus only is requested, and it is cancelled after 3 seconds.
		val meteringPoint = viewFinder.meteringPointFactory.createPoint(x, y)
		val action = FocusMeteringAction.Builder(meteringPoint, FocusMeteringAction.FLAG_AF)
			.setAutoCancelDuration(3, TimeUnit.SECONDS)
			.build()
		val listenableFuture = camera?.cameraControl?.startFocusAndMetering(action) ?: return
		listenableFuture.addListener(
			{
			},
			ContextCompat.getMainExecutor(requireContext()),
		)
	}

	private fun zoom(factor: Float) {
		camera?.let {
			val zoomState = it.cameraInfo.zoomState.value!!
			val scale = zoomState.zoomRatio * factor
			it.cameraControl.setZoomRatio(scale)
		}
	}

	/**
	 * Result of a request to obtain permissions.
	 */
	override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
		// Checks all permissions again, because this callback also fires when only some of them
		// were granted.
		if (hasPermissions()) {
			startCamera()
		}
	}

	override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
		// A permanent denial opens a dialog whose negative button finishes the activity and whose
		// positive button opens this app's settings page with request code 11. Otherwise the
		// permissions are requested again.
		if (EasyPermissions.somePermissionPermanentlyDenied(
				this, perms
			)
		) {
			AlertDialog.Builder(requireContext())
				.setTitle(R.string.M)
				.setMessage(R.string.L)
				.setNegativeButton(R.string.H) { dialog, which ->
					activity?.finish()
				}
				.setPositiveButton(R.string.I) { dialog, which ->
					startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(
						Uri.fromParts(
							"package", requireContext().packageName, null
						)
					), 11)
				}.create().show()
		} else {
			// Request camera-related permissions
			EasyPermissions.requestPermissions(
				this, getString(R.string.N), PERMISSION_REQUEST_CODE, *PERMISSIONS
			)
		}
	}

	override fun onRequestPermissionsResult(
		requestCode: Int, permissions: Array<String>, grantResults: IntArray,
	) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// Forwards the result to EasyPermissions, which dispatches it to the callbacks in this
		// class.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// 11 is the code used when launching the app settings screen in onPermissionsDenied. The
		// camera starts only if the user granted everything there.
		if (requestCode == 11) {
			if (hasPermissions()) {
				startCamera()
			}
		}
	}

	/**
	 * Declining the rationale closes the activity.
	 */
	override fun onRationaleDenied(requestCode: Int) {
		activity?.finish()
	}

	override fun onRationaleAccepted(requestCode: Int) {
	}

	/**
	 * The ratio constants are doubles, 1.333… and 1.777…, and aspectRatio measures the screen
	 * shape against them.
	 */
	companion object {
		private const val PERMISSION_REQUEST_CODE = 10
		private const val RATIO_4_3_VALUE = 4.0 / 3
		private const val RATIO_16_9_VALUE = 16.0 / 9
		private const val LENS_FACING_FRONT = CameraSelector.LENS_FACING_FRONT
		private const val LENS_FACING_BACK = CameraSelector.LENS_FACING_BACK
		private const val HINT_COUNTDOWN_TOTAL_MS = 3000L
		private const val HINT_COUNTDOWN_STEP_MS = 1000L
		private const val HINT_FADE_DURATION_MS = 1000L
	}
}
