/*
 * An image view that lays a freehand drawing layer over its picture. The layer is an ARGB bitmap
 * the size of the view, created in onSizeChanged, so touches do nothing until the view has been
 * laid out. Touch events build a smoothed path that is drawn onto the layer: red strokes in DRAW
 * mode, and clearing to transparent in any other mode except NONE, which ignores touches.
 * setImageBitmap turns the picture by photoRotation before storing it. imageBitmapCopy scales the
 * layer onto a copy of that picture and turns the result back.
 */
package com.ixbetra.core.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.abs
import kotlin.math.max
import paint.PaintMode

/**
 * 绘制窗口（画笔）
 */
class PaintView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    /************** 依赖的静态方法 **************/

    companion object {

        /**
         * 触摸移动的最小距离
         */
        private const val TOUCH_TOLERANCE = 4f

        /**
         * 创建画笔
         */
        private fun createPaint(color: Int, width: Float): Paint {
            // Round joins and caps give soft stroke ends, and STROKE style draws the path as a
            // line instead of filling it.
            val paint = Paint()
            paint.isAntiAlias = true
            paint.isDither = true
            paint.color = color
            paint.style = Paint.Style.STROKE
            paint.strokeJoin = Paint.Join.ROUND
            paint.strokeCap = Paint.Cap.ROUND
            paint.strokeWidth = width
            return paint
        }

    }

    /************** 内部属性 **************/
    /**
     * X 轴记录坐标
     */
    private var lastX = 0f
    /**
     * Y 轴记录坐标
     */
    private var lastY = 0f

    /**
     * 是否开始绘制
     */
    private var drawing = false
    /**
     * 需要旋转补偿的角度
     */
    var photoRotation = 0f

    /**
     * 绘制路径
     */
    private val strokePath = Path()
    /**
     * 绘制位图
     */
    private var paintBitmap: Bitmap? = null
    /**
     * 绘制画布
     */
    private var paintCanvas: Canvas? = null
    /**
     * 图像位图（初始的image，可以为空）
     */
    private var sourceBitmap: Bitmap? = null

    /**
     * 设置 Image
     */
    override fun setImageBitmap(bitmap: Bitmap?) {
        // 创建旋转后位图
        val rotated = if (photoRotation == 0F) bitmap else {
            // 如果设置了角度，做一次旋转
            bitmap?.let { bm ->
                Bitmap.createBitmap(
                    bm,
                    0,
                    0,
                    bm.width,
                    bm.height,
                    Matrix().apply { postRotate(photoRotation) },
                    true
                )
            }.also {
                // 回收位图，避免内存泄露
                bitmap?.recycle()
            }
        }
        // The rotation is applied when the bitmap is set, so photoRotation must be assigned first.
        // When the angle is non-zero, the caller's bitmap is recycled and must not be used again.
        super.setImageBitmap(rotated)
        sourceBitmap = rotated
    }

    /**
     * 绘制画布的模式
     */
    var mode = PaintMode.DRAW

    /**
     * 结束绘制
     */
    private fun finishStroke(): Boolean {
        // Returns false when no stroke is active, so callers know whether a redraw is needed.
        if (!drawing) {
            return false
        }
        drawing = false
        // quadTo stops at a midpoint, so this segment carries the path on to the last accepted
        // point.
        strokePath.lineTo(lastX, lastY)
        // 画笔
        val paint = if (mode != PaintMode.DRAW) erasePaint else strokePaint
        // If the layer canvas does not exist yet, the stroke is dropped.
        paintCanvas?.drawPath(strokePath, paint)
        strokePath.reset()
        return true
    }

    /**
     * 绘制画笔
     */
    private val strokePaint = createPaint(Color.RED, 12f)

    /**
     * 擦除画笔
     */
    private val erasePaint: Paint = createPaint(Color.TRANSPARENT, 100f).apply {
        // SRC_OUT with a transparent source color gives a transparent result wherever this paint
        // covers, so it clears the drawn pixels.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
    }

    /**
     * 绘制位图
     */
    private val bitmapPaint = Paint(Paint.DITHER_FLAG)

    /**
     * 获取经过绘制处理后的图像
     */
    val imageBitmapCopy: Bitmap?
        get() {
            // Before layout there is no layer, so the untouched source is returned.
            val paintBitmap = this.paintBitmap ?: return sourceBitmap
            val sourceBitmap = this.sourceBitmap ?: return null
            // 绘制缩放
            val scale = sourceBitmap.width.toFloat() / paintBitmap.width.toFloat()
            val scaleY = sourceBitmap.height.toFloat() / paintBitmap.height.toFloat()
            // The larger ratio makes the layer cover the whole source, centred by the later
            // translation. Example: a 2000x1000 source and a 1000x800 layer give ratios of 2 and
            // 1.25, so the scale is 2. Then dx = 0 and dy = 1000 - 1600 = -600, and a shift of
            // -300 trims 300 px from the top and the bottom.
            val maxScale = max(scale, scaleY)
            // 绘制位移
            val dx = sourceBitmap.width.toFloat() - maxScale * paintBitmap.width.toFloat()
            val dy = sourceBitmap.height.toFloat() - maxScale * paintBitmap.height.toFloat()
            // 复制源位图
            val resultBitmap = sourceBitmap.copy(sourceBitmap.config, true)
            // 开始绘制，创建变换矩阵
            val matrix = Matrix()
            matrix.setScale(maxScale, maxScale)
            matrix.postTranslate(dx / 2, dy / 2)
            val canvas = Canvas(resultBitmap)
            canvas.drawBitmap(paintBitmap, matrix, bitmapPaint)
            // 旋转角度
            if (photoRotation != 0F) {
                // Turning by the negative angle undoes the rotation applied in setImageBitmap.
                return resultBitmap.run {
                    Bitmap.createBitmap(
                        this,
                        0,
                        0,
                        width,
                        height,
                        Matrix().apply {
                            postRotate(-photoRotation)
                        },
                        true
                    )
                }
            }
            return resultBitmap
        }

    /************** 重写的方法 **************/

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The layer is drawn at the view origin in view pixels, over whatever image the base class
        // drew.
        paintBitmap?.let { canvas.drawBitmap(it, 0F, 0F, bitmapPaint) }
    }

    override fun onTouchEvent(evt: MotionEvent): Boolean {
        // 图像大小
        val bitmap = paintBitmap ?: return false
        // Returning false leaves touches unconsumed when the layer is missing or the mode is NONE.
        if (mode == PaintMode.NONE) {
            return false
        }
        val x = evt.x
        val y = evt.y
        // Only points strictly inside the layer are handled. Leaving the bounds ends any active
        // stroke in the else branch.
        if (x > 0 && x < bitmap.width && y > 0 && y < bitmap.height) {
            when (evt.action) {
                MotionEvent.ACTION_DOWN -> {
                    strokePath.reset()
                    // A stroke starts only when a source image is set as well.
                    if (paintBitmap != null && sourceBitmap != null) {
                        strokePath.moveTo(x, y)
                        lastX = x
                        lastY = y
                        drawing = true
                    }
                }
                // A move with no active stroke, for example a finger coming back inside the
                // bounds, starts a new stroke at that point.
                MotionEvent.ACTION_MOVE -> if (paintBitmap != null && sourceBitmap != null) {
                    if (!drawing) {
                        strokePath.reset()
                        if (paintBitmap != null && sourceBitmap != null) {
                            strokePath.moveTo(x, y)
                            lastX = x
                            lastY = y
                            drawing = true
                        }
                    }
                    val dx = abs(x - lastX)
                    val dy = abs(y - lastY)
                    // Moves under 4 px on both axes are skipped without updating lastX and lastY,
                    // so small moves add up. A move from (10,10) to (12,13) is ignored.
                    if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                        // The last point is the control point and the midpoint is the end, which
                        // smooths corners between samples.
                        strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
                        lastX = x
                        lastY = y
                    }
                    // 画笔
                    val paint = if (mode != PaintMode.DRAW) erasePaint else strokePaint
                    paintCanvas?.drawPath(strokePath, paint)
                } else if (drawing) {
                    // Without a source image, a move ends any stroke already in progress.
                    finishStroke()
                }
                // An up with no active stroke is consumed without a redraw.
                MotionEvent.ACTION_UP -> if (!finishStroke()) {
                    return true
                }
                else -> return true
            }
            // 再次刷新
            invalidate()
            return true
        } else {
            if (finishStroke()) {
                invalidate()
            }
        }
        // Touches outside the layer are not consumed.
        return false
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 如果位图出现改变
        paintBitmap?.let {
            // 如果没有被回收，并且保持了尺寸
            if (!it.isRecycled && it.width == width && it.height == height) {
                // An intact layer of the same size is kept, so the drawing survives.
                return
            }
        }
        // 创建新画布
        val newPaintBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // A new layer starts empty, so a size change discards what was drawn before.
        paintCanvas = Canvas(newPaintBitmap)
        paintBitmap = newPaintBitmap
    }
}
