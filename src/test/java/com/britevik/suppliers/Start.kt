package com.britevik.suppliers

import android.app.Activity
import android.app.ActivityThread
import android.app.Instrumentation
import android.app.Service
import android.content.ClipDescription
import android.hardware.Camera
import android.net.Uri
import android.os.Looper
import android.os.MessageQueue
import android.view.SurfaceView
import android.view.WindowManagerGlobal
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCamera
import java.util.Collections
import java.util.IdentityHashMap
import java.util.WeakHashMap
import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.params.HighSpeedVideoConfiguration
import android.hardware.camera2.params.StreamConfiguration
import android.hardware.camera2.params.StreamConfigurationDuration
import android.hardware.camera2.params.StreamConfigurationMap
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The app's start on the JVM: Robolectric is its host. It starts the server stand-ins, creates the Application
 * from the manifest, plays the host's part ([host]), launches the launcher activity (or -Dactivity=fully.qualified.Name, with -Dextras=key=value,key=value), lets the main
 * looper run for -Dmillis (default 1000), prints the activity that shows and the texts of its views, and writes
 * target/screenshots/<Activity>.png where the native graphics runtime loads (not on linux/aarch64).
 */
object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        // Retrofit and OkHttp pick their Android platform (answers on the main thread) by this name, as on a device
        System.setProperty("java.vm.name", "Dalvik")
        val arm = System.getProperty("os.arch") == "aarch64"
        val result = JUnitCore.runClasses(if (arm) Legacy::class.java else Native::class.java)
        result.failures.forEach { println(it.trace) }
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }

    @RunWith(RobolectricTestRunner::class)
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    class Legacy { @Test fun run() = launch(png = false) }

    @RunWith(RobolectricTestRunner::class)
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    class Native { @Test fun run() = launch(png = true) }

    fun launch(png: Boolean) {
        // the server stand-ins (stubs/backend-*) on this machine, with the app's hosts pointed at them; started in the
        // sandbox, where their logging (logback-android) finds the Android classes it needs
        val backends = runCatching { Class.forName("backend.Backends") }.getOrNull()
        if (backends != null) backends.getMethod("startAll").invoke(null) else println("server stand-ins: not in this build")
        val app = RuntimeEnvironment.getApplication()
        host(app)
        val intent = System.getProperty("activity")?.let { Intent().setClassName(app, it) }
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        System.getProperty("extras")?.split(',')?.filter { '=' in it }?.forEach {
            intent.putExtra(it.substringBefore('='), it.substringAfter('='))
        }
        println("application: ${app.javaClass.name}")
        var next: Intent? = intent
        var activity: Activity? = null
        var hops = 0
        while (next != null && hops++ < 5) {  // an activity that starts another hands the screen on, as on a device
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<out Activity>
            activity = Robolectric.buildActivity(cls, next).setup().visible().get()
            ShadowLooper.idleMainLooper(System.getProperty("millis")?.toLong() ?: 1000L, TimeUnit.MILLISECONDS)
            println("activity: ${cls.name}")
            next = org.robolectric.Shadows.shadowOf(app).nextStartedActivity?.takeIf { it.component != null }
        }
        val window = activity!!.window.decorView
        printTexts(window, "  ")
        if (png) save(window, File("target/screenshots/${activity.javaClass.simpleName}.png"))
    }

    /**
     * The host's part, as a phone plays it for a user who allows the app: bindService of one of the app's own services
     * creates that service and hands its binder on (Robolectric's real bound services), the network is online
     * (internet, validated), the permissions that the manifest asks for are granted, the content providers that it
     * names are created, as the process start creates them (TheRouter's reads the route map), the phone's album holds a
     * photo, its Download folder a document that the document picker gives ([DocumentPicker]), the phone has a back
     * camera (camera2 and the old Camera, whose shutter gives a JPEG: [PhoneCamera]), and while the app runs each
     * service it starts runs and each SurfaceView it shows gets its surface ([Phone]).
     */
    @JvmStatic
    fun host(app: Application) {
        System.setProperty("robolectric.bindRealServices", "true")
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        listOf(NET_CAPABILITY_INTERNET, NET_CAPABILITY_VALIDATED, NET_CAPABILITY_NOT_RESTRICTED).forEach { shadowOf(online).addCapability(it) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST") Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        // the phone's album: a photo the user took (one colour), listed as MediaStore lists it
        val photo = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "IMG_0001.png")
        if (!photo.exists()) {
            photo.parentFile!!.mkdirs()
            val image = java.awt.image.BufferedImage(320, 240, java.awt.image.BufferedImage.TYPE_INT_RGB)
            image.createGraphics().apply { color = java.awt.Color(70, 130, 180); fillRect(0, 0, 320, 240) }
            javax.imageio.ImageIO.write(image, "png", photo)
        }
        Robolectric.setupContentProvider(PhoneAlbum::class.java, MediaStore.AUTHORITY)
        // the phone's back camera, as CameraX reads it: 640x480 for the preview, photos and videos
        val cameras = app.getSystemService(CameraManager::class.java)
        if (cameras.cameraIdList.isEmpty()) shadowOf(cameras).addCamera("0", backCamera())
        if (Camera.getNumberOfCameras() == 0) ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        // the phone's Download folder: a document the user saved, which the document picker offers
        val doc = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Price list.txt")
        if (!doc.exists()) {
            doc.parentFile!!.mkdirs()
            doc.writeText("Cordless drill CD-18: 200 pcs at 18.50 USD, 500 pcs at 17.20 USD\n")
        }
        Robolectric.setupContentProvider(PhoneDownloads::class.java, PhoneDownloads.AUTHORITY)
        if (phone?.app !== app) {
            phone = Phone(app)
            Looper.getMainLooper().queue.addIdleHandler(phone!!)
            ActivityThread.currentActivityThread().instrumentation.addMonitor(DocumentPicker())
        }
    }

    private var phone: Phone? = null

    /**
     * The phone as the app runs, each time the main looper has done what it held: each service the app started
     * (startService, startForegroundService) runs as the system runs it, created once and handed each start
     * (onStartCommand); one that stopped itself is destroyed, and a later start creates it anew. While the old camera is
     * open, each SurfaceView shown on a window gets its surface for the camera's preview (surfaceCreated, surfaceChanged)
     * and loses it when it leaves the screen. (Robolectric's SurfaceView holder has no Surface to give, so the others that
     * draw into one, CameraX's PreviewView and VideoView, are left without as before.)
     */
    private class Phone(val app: Application) : MessageQueue.IdleHandler {
        private val handled = Collections.newSetFromMap(IdentityHashMap<Intent, Boolean>())
        private val running = HashMap<String, ServiceController<out Service>>()
        private var starts = 0
        private val surfaces = HashSet<SurfaceView>()

        override fun queueIdle(): Boolean {
            if (RuntimeEnvironment.getApplication() !== app) return false
            running.values.removeIf { c -> shadowOf(c.get()).isStoppedBySelf.also { if (it) c.destroy() } }
            shadowOf(app).allStartedServices.filter { handled.add(it) }.forEach { intent ->
                val name = app.packageManager.resolveService(intent, 0)?.serviceInfo?.takeIf { it.packageName == app.packageName }?.name
                @Suppress("UNCHECKED_CAST")
                if (name != null) running.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create() }
                    .withIntent(intent).startCommand(0, ++starts)
            }
            if (PhoneCamera.open(app)) WindowManagerGlobal.getInstance().windowViews.forEach { surfaceViews(it) }
            surfaces.removeIf { view ->
                (!view.isAttachedToWindow || !view.isShown).also { gone ->
                    val holder = shadowOf(view).fakeSurfaceHolder
                    if (gone) holder.callbacks.toList().forEach { it.surfaceDestroyed(holder) }
                }
            }
            return true
        }

        private fun surfaceViews(view: View) {
            if (view is SurfaceView && view.isShown && view.width > 0 && surfaces.add(view)) {
                val holder = shadowOf(view).fakeSurfaceHolder
                holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
                holder.emitSurfaceChanged(holder.requestedFormat, view.width, view.height)
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) surfaceViews(view.getChildAt(i))
        }
    }

    /**
     * The phone's document picker (ACTION_GET_CONTENT or ACTION_OPEN_DOCUMENT, also as a chooser's choice): the user
     * picks the first file of the phone's Download folder of the type asked for, which the picker hands back as its
     * documents provider's uri; with no file of that type the user closes the picker.
     */
    private class DocumentPicker : Instrumentation.ActivityMonitor() {
        override fun onStartActivity(intent: Intent): Instrumentation.ActivityResult? {
            val ask = if (intent.action == Intent.ACTION_CHOOSER) intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java) else intent
            if (ask?.action != Intent.ACTION_GET_CONTENT && ask?.action != Intent.ACTION_OPEN_DOCUMENT) return null
            val files = PhoneDownloads().photos()
            val picked = files.indexOfFirst { ClipDescription.compareMimeTypes(PhoneAlbum.type(it), ask.type ?: "*/*") }
            if (picked < 0) return Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null)
            return Instrumentation.ActivityResult(Activity.RESULT_OK, Intent()
                .setData(Uri.parse("content://${PhoneDownloads.AUTHORITY}/document/${picked + 1}"))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
        }
    }

    private fun backCamera(): CameraCharacteristics {
        val formats = listOf(0x21, 0x22, 0x23)   // the HAL's JPEG (blob), preview/video and YUV streams
        val none = arrayOf<StreamConfiguration>()
        val noDurations = arrayOf<StreamConfigurationDuration>()
        val streams = StreamConfigurationMap(formats.map { StreamConfiguration(it, 640, 480, false) }.toTypedArray(),
            formats.map { StreamConfigurationDuration(it, 640, 480, 33_333_333L) }.toTypedArray(), noDurations,
            none, noDurations, noDurations, none, noDurations, noDurations, none, noDurations, noDurations, none, noDurations, noDurations,
            arrayOf<HighSpeedVideoConfiguration>(), null, false)
        return ShadowCameraCharacteristics.newCameraCharacteristics().also {
            val c = shadowOf(it)
            c.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
            c.set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            c.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
            c.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE))
            c.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, streams)
            c.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, android.graphics.Rect(0, 0, 640, 480))
            c.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, arrayOf(android.util.Range(15, 30)))
        }
    }

    private fun printTexts(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("$indent${view.javaClass.simpleName}: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), indent)
    }

    private fun save(view: View, file: File) {
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $file")
    }
}

/**
 * The host's part: the phone's old camera (android.hardware.Camera) as Robolectric plays it, whose shutter gives a JPEG
 * of what it sees (one colour) at the picture size set, as a camera does; robolectric.properties names it.
 */
@Implements(Camera::class)
class PhoneCamera : ShadowCamera() {
    @field:RealObject private lateinit var camera: Camera
    private val app = RuntimeEnvironment.getApplication()

    init { cameras[this] = true }

    companion object {
        private val cameras = WeakHashMap<PhoneCamera, Boolean>()
        fun open(app: Application) = cameras.keys.any { it.app === app && !it.isReleased }
    }

    @Implementation
    override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
        shutter?.onShutter()
        raw?.onPictureTaken(null, camera)
        val size = parameters.pictureSize
        val image = java.awt.image.BufferedImage(size.width, size.height, java.awt.image.BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = java.awt.Color(205, 133, 63); fillRect(0, 0, size.width, size.height) }
        val bytes = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "jpg", it) }.toByteArray()
        jpeg?.onPictureTaken(bytes, camera)
    }
}
