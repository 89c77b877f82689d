/*
 * A slide-to-verify widget. The user drags a handle from the left edge to the right end, and the
 * touch trail is recorded. The trail is turned into JSON and passed to CaptchaViewModel together
 * with a per-instance session id and the CAPTCHA_ID manifest value. The result sets the status and
 * is reported through CaptchaCallback. mode decides both which touches are accepted and what is
 * drawn. moveOffset is written by the touch code and by the spring-back animator, and is read by
 * every draw method. onLayout must run first, because it sets touchRange and the shine gradient.
 * Reaching the end starts the spinner, whose start callback submits the trail.
 */
package com.zennoza.captcha.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Size
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import androidx.lifecycle.ViewModelProvider
import app.result.KeyResult
import com.zennoza.captcha.R
import com.zennoza.captcha.viewmodel.CaptchaViewModel
import com.google.gson.Gson
import java.math.BigDecimal
import java.util.concurrent.Executors
import util.dpToPx
import util.drawableToBitmap
import util.randomUuid
import util.roundDownTwoDecimals
import util.thinList

/** 滑块 */
class CaptchaDragView : ViewModelStoreOwnerView {
  constructor(context: Context?) : super(context)
  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  // 回调接口，用于将结果传给宿主App
  private var resultListener: CaptchaCallback? = null
  val TAG: String = "SimpleOnGestureListener"
  /**
   * Counts consecutive failed checks. A success resets it to 0. When a failure arrives with the
   * count already at 4, the widget switches to MANY_TIMES and the count returns to 0. So the first
   * four failures in a row each flash FAILING, and the fifth locks the widget until it is tapped.
   */
  private var failCount: Int = 0
  private lateinit var hintShineGradient : LinearGradient
  private val backgroundColor: Int = Color.parseColor("#E6E6E6")
  private val successColor: Int = Color.parseColor("#00C88C")
  private val failedColor: Int = Color.parseColor("#E64545")
  private val captchaTextColor: Int = Color.parseColor("#222222")
  private val captchaHintColor: Int = Color.parseColor("#888888")
  private val captchaCornerRadius = dpToPx(3f)
  private val captchaTouchWidth: Float = dpToPx(58f)
  private val captchaStatusSize: Int = dpToPx(30f).toInt()
  private val captchaActionSize: Int = dpToPx(16f).toInt()
  private val captchaSplitterSize: Float = dpToPx(4.5f)
  private val captchaSplitterMargin: Float = dpToPx(8f)
  /**
   * Horizontal handle offset in pixels, kept within 0..touchRange by the move handler and animated
   * back to 0 by refreshWithAnim.
   */
  private var moveOffset: Float = 0f
  private var touchRange = 0f  // 最大滑动的距离
  /**
   * Raw x of the accepted ACTION_DOWN. The drag offset is event.x minus this value, so the handle
   * keeps the grip point under the finger.
   */
  private var downX = 0f
  /**
   * Set only when a down lands on the handle in INITIAL. Cleared on reaching the end, so later
   * moves in the same gesture are ignored.
   */
  private var moveBgPressed: Boolean = false
  /**
   * Filled from the application's manifest meta-data in init; stays empty if the key or the
   * metadata bundle is absent.
   */
  private var captchaId = ""
  /**
   * Bounds of the start hint as measured with textShinePaint in onLayout. The shine gradient and
   * the shine travel range are both derived from them.
   */
  private val rectHintBounds = Rect()
  /**
   * Scratch bounds re-measured on every drawHint call for whichever hint text the current mode
   * shows.
   */
  private val rectSplitterBounds = Rect()
  private val backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.FILL
    color = Color.WHITE
  }
  private val stripPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = captchaHintColor
    // A 3px stroke is centred on the outline, so drawSlideStrip insets the handle rectangle by
    // 1.5px to keep the whole stroke inside the view.
    strokeWidth = 3f
    style = Paint.Style.STROKE
    strokeCap = Paint.Cap.ROUND
  }
  private val textShinePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    textSize = dpToPx(14f)
  }

  private val bitmapPaint: Paint by lazy {
    Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL_AND_STROKE }
  }

  private val splitterPaint: Paint by lazy {
    Paint(Paint.ANTI_ALIAS_FLAG).apply {
      style = Paint.Style.STROKE
      strokeWidth = dpToPx(1f)
    }
  }

  private val touchBgPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = backgroundColor
  }

  private val textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = captchaTextColor
    textSize = dpToPx(14f)
  }
  /**
   * Trail samples as raw view coordinates plus wall-clock milliseconds. The list is cleared when a
   * drag leaves INITIAL, so each submission covers one drag.
   */
  private val pointList = ArrayList<TimePointData>()
  private var mode: CaptchaStatus = CaptchaStatus.INITIAL // 初始状态
  private val captchaStartHint by lazy { context.getString(R.string.captcha_start_hint) }
  private val captchaCompleteHint by lazy { context.getString(R.string.captcha_complete_hint) }
  private val captchaConfirmHint by lazy { context.getString(R.string.captcha_confirm_hint) }
  private val captchaFailingHint by lazy { context.getString(R.string.captcha_failing_hint)  }
  private val captchaManyTimesHint by lazy { context.getString(R.string.captcha_many_times_hint) }
  /**
   * Translation applied to hintShineGradient. The shine animator moves it and drawHint applies it
   * on each frame.
   */
  private val textShineMatrix = Matrix()

  /**
   * ViewModelProvider(this) uses this view as its ViewModelStoreOwner, so the view model lives in
   * the store that the superclass provides.
   */
  private val checkCaptchaViewModel by lazy { ViewModelProvider(this).get(CaptchaViewModel::class.java) }

  // 页面UUID
  private val sessionId : String = randomUuid()

  // 添加成员变量用于存储动画显示句柄
  private var shineAnimator: ValueAnimator? = null

  /**
   * Reads the application's own metadata once, at construction.
   */
  init {
    val appInfo : ApplicationInfo = context.packageManager
      .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
    this.captchaId = appInfo.metaData?.getString("CAPTCHA_ID") ?: ""
    print(this.captchaId)
  }

  /**
   * Despite the name, this is the bitmap drawn rotating through spinnerMatrix while in CONFIRM.
   */
  private val touchBgBitmap: Bitmap by lazy {
    drawableToBitmap(context, R.drawable.captcha_refresh, Size(captchaActionSize, captchaActionSize))
  }

  private val resetBitmap: Bitmap by lazy {
    drawableToBitmap(context, R.drawable.captcha_retry, Size(captchaActionSize, captchaActionSize))
  }

  private val checkBitmap: Bitmap by lazy {
    drawableToBitmap(context, R.drawable.captcha_correct, Size(captchaStatusSize, captchaStatusSize))
  }

  private val errorBitmap: Bitmap by lazy {
    drawableToBitmap(context, R.drawable.captcha_failed, Size(captchaStatusSize, captchaStatusSize))
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent): Boolean {
    // The gesture detector runs first. When it reports a handled event, such as a down in
    // MANY_TIMES or a recognised single tap, the slide logic below is skipped for that event.
    val gestureResult = gestureDetector.onTouchEvent(event)
    if (gestureResult) {
      return gestureResult
    }
    when (event.action) {
      MotionEvent.ACTION_DOWN -> {
        // 只有在初始状态或等待状态才能滑动
        if (mode != CaptchaStatus.INITIAL && mode != CaptchaStatus.MANY_TIMES) {
          return false
        }
        // Only an INITIAL down that lands inside the handle's rest area starts a drag. Returning
        // false means the view receives no further events for that gesture.
        if (mode != CaptchaStatus.INITIAL || !isBgDrawable(PointF(event.x, event.y))) {
          return false
        }
        downX = event.x
        moveBgPressed = true
        return true
      }
      MotionEvent.ACTION_MOVE -> {
        // 只有在初始/隐藏动画状态，才允许滑动
        if (mode != CaptchaStatus.INITIAL && mode != CaptchaStatus.DRAGGING) {
          return false
        }
        if (!moveBgPressed) {
          return false
        }
        // Example: downX 30 and event.x 250 with touchRange 184 gives 220, which is clamped to
        // 184. A finger left of downX clamps to 0.
        var moveX = event.x - downX
        if (moveX > touchRange) {
          moveX = touchRange
        } else if (moveX < 0) {
          moveX = 0f
        }
        // 相同的偏移值不进行处理
        if (moveX == moveOffset) {
          return true
        }
        moveOffset = moveX
        // 向右拖动之后，动画提示即开始消失，状态由初始转为进行中
        if (mode == CaptchaStatus.INITIAL && moveOffset > 0) {
          mode = CaptchaStatus.DRAGGING
          stopShineAnimation()
          pointList.clear()
        }
        // Hitting the clamped maximum exactly is what triggers confirmation. The spinner start
        // also submits the trail, which at that moment does not yet include the current point;
        // that point is added just below.
        if (mode == CaptchaStatus.DRAGGING && moveOffset == touchRange) {
          mode = CaptchaStatus.CONFIRM
          startSpinnerAnimation()
          this.moveBgPressed = false
        }
        // 记录移动坐标值和时间戳
        pointList.add(TimePointData(event.x, event.y, System.currentTimeMillis()))
        invalidate()
      }
      MotionEvent.ACTION_UP -> {
        // 如果当前处于拖动进行中，回弹刷新
        if (mode == CaptchaStatus.DRAGGING) {
          // In CONFIRM or any later status, lifting the finger does nothing, so the handle stays
          // at the end until a result arrives.
          refreshWithAnim(moveOffset)
        }
      }
      MotionEvent.ACTION_CANCEL -> {
        // 取消触摸时回弹刷新
        if (mode == CaptchaStatus.DRAGGING) {
          refreshWithAnim(moveOffset)
        }
      }
      else -> {}
    }
    // MOVE, UP and CANCEL fall through to the default View handling after the slide logic has run.
    return super.onTouchEvent(event)
  }

  // 启动动画方法
  private fun startShineAnimation() {
    // 初始状态才播放此动画
    if (mode != CaptchaStatus.INITIAL) return
    shineAnimator?.cancel()
    // 根据提示文字尺寸计算动画范围 - 稍微扩展一些以确保完全覆盖
    val extraPadding = 50f // 额外的填充以确保完全覆盖
    // The shine sweeps from half the hint width plus 50px on the left to the same distance on the
    // right. Example: a 120px hint gives a translation range of -110 to 110.
    val startX = -rectHintBounds.width().toFloat() / 2 - extraPadding
    val endX = (rectHintBounds.width().toFloat() / 2) + extraPadding

    shineAnimator = ValueAnimator.ofFloat(startX, endX).apply {
      duration = 2500 // 动画持续时间
      interpolator = LinearInterpolator() // 线性插值器
      repeatCount = ValueAnimator.INFINITE // 无限重复
      addUpdateListener { animator ->
        val progress = animator.animatedValue as Float
        textShineMatrix.reset()
        // 只使用平移变换
        textShineMatrix.setTranslate(progress, 0f)
        invalidate() // 重新绘制
      }
    }
    shineAnimator?.start()
  }

  /**
   * Cancelling the spinner leaves spinnerMatrix at its last angle. Drawing uses that matrix only
   * while in CONFIRM.
   */
  private fun stopStartSpinnerAnimation() {
    spinnerAnimator?.cancel()
  }

  // 添加成员变量用于存储动画显示句柄
  private var spinnerAnimator: ValueAnimator? = null

  /**
   * Rebuilt on each spinner frame: a translation to the icon position followed by a rotation about
   * the icon centre.
   */
  private val spinnerMatrix = Matrix()

  // 添加停止动画的方法
  private fun stopShineAnimation() {
    shineAnimator?.cancel()
  }

  // 重置UI
  private fun reset() {
    // mode must become INITIAL before startShineAnimation runs, because that method returns early
    // in any other status.
    mode = CaptchaStatus.INITIAL
    downX = 0f
    moveOffset = 0f
    moveBgPressed = false
    invalidate()
    startShineAnimation()
  }

  // 提交行为轨迹
  private fun submitCaptcha() {
    // 轨迹点精简
    val trailPoints = thinList(pointList)
    // Each point in the list returned by thinList becomes [x, y, timestamp]. x and y go through
    // roundDownTwoDecimals and are built from their string form, so the BigDecimal keeps the
    // printed digits rather than a double's binary expansion.
    val trailPointList = trailPoints.map { mapPoint ->
      arrayOf(BigDecimal(roundDownTwoDecimals(mapPoint.posX).toString()),
              BigDecimal(roundDownTwoDecimals(mapPoint.posY).toString()),
              BigDecimal(mapPoint.timestamp))
    }.run {
      toTypedArray()
    }

    // Gson writes the array of arrays as nested JSON number arrays, for example
    // [[12.5,40.25,1000]].
    val jsonTrail = Gson().toJson(trailPointList)

    // Every result stops the spinner. Both SuccessRemote and SuccessLocal set COMPLETE and clear
    // failCount. SuccessRemote passes only the key to onKeyChanged, while SuccessLocal passes the
    // key and its message to onKeyError.
    checkCaptchaViewModel.observeCaptcha(jsonTrail, sessionId, captchaId).observeForever { checkData ->
      stopStartSpinnerAnimation()
      if (checkData is KeyResult.SuccessRemote) {
        val publicKey = checkData.key
        this.failCount = 0
        this.mode = CaptchaStatus.COMPLETE
        this.resultListener?.onKeyChanged(publicKey)
      }
      if (checkData is KeyResult.SuccessLocal) {
        val publicKey = checkData.key
        val cachedMessage = checkData.message
        this.failCount = 0
        this.mode = CaptchaStatus.COMPLETE
        this.resultListener?.onKeyError(publicKey, cachedMessage)
      }
      if (checkData is KeyResult.Failure) {
        val checkResult = checkData.checkResult
        val message = checkData.message
        // A Failure always reaches onResult. Only the non-locking branch schedules the return to
        // INITIAL; MANY_TIMES waits for a tap.
        if (this.failCount >= 4) {
          this.failCount = 0
          // 失败次数过多，需点击重试
          this.mode = CaptchaStatus.MANY_TIMES
          this.resultListener?.onResult(checkResult, message)
        } else {
          this.failCount++
          // 接口失败，拖动位置复位，等待用户下次拖动
          this.mode = CaptchaStatus.FAILING
          this.resultListener?.onResult(checkResult, message)
          scheduleStateReset()
        }
      }
      invalidate()
    }
  }

  /** 500ms后重置状态 */
  private fun scheduleStateReset() {
    // The delay runs on a worker thread. reset is then posted to the main looper, because it
    // changes view state and calls invalidate.
    val executorService = Executors.newSingleThreadExecutor()
    val mainHandler = Handler(Looper.getMainLooper())
    executorService.execute {
      Thread.sleep(500)
      mainHandler.post {
        reset()
      }
    }
  }

  /** 绘制箭头动画 */
  private fun drawArrow(canvas: Canvas) {
    // Draws three chevrons spaced captchaSplitterMargin apart around the handle centre, all
    // shifted by moveOffset. Each one is a two-segment path pointing right whose half-height
    // equals captchaSplitterSize.
    val path1 = Path()
    path1.moveTo(captchaTouchWidth / 2 - captchaSplitterSize / 2 + moveOffset,
            measuredHeight / 2 - captchaSplitterSize)
    path1.lineTo(captchaTouchWidth / 2 + captchaSplitterSize / 2 + moveOffset, measuredHeight / 2f)
    path1.lineTo(captchaTouchWidth / 2 - captchaSplitterSize / 2 + moveOffset,
            measuredHeight / 2 + captchaSplitterSize)
    canvas.drawPath(path1, splitterPaint)
    val path2 = Path()
    path2.moveTo(captchaTouchWidth / 2 - captchaSplitterSize / 2 - captchaSplitterMargin + moveOffset,
            measuredHeight / 2 - captchaSplitterSize)
    path2.lineTo(captchaTouchWidth / 2 + captchaSplitterSize / 2 - captchaSplitterMargin + moveOffset,
            measuredHeight / 2f)
    path2.lineTo(captchaTouchWidth / 2 - captchaSplitterSize / 2 - captchaSplitterMargin + moveOffset,
            measuredHeight / 2 + captchaSplitterSize)
    canvas.drawPath(path2, splitterPaint)
    val path3 = Path()
    path3.moveTo(captchaTouchWidth / 2 - captchaSplitterSize / 2 + captchaSplitterMargin + moveOffset,
            measuredHeight / 2 - captchaSplitterSize)
    path3.lineTo(captchaTouchWidth / 2 + captchaSplitterSize / 2 + captchaSplitterMargin + moveOffset,
            measuredHeight / 2f)
    path3.lineTo(captchaTouchWidth / 2 - captchaSplitterSize / 2 + captchaSplitterMargin + moveOffset,
            measuredHeight / 2 + captchaSplitterSize)
    canvas.drawPath(path3, splitterPaint)
  }

  /** 绘制确认中的旋转动画 */
  private fun startSpinnerAnimation() {
    val confirmBounds = Rect()
    textPaint.getTextBounds(captchaConfirmHint, 0, captchaConfirmHint.length, confirmBounds)
    // captchaActionSize is an Int, so (captchaActionSize - 20) / 2 uses integer division before
    // the result is mixed with floats.
    val spinnerCenterX = (width / 2f + confirmBounds.width() / 2f - (captchaActionSize - 20) / 2
            - captchaTouchWidth / 2)
    // Places the icon's top edge so that the icon is vertically centred. The rotation pivot in the
    // listener below uses height / 2 for the same reason.
    val spinnerCenterY = height / 2f - captchaActionSize / 2

    spinnerAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
      duration = 1000 // 动画持续时间
      repeatCount = ValueAnimator.INFINITE // 无限循环
      interpolator = LinearInterpolator() // 线性插值器
      addUpdateListener { animator ->
        val angle = animator.animatedValue as Float
        // 更新矩阵
        spinnerMatrix.reset()
        // Translating first and rotating about the icon centre makes the bitmap spin in place
        // instead of orbiting the view origin.
        spinnerMatrix.postTranslate(spinnerCenterX, spinnerCenterY)
        spinnerMatrix.postRotate(angle, spinnerCenterX + captchaActionSize / 2, height / 2f)
        invalidate() // 重新绘制
      }
      addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
          // 添加动画显示后，提交滑动轨迹
          submitCaptcha()
        }

        override fun onAnimationEnd(animator: Animator) {}
        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationRepeat(animator: Animator) {}
      })
    }
    spinnerAnimator?.start()
  }

  /** 刷新 */
  private fun refreshWithAnim(offset: Float) {
    val refreshAnim = ValueAnimator.ofFloat(offset, 0f) // 设置x轴动画属性
    refreshAnim.repeatCount = 0
    // The duration scales with the distance left to travel. Example: offset 92 with touchRange 184
    // gives 500ms, and an offset of 0 gives 0ms. On completion, reset restores INITIAL.
    refreshAnim.duration = (offset / touchRange * 1000).toLong()
    refreshAnim.addUpdateListener { animation ->
      moveOffset = animation.animatedValue as Float
      invalidate()
    }
    refreshAnim.addListener(object : Animator.AnimatorListener {
      //监听动画执行
      override fun onAnimationStart(animation: Animator) {}
      override fun onAnimationEnd(animation: Animator) {
        reset()
      }
      override fun onAnimationCancel(animation: Animator) {}
      override fun onAnimationRepeat(animation: Animator) {}
    })
    refreshAnim.start() //开始执行动画
  }

  /** 绘制滑块控件 */
  private fun drawSlideStrip(canvas: Canvas) {
    if (mode == CaptchaStatus.MANY_TIMES) {
      return
    }
    // The handle is a rounded rectangle as tall as the view and captchaTouchWidth wide, shifted by
    // moveOffset. A white fill is drawn first, then an outline tinted by status.
    val rect = RectF(1.5f + moveOffset, 1.5f, captchaTouchWidth + moveOffset - 1.5f,
            measuredHeight.toFloat() - 1.5f)
    canvas.drawRoundRect(rect, captchaCornerRadius, captchaCornerRadius, backgroundPaint)
    // This when covers every status with no else branch, so adding a CaptchaStatus value requires
    // a branch here, in drawBackground and in drawHint.
    stripPaint.color = when (mode) {
      CaptchaStatus.INITIAL -> this.captchaHintColor
      CaptchaStatus.DRAGGING, CaptchaStatus.COMPLETE, CaptchaStatus.CONFIRM -> this.successColor
      CaptchaStatus.FAILING, CaptchaStatus.MANY_TIMES -> this.failedColor
    }
    canvas.drawRoundRect(rect, captchaCornerRadius, captchaCornerRadius, stripPaint)

    // 绘制滑块状态
    drawStatus(canvas)
  }

  // 绘制滑块状态
  private fun drawStatus(canvas: Canvas) {
    // Arrows are shown while the handle can move or is confirming. COMPLETE and FAILING show a
    // centred status icon instead, and MANY_TIMES reaches here only if drawSlideStrip is changed.
    if (mode == CaptchaStatus.INITIAL || mode == CaptchaStatus.DRAGGING || mode == CaptchaStatus.CONFIRM) {
      splitterPaint.color = if (mode == CaptchaStatus.INITIAL) captchaHintColor else successColor
      drawArrow(canvas)
    } else if (mode == CaptchaStatus.COMPLETE) {
      val iconLeft = (captchaTouchWidth - captchaStatusSize) / 2 + moveOffset
      val iconTop = (height.toFloat() - captchaStatusSize) / 2
      canvas.drawBitmap(checkBitmap, iconLeft, iconTop, bitmapPaint)
    } else if (mode == CaptchaStatus.FAILING) {
      val iconLeft = (captchaTouchWidth - captchaStatusSize) / 2 + moveOffset
      val iconTop = (height.toFloat() - captchaStatusSize) / 2
      canvas.drawBitmap(errorBitmap, iconLeft, iconTop, bitmapPaint)
    }
  }

  /** 绘制背景色带和提示文字 */
  private fun drawBackground(canvas: Canvas) {
    // 绘制背景色带
    val circleBgColor = when (mode) {
      CaptchaStatus.INITIAL -> backgroundColor
      CaptchaStatus.DRAGGING, CaptchaStatus.COMPLETE, CaptchaStatus.CONFIRM -> successColor
      CaptchaStatus.FAILING, CaptchaStatus.MANY_TIMES -> failedColor
    }
    if (mode == CaptchaStatus.DRAGGING) {
      // 绘制滑过的色带层
      val rect1 = RectF(0f, 0f, moveOffset + captchaTouchWidth / 2, measuredHeight.toFloat())
      touchBgPaint.color = successColor
      canvas.drawRoundRect(rect1, captchaCornerRadius, captchaCornerRadius, touchBgPaint)
      // 绘制未滑过的色带层
      val rect2 = RectF(moveOffset + captchaTouchWidth / 2, 0f, width.toFloat(), measuredHeight.toFloat())
      touchBgPaint.color = backgroundColor
      canvas.drawRoundRect(rect2, captchaCornerRadius, captchaCornerRadius, touchBgPaint)
    } else {
      // 绘制整个色带层
      touchBgPaint.color = circleBgColor
      val rect = RectF(0f, 0f, width.toFloat(), measuredHeight.toFloat())
      canvas.drawRoundRect(rect, captchaCornerRadius, captchaCornerRadius, touchBgPaint)
    }
    // 绘制提示文字
    drawHint(canvas)
  }

  /** 绘制提示文字 */
  private fun drawHint(canvas: Canvas) {
    val touchHint = when (mode) {
      CaptchaStatus.INITIAL, CaptchaStatus.DRAGGING -> captchaStartHint
      CaptchaStatus.COMPLETE -> captchaCompleteHint
      CaptchaStatus.CONFIRM -> captchaConfirmHint
      CaptchaStatus.FAILING -> captchaFailingHint
      CaptchaStatus.MANY_TIMES -> captchaManyTimesHint
    }
    textPaint.getTextBounds(touchHint, 0, touchHint.length, rectSplitterBounds)
    // The baseline is height/2 minus the midpoint of the text bounds, which centres the glyphs
    // vertically. Example: top -20 and bottom 5 put the baseline 7.5px below the centre.
    // Horizontally, the hint is shifted right of centre by half the handle width while sliding and
    // left of centre by the same amount once finished.
    val textPointF = when (mode) {
      CaptchaStatus.INITIAL, CaptchaStatus.DRAGGING -> PointF(
              width / 2f - rectSplitterBounds.width() / 2f + captchaTouchWidth / 2,
              height / 2f - ((rectSplitterBounds.bottom + rectSplitterBounds.top) / 2f))
      CaptchaStatus.COMPLETE, CaptchaStatus.FAILING -> PointF(
              width / 2f - rectSplitterBounds.width() / 2f - captchaTouchWidth / 2,
              height / 2f - ((rectSplitterBounds.bottom + rectSplitterBounds.top) / 2f))
      // Shifts the text left by an extra (captchaActionSize + 20) / 2 so that the spinner fits to
      // its right. Example: a 32px icon gives a 26px shift.
      CaptchaStatus.CONFIRM -> PointF(
              width / 2f - rectSplitterBounds.width() / 2f - (captchaActionSize + 20) / 2 - captchaTouchWidth / 2,
              height / 2f - ((rectSplitterBounds.bottom + rectSplitterBounds.top) / 2f))
      CaptchaStatus.MANY_TIMES -> PointF(
              width / 2f - rectSplitterBounds.width() / 2f - (captchaActionSize + 20) / 2,
              height / 2f - ((rectSplitterBounds.bottom + rectSplitterBounds.top) / 2f))
    }

    // Only INITIAL draws through the shine shader. drawHint therefore relies on onLayout having
    // created hintShineGradient before the first draw in this status.
    if (mode == CaptchaStatus.INITIAL) {
      // 使用matrix设置shader的偏移
      hintShineGradient.setLocalMatrix(textShineMatrix)
      textShinePaint.shader = hintShineGradient
      canvas.drawText(touchHint, textPointF.x, textPointF.y, textShinePaint)
    } else {
      // 设置基础文字颜色
      textPaint.color = when (mode) {
        CaptchaStatus.INITIAL, CaptchaStatus.DRAGGING -> Color.BLACK
        else -> Color.WHITE
      }
      canvas.drawText(touchHint, textPointF.x, textPointF.y, textPaint)
    }

    // 滑动反转白色文字遮罩
    if (mode == CaptchaStatus.DRAGGING) {
      canvas.save()
      // Redraws the same hint in white, clipped to the filled part left of the handle centre. Text
      // over the success colour turns white while the rest stays black.
      canvas.clipRect(0, 0, (moveOffset + captchaTouchWidth / 2).toInt(), height)
      textPaint.color = Color.WHITE
      canvas.drawText(touchHint, textPointF.x, textPointF.y, textPaint)
      canvas.restore()
    }

    // 绘制满滑时的旋转动画
    if (mode == CaptchaStatus.CONFIRM) {
      canvas.drawBitmap(touchBgBitmap, spinnerMatrix, textPaint)
    } else if (mode == CaptchaStatus.MANY_TIMES) {
      // The retry icon sits 20px to the right of the text's measured width and is vertically
      // centred.
      canvas.drawBitmap(resetBitmap, textPointF.x + rectSplitterBounds.right - rectSplitterBounds.left + 20,
              (measuredHeight.toFloat() / 2) - captchaActionSize / 2, textPaint)
    }
  }

  // 先绘制背景，再绘制滑块
  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    drawBackground(canvas)
    drawSlideStrip(canvas)
  }

  @SuppressLint("DrawAllocation")
  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)
    // Maximum drag distance. Example: a 300px-wide view with a 116px handle gives a range of 184.
    touchRange = (width - captchaTouchWidth)
    textShinePaint.getTextBounds(captchaStartHint, 0, captchaStartHint.length, rectHintBounds)
    // 创建水平线性渐变，设置从左到右的渐变效果
    val startX = width / 2f - rectHintBounds.width() / 2f + captchaTouchWidth / 2
    val endX = startX + rectHintBounds.width()
    this.hintShineGradient = LinearGradient(startX, 0f, endX, 0f,
            intArrayOf(captchaTextColor, backgroundColor, captchaTextColor),
            floatArrayOf(0.25f, 0.5f, 0.75f), Shader.TileMode.CLAMP)
    // Each layout pass restarts the shine with the new bounds; startShineAnimation cancels any
    // previous animator.
    startShineAnimation()
  }

  /** 设置回调监听器 */
  fun setCaptchaCheckResultListener(captchaCheckResultListener: CaptchaCallback) {
    this.resultListener = captchaCheckResultListener
  }

  /** 触摸处于滑块范围内 */
  private fun isBgDrawable(pointF: PointF): Boolean {
    // Strict bounds against the handle's rest position, which is valid because drags start only in
    // INITIAL with the offset at 0.
    return pointF.x > 0 && pointF.x < captchaTouchWidth && pointF.y > 0 && pointF.y < height
  }

  /**
   * Public entry that returns the widget to INITIAL and restarts the shine, for example after the
   * host has used a result.
   */
  fun resetCaptcha() {
    this.reset()
  }

  private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
    override fun onDown(e: MotionEvent?): Boolean {
      // Claiming the down only in MANY_TIMES is what lets the tap below be recognised and reset
      // the locked widget.
      return mode == CaptchaStatus.MANY_TIMES
    }

    override fun onLongPress(e: MotionEvent?) {
      super.onLongPress(e)
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
      if (mode == CaptchaStatus.MANY_TIMES) {
        reset()
      }
      return true
    }
  }

  private val gestureDetector = GestureDetector(context, gestureListener)

  // 在视图分离时释放动画资源
  override fun onDetachedFromWindow() {
    // The spring-back animator is not kept in a field, so only the shine and the spinner are
    // cancelled here.
    super.onDetachedFromWindow()
    // 停止扫光动画和旋转动画
    stopShineAnimation()
    stopStartSpinnerAnimation()
  }
}
