/*
 * Turns touches into a pattern: each point of a stroke maps to the cell whose inner circle holds
 * it, and new cells are added to pattern in the order they are reached. onTouchEvent runs the
 * gesture (down clears and starts, move adds, up reports, cancel clears), while onDraw paints the
 * dots, the path between the chosen cells and a tail to the finger. displayMode picks the colour,
 * and pathHidden hides the stroke except while a pattern is shown as Wrong.
 */
package com.norvarix.workspace.applock.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of cells. A stroke through the cells builds the pattern: the listener hears of its
 * first cell and, when the finger lifts, of all the cells in order.
 */
public class LockPatternView extends View {

	/**
	 * Each cell appears at most once, in stroke order.
	 */
	private final List<PatternCell> pattern = new ArrayList<PatternCell>();
	private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PatternListener listener;
	/**
	 * This is reset to Correct when a new stroke starts and by clearPattern.
	 */
	private PatternDisplayMode displayMode = PatternDisplayMode.Correct;
	private boolean inputEnabled = true;
	private boolean pathHidden;
	private boolean feedbackEnabled = true;
	/**
	 * True from the first cell of a stroke until the finger lifts or the stroke is cleared; a
	 * pattern is reported on up only while it is true.
	 */
	private boolean inProgress;
	/**
	 * The last touch point, used to draw the line from the last cell to the finger.
	 */
	private float touchX;
	private float touchY;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(PatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(PatternDisplayMode displayMode) {
		this.displayMode = displayMode;
		invalidate();
	}

	public void setPathHidden(boolean pathHidden) {
		this.pathHidden = pathHidden;
	}

	public void setFeedbackEnabled(boolean feedbackEnabled) {
		this.feedbackEnabled = feedbackEnabled;
	}

	public void enableInput() {
		inputEnabled = true;
	}

	public void disableInput() {
		inputEnabled = false;
	}

	/**
	 * This is also run as a delayed task after a wrong pattern; it does not notify the listener.
	 */
	public void clearPattern() {
		pattern.clear();
		inProgress = false;
		displayMode = PatternDisplayMode.Correct;
		invalidate();
	}

	/**
	 * A third of the width inside the padding: 300 px wide with no padding gives 100 px cells,
	 * with centres at 50, 150 and 250.
	 */
	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + (column + 0.5f) * cellWidth();
	}

	private float centerY(int row) {
		return getPaddingTop() + (row + 0.5f) * cellHeight();
	}

	// The cell whose inner circle (70% of the cell) holds the point, or null.
	private PatternCell cellAt(float x, float y) {
		int column = (int) ((x - getPaddingLeft()) / cellWidth());
		int row = (int) ((y - getPaddingTop()) / cellHeight());
		// The lower-bound test is needed because the int cast truncates toward zero, so a point
		// just left of the padding would give column 0, not -1.
		if (x < getPaddingLeft() || y < getPaddingTop() || row > 2 || column > 2) {
			return null;
		}
		// Example with 100 px cells and no padding: a touch at (130, 40) falls in row 0, column 1,
		// 20 and 10 px from the centre (150, 50); 500 is within 35 squared (1225), so the result
		// is cell (0, 1).
		float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
		float dx = x - centerX(column);
		float dy = y - centerY(row);
		return dx * dx + dy * dy <= radius * radius ? PatternCell.of(row, column) : null;
	}

	private void addCellAt(float x, float y) {
		PatternCell cell = cellAt(x, y);
		// Points in the gaps between circles, or on a cell already taken, add nothing, so a stroke
		// can cross a used cell without repeating it.
		if (cell == null || pattern.contains(cell)) {
			return;
		}
		if (!inProgress) {
			inProgress = true;
			displayMode = PatternDisplayMode.Correct;
			if (listener != null) {
				listener.onPatternStart();
			}
		}
		pattern.add(cell);
		if (feedbackEnabled) {
			// The flags make the buzz ignore the view and system haptic settings, so
			// feedbackEnabled alone decides.
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
							| HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the event go on to other views.
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down starts a fresh pattern; if it lands outside every cell, inProgress stays
			// false and the listener hears onPatternCleared.
			clearPattern();
			addCellAt(touchX, touchY);
			if (!inProgress && listener != null) {
				listener.onPatternCleared();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// One move event can batch several samples, and walking the history keeps a fast
			// stroke from skipping the cells between them.
			for (int i = 0; i < event.getHistorySize(); i++) {
				addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			addCellAt(touchX, touchY);
			break;
		case MotionEvent.ACTION_UP:
			// A stroke that never reached a cell reports nothing. The listener gets a copy, so a
			// later clear or stroke cannot change the list it holds; the cells stay on screen
			// until then.
			if (inProgress) {
				inProgress = false;
				if (listener != null) {
					listener.onPatternDetected(new ArrayList<PatternCell>(pattern));
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			if (listener != null) {
				listener.onPatternCleared();
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Dots take 20% of the smaller cell side as their radius, and the path is half that wide:
		// 100 px cells give a 20 px radius and a 10 px stroke.
		float radius = Math.min(cellWidth(), cellHeight()) * 0.2f;
		int color = displayMode == PatternDisplayMode.Wrong ? Color.RED : Color.GREEN;
		// A Wrong pattern is shown even when the path is hidden.
		boolean showPath = !pathHidden || displayMode == PatternDisplayMode.Wrong;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				boolean selected = showPath && pattern.contains(PatternCell.of(row, column));
				cellPaint.setColor(selected ? color : Color.LTGRAY);
				canvas.drawCircle(centerX(column), centerY(row), radius, cellPaint);
			}
		}
		if (!showPath || pattern.isEmpty()) {
			return;
		}
		pathPaint.setColor(color);
		pathPaint.setStrokeWidth(radius / 2);
		// Consecutive cells are joined in stroke order.
		for (int i = 1; i < pattern.size(); i++) {
			PatternCell from = pattern.get(i - 1);
			PatternCell to = pattern.get(i);
			canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), pathPaint);
		}
		if (inProgress) {
			PatternCell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, pathPaint);
		}
	}
}
