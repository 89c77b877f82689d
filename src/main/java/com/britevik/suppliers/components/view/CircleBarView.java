package com.britevik.suppliers.components.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

/**
 * Arc-shaped progress bar drawn with a sweep gradient and a dot at the end
 * of the progress; the progress is animated.
 */
public class CircleBarView extends View {

  private static final String TAG = "circle_bar";
  private Paint basePaint;
  private Paint progressPaint;
  private Paint dotPaint;
  private Paint dotBorderPaint;
  private int[] gradientColors;
  private SweepGradient sweepShader;
  private LinearGradient linearShader;
  private ProgressAnimation animation;
  private Paint trackPaint;
  private RectF arcBounds;
  private TextView textView;
  private LabelFormatter labelFormatter;

//  =============start=============
  //  Attributes and drawing state
  private float diameter;
  private float height;
  private int startAngle;
  private int defaultSize;
  private float strokeWidth;
  private float dotRadius;
  private float maxProgress;
  private float progressValue;
  private float sweepAngle;
  private float sweepRange;
  private int progressColor;
  private float ringRadius;
  private int trackColor;
  private int dotBorderColor;
  // Attributes we should calculate
  private float offsetX;
//  =============end=============

  public CircleBarView(Context context, AttributeSet attrs) {
    super(context, attrs);

    initAttributes(context, attrs);
  }
  
  /** 
   * Init the Attributes;
   * @param context Context
   * @param attrs   AttributeSet
   */
  private void initAttributes(Context context, AttributeSet attrs) {
    // Four stops for the sweep gradient; the first color fills both of the first two stops, so the
    // stretch before the arc start is flat.
    gradientColors = new int[4];

    // get the attributes from the Resources. The Style and the Theme
    TypedArray a = context.obtainStyledAttributes(attrs, com.britevik.suppliers.components.R.styleable.attrIdsGroup);
    // Each missing color falls back to the one before, so with none set the gradient is plain red.
    int defaultColor = a.getColor(com.britevik.suppliers.components.R.styleable.circleGradientColor1, Color.RED);
    int defaultColor2 = a.getColor(com.britevik.suppliers.components.R.styleable.circleGradientColor2, defaultColor);
    int defaultColor3 = a.getColor(com.britevik.suppliers.components.R.styleable.circleGradientColor3, defaultColor2);

    gradientColors[0] = defaultColor;
    gradientColors[1] = defaultColor;
    gradientColors[2] = defaultColor2;
    gradientColors[3] = defaultColor3;

    // gray for initializing
    trackColor = a.getColor(com.britevik.suppliers.components.R.styleable.circleTrackColor, Color.GRAY);

    // diameter is the chord between the two arc ends; height is how far the arc rises above that
    // chord.
    diameter = a.getDimension(com.britevik.suppliers.components.R.styleable.innerDiameter, dpToPx(context, 200));
    // the semi-circle height in y axis
    height = a.getDimension(com.britevik.suppliers.components.R.styleable.innerHeight, dpToPx(context, 80));

    strokeWidth = a.getDimension(com.britevik.suppliers.components.R.styleable.strokeWeight, dpToPx(context, 10));
    dotRadius = a.getDimension(com.britevik.suppliers.components.R.styleable.dotRadius, dpToPx(context, 5));
    ringRadius = a.getDimension(com.britevik.suppliers.components.R.styleable.outerRadius, dpToPx(context, 8.5f));
    progressColor = a.getColor(com.britevik.suppliers.components.R.styleable.progressColor, Color.RED);
    dotBorderColor = a.getColor(com.britevik.suppliers.components.R.styleable.dotBorderColor, Color.GREEN);
    // Divisor of every progress fraction, so it must not be zero.
    maxProgress = a.getInt(com.britevik.suppliers.components.R.styleable.maxProgress, 100);

    // free the attr
    a.recycle();

    // Set the base Paint without Shader
    basePaint = new Paint();
    basePaint.setStyle(Paint.Style.STROKE); // STROKE
    basePaint.setColor(Color.RED);

    progressPaint = new Paint();
    progressPaint.setStyle(Paint.Style.STROKE);
    progressPaint.setStrokeWidth(strokeWidth);
    progressPaint.setAntiAlias(true);
    progressPaint.setStrokeCap(Paint.Cap.ROUND);

    // the circle will move as the progress increased.
    dotPaint = new Paint(); // Fill
    dotPaint.setAntiAlias(true);
    dotPaint.setColor(progressColor);

    // 外边框.
    dotBorderPaint = new Paint();
    dotBorderPaint.setAntiAlias(true);
    // r g b  -> a;
    int dotBorderColorAlpha = Color.alpha(dotBorderColor);
    int dotBorderColorRed = Color.red(dotBorderColor);
    int dotBorderColorGreen = Color.green(dotBorderColor);
    int dotBorderColorBlue = Color.blue(dotBorderColor);
    dotBorderPaint.setColor(Color.rgb(dotBorderColorRed, dotBorderColorGreen, dotBorderColorBlue));
    dotBorderPaint.setAlpha(dotBorderColorAlpha);

    // Animation Fo the Progress.
    animation = new ProgressAnimation();

    // base track
    trackPaint = new Paint();
    trackPaint.setStyle(Paint.Style.STROKE);
    trackPaint.setColor(trackColor);
    trackPaint.setStrokeWidth(strokeWidth);
    trackPaint.setAntiAlias(true);
    trackPaint.setStrokeCap(Paint.Cap.ROUND);

    // Rect for the Arc Box.
    arcBounds = new RectF();

    defaultSize = dpToPx(context, 200);
  }

