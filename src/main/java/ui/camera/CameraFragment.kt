/*
 * Base camera screen that binds a back-camera still-capture use case to the view lifecycle and
 * drives a take, retake and confirm flow. Pressing take copies the current rotationFlow value into
 * the capture's target rotation and into imageRotation, swaps the buttons and starts a capture on
 * a single-thread executor. Confirm hands a mutable copy of capturedBitmap to the subclass's
 * onPhotoCaptured, first waiting for photoCaptured to become true if it is not yet. Separately,
 * rotationFlow values are mapped to degrees and animated onto the confirm, retake and skip
 * buttons.
 */
package ui.camera

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Surface
import android.view.View
import android.widget.ImageView
import com.ixbetra.core.ui.PaintView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.preview.SingleCaptureCallback
import base.BaseFragment
import com.google.common.util.concurrent.ListenableFuture
import com.ixbetra.R
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.android.synthetic.main.fragment_camera.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ui.extensions.onClick
import ui.lifecycle.collectFlowOnLifecycle

abstract class CameraFragment : BaseFragment() {
    override val layoutId = R.layout.fragment_camera
    protected lateinit var cameraExecutor: ExecutorService
    private var imageCapture: ImageCapture? = null

    var capturedBitmap: Bitmap? = null
    var imageRotation: Float = 0.0f
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    var captureAnalyzer: SingleCaptureCallback? = null
    /**
     * Atomic so it can be read and written from different threads, such as the camera executor
     * that takePicture runs its callback on and the main-thread polling in the confirm handler.
     */
    var photoCaptured = AtomicBoolean(false)

