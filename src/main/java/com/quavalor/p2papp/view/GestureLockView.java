/*
 * A 3x3 pattern-lock view in which touch events pick dots, onDraw renders them, and the finished
 * sequence goes to a listener. ACTION_DOWN clears the list and starts drawing, each MOVE and the
 * final UP add the dot under the finger if it is not yet chosen, and UP reports the indices as a
 * digit string. onTouchEvent and onDraw share the selected list and the last finger position.
 * While isDrawing is set, onDraw draws segments between consecutive dots plus a trailing line to
 * the finger.
 */
package com.quavalor.p2papp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanmezo.application.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码控件：3x3 个点，按下后拖动连接，抬起时把连过的点按顺序报告为字符串。
 * 点的编号按行排列，第一行为 0、1、2，第二行 3、4、5，第三行 6、7、8；点 i 的圆心在
 * ((i%3+0.5)*宽/3, (i/3+0.5)*高/3)。每个点只记一次。
 */
public class GestureLockView extends View {

	/**
	 * 手势绘制完成的监听
	 */
	public interface OnGestureFinishListener {
		/**
		 * @param pattern
		 *            连过的点的编号，例如 "01258"
		 */
		void onGestureFinish(String pattern);
	}

	/**
	 * Optional; when null, a finished gesture is not reported.
	 */
	private OnGestureFinishListener listener;

	/** 已连接的点，按连接顺序 */
	private List<Integer> selected = new ArrayList<Integer>();

	/** 手指当前位置，用于画最后一个点到手指的线 */
	private float moveX;
	private float moveY;
	/**
	 * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; only then is the line to the finger
	 * drawn.
	 */
	private boolean isDrawing;

	private Paint normalPaint;
	private Paint selectedPaint;
	private Paint linePaint;

	public GestureLockView(Context context) {
		super(context);
		init();
	}

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GestureLockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Stroke widths are in dp scaled by density, so the 2 dp ring is 2 px at density 1 and 6
		// px at density 3.
		float density = getResources().getDisplayMetrics().density;
		normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		normalPaint.setStyle(Paint.Style.STROKE);
		normalPaint.setStrokeWidth(2 * density);
		normalPaint.setColor(getResources().getColor(R.color.gray_969696));

		selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedPaint.setStyle(Paint.Style.FILL);
		selectedPaint.setColor(getResources().getColor(R.color.main_color));

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(4 * density);
		linePaint.setColor(getResources().getColor(R.color.main_color));
	}

	public void setOnGestureFinishListener(OnGestureFinishListener listener) {
		this.listener = listener;
	}

	/**
	 * 清除已绘制的手势
	 */
	public void clearPattern() {
		selected.clear();
		isDrawing = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 保持正方形
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// An unspecified axis takes the other axis's size, so the min below does not fall to that
		// axis's possibly zero size.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			height = width;
		}
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = height;
		}
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	private float centerX(int index) {
		return (index % 3 + 0.5f) * getWidth() / 3f;
	}

	private float centerY(int index) {
		return (index / 3 + 0.5f) * getHeight() / 3f;
	}

	private float radius() {
		// The drawn ring radius is 30% of one cell: a 300 px view has 100 px cells and 30 px
		// rings.
		return Math.min(getWidth(), getHeight()) / 3f * 0.3f;
	}

	/**
	 * 手指所在的点，不在任何点上返回 -1
	 */
	private int pointAt(float x, float y) {
		// 触摸范围比画出的圆稍大
		float touchRadius = Math.min(getWidth(), getHeight()) / 3f * 0.4f;
		// The touch radius is 40% of a cell, 40 px in a 300 px view; centres are a full cell
		// apart, so the hit areas of two dots never overlap and at most one dot can match.
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			if (dx * dx + dy * dy <= touchRadius * touchRadius) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		// Action values other than these four fall to default, which only records the finger
		// position and redraws.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			selected.clear();
			isDrawing = true;
			addPoint(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			addPoint(x, y);
			break;
		case MotionEvent.ACTION_UP:
			// isDrawing is cleared before the redraw so the trailing line to the finger
			// disappears; the lift position can still add a last dot.
			isDrawing = false;
			addPoint(x, y);
			invalidate();
			// A gesture that touched no dot reports nothing; indices 0 to 8 are single digits, so
			// the string length equals the number of dots.
			if (!selected.isEmpty() && listener != null) {
				StringBuilder pattern = new StringBuilder();
				for (Integer index : selected) {
					pattern.append(index);
				}
				listener.onGestureFinish(pattern.toString());
			}
			// Returning here leaves moveX and moveY at the last MOVE position.
			return true;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			return true;
		default:
			break;
		}
		moveX = x;
		moveY = y;
		invalidate();
		return true;
	}

	private void addPoint(float x, float y) {
		int index = pointAt(x, y);
		// Passing back over a chosen dot adds nothing, so that dot keeps its first place in the
		// reported string.
		if (index >= 0 && !selected.contains(index)) {
			selected.add(index);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Segments are drawn before the dots so the filled centres sit on top of the lines.
		float r = radius();
		// 连线
		for (int i = 1; i < selected.size(); i++) {
			int from = selected.get(i - 1);
			int to = selected.get(i);
			canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), linePaint);
		}
		// The trailing segment from the last dot to the finger is drawn only while a gesture is in
		// progress.
		if (isDrawing && !selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), moveX, moveY, linePaint);
		}
		// 点
		for (int i = 0; i < 9; i++) {
			canvas.drawCircle(centerX(i), centerY(i), r, normalPaint);
			if (selected.contains(i)) {
				// A chosen dot gets a filled centre one third of the ring radius.
				canvas.drawCircle(centerX(i), centerY(i), r / 3f, selectedPaint);
			}
		}
	}
}