  //================DataChange===================
  public class ProgressAnimation extends Animation {
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
      super.applyTransformation(interpolatedTime, t);

      // Example: sweepRange 154, progressValue 50 of 100, halfway through (0.5) gives 38.5
      // degrees.
      sweepAngle = interpolatedTime * sweepRange * progressValue / maxProgress;
      // postInvalidate only schedules the redraw and may be called from any thread.
      postInvalidate();
      // The label follows the animation only when both a TextView and a formatter are present.
      if (textView != null && labelFormatter != null) {
        textView.setText(labelFormatter.format(interpolatedTime, progressValue, maxProgress));
      }
    }
  }

  //================Converter===================
  /**
   * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
   */
  public static int dpToPx(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds positive values to the nearest pixel: 5dp at density
    // 2.75 is 13.75, giving 14.
    return (int) (dpValue * scale + 0.5f);
  }

  /**
   * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
   */
  public static int pxToDp(Context context, float pxValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (pxValue / scale + 0.5f);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // the r of the circle
    float rCircleRadius = (diameter * diameter - 4 * height * height) / (8 * height);
    float rSectorRadius = rCircleRadius + height;

    // Half the arc angle: asin(100 / 102.5) is about 77.3, truncated to 77.
    int angle1 = (int) (Math.toDegrees(Math.asin(diameter / 2 / rSectorRadius)));
    // start point
    startAngle = 270 - angle1;
    sweepRange = 2 * angle1;

    // the sector radius in x axis
    double sectorWidth = Math.sqrt(Math.pow(rSectorRadius + ringRadius, 2) - Math.pow(rCircleRadius, 2));

    // final calculate the diff of the origin of the gauge and the x of one dot.
    float circleRadius = 2 * (ringRadius + diameter / 2);
    int measuredWidth = (int) (circleRadius + 0.5f);
    int measuredHeight = (int) (height + ringRadius + 0.5f + ringRadius);
    // How far the full circle reaches past each chord end: 102.5 - 100 = 2.5 in the example.
    // Subtracting it keeps the chord ends ringRadius from the side edges.
    offsetX = rSectorRadius - diameter / 2;

    setMeasuredDimension(measuredWidth, measuredHeight);

    // Below this size the bounds keep their previous value, empty on the first measure, and the
    // arcs draw nothing.
    if (Math.min(measuredWidth, measuredHeight) >= 2 * strokeWidth) {
      float bottomLeftX = ringRadius - strokeWidth / 2;
      // The circle's top sits ringRadius below the view top, and the chord ringRadius above the
      // bottom.
      arcBounds.set(bottomLeftX + strokeWidth / 2 - offsetX, bottomLeftX + strokeWidth / 2,
          bottomLeftX + strokeWidth / 2 + 2 * rSectorRadius - offsetX,
          bottomLeftX + strokeWidth / 2 + 2 * rSectorRadius);
    }
  }

  //================Drawing===================
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // the gauge, no frame
    canvas.drawArc(arcBounds, startAngle, sweepRange, false, this.trackPaint);

    float sRadius = 1.0f * arcBounds.width() / 2;

    // Built once, on the first draw, from progressValue at that moment; later animateProgress
    // calls do not move the gradient stops.
    if (sweepShader == null) {
      // progress
      float centerX = (arcBounds.left + arcBounds.right) / 2;
      float centerY = (arcBounds.top + arcBounds.bottom) / 2;

      // The gradient is rotated to begin 30 degrees before the arc start, so the stop at 30/360
      // lands exactly on startAngle.
      int rotateStart = startAngle - 30;
      int realStartAngle = 30;
      // followed by the paint (progress)
      float[] positions = new float[4];
      positions[0] = 0;
      positions[1] = 1f * realStartAngle / 360;
      // The second-to-last color is reached where the progress ends: (30 + 77) / 360, about 0.297,
      // in the example.
      positions[2] = 1f * (realStartAngle + sweepRange * progressValue / maxProgress) / 360;
      positions[3] = 1;

      sweepShader = new SweepGradient(centerX, centerY, gradientColors, positions);
      Matrix matrix = new Matrix();
      matrix.setRotate(rotateStart, centerX, centerY);
      sweepShader.setLocalMatrix(matrix);
      progressPaint.setShader(sweepShader);
    }
    // sweepAngle grows with the animation, so before it runs the progress arc has zero length.
    canvas.drawArc(arcBounds, startAngle, sweepAngle, false, progressPaint);

    // Draw the Progress Dot
    double angle = sweepAngle + (startAngle - 180);
    double xOriginPoint = Math.cos(Math.toRadians(angle));
    double yOriginPoint = Math.sin(Math.toRadians(angle));

    // ringRadius is the bounds' top, and their left once offsetX is subtracted, matching
    // arcBounds.
    float x1 = (float) (sRadius - xOriginPoint * sRadius + ringRadius); // align to the container
    float y1 = (float) (sRadius - yOriginPoint * sRadius + ringRadius);

    //  外圆
    canvas.drawCircle(x1 - offsetX, y1, ringRadius, dotBorderPaint);
    canvas.drawCircle(x1 - offsetX, y1, dotRadius, dotPaint);
  }

  //================Utils===================
  /**
   * When using {@code wrap_content}, this method represents the DefaultSize param.
   *
   * @param size: Default size value passed by the user.
   * @param measureSpec: Pass onMeasure() measureSpec params.
   * @return The size we should use.
   */
  private int resolveMeasuredSize(int size, int measureSpec) {
    int result = size;

    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);

    switch(specMode) {
      case MeasureSpec.UNSPECIFIED:
        result = size;
        break;
      case MeasureSpec.AT_MOST:
        result = Math.min(size, specSize);
        break;
      case MeasureSpec.EXACTLY:
        result = specSize;
        break;
    }
    return result;
  }

  //================Public===================
  /**
   * X of the point at the given fraction of the arc, moved outwards by distanceDp.
   */
  public float getPointX(float fraction, int distanceDp) {
    // Radius to the outer edge of the stroke; distanceDp pushes the point further out. fraction 0
    // is the arc start and 1 its end.
    float outerRadius = arcBounds.width() / 2 + strokeWidth / 2;
    return (float) (ringRadius - strokeWidth / 2 + outerRadius
        - Math.cos(Math.toRadians(startAngle - 180 + fraction * sweepRange)) * (outerRadius + dpToPx(getContext(), distanceDp))
        - offsetX);
  }

  /**
   * Y of the point at the given fraction of the arc, moved outwards by distanceDp.
   */
  public float getPointY(float fraction, int distanceDp) {
    float outerRadius = arcBounds.width() / 2 + strokeWidth / 2;
    return outerRadius + (ringRadius - strokeWidth / 2)
        - (float) Math.sin(Math.toRadians(startAngle - 180 + fraction * sweepRange)) * (dpToPx(getContext(), distanceDp) + outerRadius);
  }

  public void setTextView(TextView textView) {
    this.textView = textView;
  }

  public void setLabelFormatter(LabelFormatter labelFormatter) {
    this.labelFormatter = labelFormatter;
  }

  /**
   * Duration is in milliseconds; progress uses the same scale as maxProgress.
   */
  public void animateProgress(float progress, int timeInMilliSeconds) {
    animation.setDuration(timeInMilliSeconds);
    this.startAnimation(animation);
    progressValue = progress;
  }

  public interface LabelFormatter {
    /**
     * interFactor is the interpolated time passed to applyTransformation.
     */
    String format(float interFactor, float progressValue, float maxProgress);
  }

}