    var rotationFlow: MutableStateFlow<Int> = MutableStateFlow(Surface.ROTATION_0)
    var lastRotation = -1
    private val rotationAnimator: ValueAnimator by lazy {
        val updateRotation: (ValueAnimator) -> Unit = { setButtonsRotation(it.animatedValue as Float) }
        // The 0 to 0 values only fill the animator; each rotation change replaces them with the
        // real start and end angles, and every frame sets the buttons' rotation over 200 ms.
        ValueAnimator.ofFloat(0f, 0f).apply {
            duration = 200
            addUpdateListener(updateRotation)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val applicationContext = context!!.applicationContext
        val listener = OrientationTracker(this, applicationContext)
        // The tracker is enabled 200 ms after creation, and only if it reports it can detect
        // orientation; lifecycleScope cancels this if the fragment is destroyed first.
        lifecycleScope.launch {
            delay(200)
            if (listener.canDetectOrientation()) {
                listener.enable()
            }
        }

        collectFlowOnLifecycle(
            rotationFlow
                .map {
                    when (it) {
                        Surface.ROTATION_90 -> 90f
                        Surface.ROTATION_180 -> 180f
                        Surface.ROTATION_270 -> 270f
                        else -> 0f
                    }
                }
        ) { orientation ->
            val prevOrientation = confirmPhotoBtn.rotation
            // Wrap between 0 and 270 degrees so the animation takes the short way round
            val nextRotation = if (prevOrientation == 0f && orientation == 270f) {
                // Example: buttons at 0 and the device turns to 270 animate from 360 down to 270,
                // a 90 degree turn instead of 270 the other way; 270 to 0 likewise runs from -90
                // up to 0.
                360f
            } else if (prevOrientation == 270f && orientation == 0f) {
                -90f
            } else {
                prevOrientation
            }
            rotationAnimator.setFloatValues(nextRotation, orientation)
            // A running animation is not restarted; it continues with the new start and end
            // values.
            if (!rotationAnimator.isRunning) {
                rotationAnimator.start()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        cameraExecutor = Executors.newSingleThreadExecutor()

        cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        // The listener runs on the main thread once the provider is ready, so imageCapture stays
        // null until then and a take press before that swaps the controls without taking a
        // picture.
        cameraProviderFuture.addListener(
            {
                val cameraProvider = cameraProviderFuture.get()
                val capture = ImageCapture.Builder().build()
                // Releasing earlier bindings first lets a recreated view bind again; binding to
                // viewLifecycleOwner ties the camera to this view rather than to the fragment.
                cameraProvider.unbindAll()
                cameraProvider.bindToLifecycle(
                    viewLifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, capture
                )
                imageCapture = capture
            }, ContextCompat.getMainExecutor(requireContext())
        )

        takePhotoBtn.onClick {
            val capture = imageCapture
            if (capture != null && capture.targetRotation != rotationFlow.value) {
                capture.targetRotation = rotationFlow.value
            }

            // Surface constants become degrees for consumers of imageRotation, e.g. ROTATION_90
            // gives 90f and any unknown value gives 0f.
            imageRotation = when (rotationFlow.value) {
                Surface.ROTATION_90 -> 90f
                Surface.ROTATION_180 -> 180f
                Surface.ROTATION_270 -> 270f
                else -> 0f
            }

            // This also resets photoCaptured to false before the new capture starts.
            showCaptureControls(false)
            imageCapture?.let { capture ->
                captureAnalyzer?.captureRequested = true
                capture.takePicture(cameraExecutor, CaptureCallback(this))
            }
        }

        retakeBtn.onClick {
            activity?.runOnUiThread {
                showCaptureControls(true)
            }
        }

        confirmPhotoBtn.isEnabled = true
        confirmPhotoBtn.onClick {
            if (photoCaptured.get()) {
                val bitmap = capturedBitmap ?: return@onClick
                // A mutable copy goes to the subclass, so changes to it leave capturedBitmap as it
                // was.
                onPhotoCaptured(with(bitmap) { copy(config, true) })
            } else {
                confirmPhotoBtn.isEnabled = false // will be enabled after show controls

                lifecycleScope.launch {
                    // Wait until the capture callback has marked the photo as taken
                    delay(50)
                    while (!photoCaptured.get())
                        delay(50)

                    // If the flag turns true while capturedBitmap is null, onPhotoCaptured is not
                    // called.
                    val bitmap = capturedBitmap ?: return@launch
                    onPhotoCaptured(with(bitmap) { copy(config, true) })
                }
            }
        }
    }

    abstract fun onPhotoCaptured(bitmap: Bitmap?)

    /**
     * A view of this screen's layout by id.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    /**
     * Collects the source while the screen is started; the camera screens follow lists that are
     * null until loaded, so nulls are skipped and the collector gets non-null values only.
     */
    protected fun <T : Any> collectFlowOnLifecycle(source: Flow<T?>, collector: suspend (value: T) -> Unit) =
        collectFlowOnLifecycle(this, source, collector)

    /**
     * Called on each animation frame with the current angle; subclasses may rotate more views.
     */
    protected open fun setButtonsRotation(rotate: Float) {
        confirmPhotoBtn.rotation = rotate
        retakeBtn.rotation = rotate
        skipBtn.rotation = rotate
    }

    open fun showCaptureControls(showTakePic: Boolean) {
        // Both branches clear the flag, so a later confirm waits for the next capture.
        photoCaptured.set(false)
        confirmPhotoBtn.isEnabled = true
        takePhotoBtn.visibility = if (showTakePic) View.VISIBLE else View.GONE
        retakeBtn.visibility = if (!showTakePic) View.VISIBLE else View.GONE
        confirmPhotoBtn.visibility = if (showTakePic) View.GONE else View.VISIBLE
        // The frozen picture of the last capture goes away with a retake.
        if (showTakePic) {
            // A PaintView in that slot is left visible.
            view?.findViewById<ImageView>(R.id.freezedPreview)?.takeIf { it !is PaintView }?.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next onViewCreated makes a fresh executor.
        cameraExecutor.shutdown()
    }

    companion object {
        const val INITIAL_MODE = 0
    }
}
