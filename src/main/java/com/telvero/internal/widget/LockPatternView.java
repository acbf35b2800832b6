/*
 * Shows a square grid of gridLength × gridLength NodeDrawable cells and lets the user trace a path
 * across them. onMeasure keeps the view square, and onSizeChanged sets size so that initCells can
 * build the cells. The cells use bitmaps chosen by the shape setting in LockerSettings, plus an
 * optional image per cell loaded from app files. In practice mode, touch events append cells to
 * currentPath; on lift, finishPattern compares that path with pattern, highlights it as correct or
 * wrong and notifies the PatternListener. Outside practice mode, touches go to View and the stored
 * pattern is shown with highlightMode. onDraw first draws lines between the path's cell centers,
 * then draws every cell over them.
 */
package com.telvero.internal.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.selnedor.lib.Logger;
import com.telvero.internal.Point;
import com.telvero.locker.LockerSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A pattern lock widget allowing the user to specify a pattern by sweeping their
 * finger over the grid at runtime.
 */
public class LockPatternView extends View {

	/**
	 * Side length in pixels that the grid is laid out in. It starts at 50 and is replaced by the
	 * smaller view dimension in onSizeChanged, just before initCells divides it into cells.
	 */
	protected int size;
	/**
	 * Cells per row and per column, set to 3 by the constructor. Every grid loop, the touch bounds
	 * check and the cropped file index depend on it.
	 */
	protected int gridLength;
	/**
	 * Indexed as cells[column][row], that is [x][y] of a grid Point. It stays a 0×0 array until
	 * the view first gets a non-zero size, which is why resetCells and highlightPath return early
	 * on length 0.
	 */
	protected NodeDrawable[][] cells;
	protected Paint paint;
	/**
	 * Cells touched in the current practice attempt, in order. Only setPracticeMode(true) creates
	 * it, so touch handling and clearPattern need that call first.
	 */
	protected List<Point> currentPath;
	/**
	 * Holds the same cells as currentPath, for the per-move test that keeps a cell from being
	 * added twice.
	 */
	protected Set<Point> visitedCells;
	/**
	 * Last finger position in view pixels. While drawing is true, onDraw draws a trailing segment
	 * from the last path cell to it.
	 */
	protected Point touchPoint;
	/**
	 * Scratch grid coordinate, recomputed on every touch event. The path and visitedCells each
	 * store a new Point copied from it, never this object.
	 */
	protected Point currentCell;
	protected boolean drawing;
	/**
	 * Set by finishPattern. When it is true, the next ACTION_DOWN clears the previous attempt
	 * before a new one starts.
	 */
	protected boolean complete;
	/**
	 * Pixel width of one cell, computed as size / gridLength with integer division, e.g. 300 / 3 =
	 * 100. Touch coordinates are also divided by it to get cell indices.
	 */
	protected int cellSize;
	/**
	 * A touch selects a cell only when its distance from the cell center, truncated to int, is
	 * below this value.
	 */
	protected int hitRadius;

	/**
	 * finishPattern chooses between wrongMode and correctMode; highlightMode is used to show the
	 * stored pattern outside practice mode.
	 */
	protected HighlightMode wrongMode;
	protected HighlightMode correctMode;
	protected HighlightMode highlightMode;

	/**
	 * Target pattern in grid coordinates. It starts as an empty list, and setPattern replaces the
	 * reference rather than copying the list.
	 */
	protected List<Point> pattern;
	/**
	 * In practice mode the view consumes touches and draws currentPath. Otherwise it passes
	 * touches to View and draws pattern.
	 */
	protected boolean practiceMode;
	protected Handler handler;

	/**
	 * Pulsed for 35 ms on each newly selected cell when tactileFeedbackEnabled is set.
	 */
	protected Vibrator vibrator;
	protected boolean tactileFeedbackEnabled;
	/**
	 * Scaled bitmaps handed to every cell of the grid, reassigned each time initCells runs.
	 */
	Bitmap borderBitmap, markBitmap, centerBitmap;
	Context context;

	/**
	 * Sets the pattern listener
	 *
	 * @param listener
	 */
	public void setOnPatternListener(PatternListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives start, cell-added, detected and cleared callbacks. It may stay null, and every call
	 * site checks for that.
	 */
	private PatternListener listener;

	/**
	 * Constructs a new LockPatternView.
	 *
	 * @param context The Android context
	 * @param attrs   Attribute set supplied from the layout definition
	 */
	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// Only plain starting values are set here; cells and bitmaps wait for a real size, so the
		// view can be configured before layout.
		size = 50;
		gridLength = 3;
		cells = new NodeDrawable[0][0];
		// With an empty list, drawing and highlighting the target do nothing until setPattern
		// supplies one.
		pattern = Collections.emptyList();
		highlightMode = new DefaultMode();
		touchPoint = new Point(-1, -1);
		currentCell = new Point(-1, -1);
		drawing = false;
		complete = false;
		wrongMode = new WrongMode();
		correctMode = new CorrectMode();
		handler = new Handler();
		vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

		// This single paint is used for the connecting lines; initCells sets its stroke width
		// relative to the cell size.
		paint = new Paint();
		paint.setColor(Color.LTGRAY);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Releases the bitmaps held by each cell and the shared mark and border bitmaps. Any
		// exception or OutOfMemoryError is logged instead of escaping the detach callback.
		super.onDetachedFromWindow();
		try {
			for (int y = 0; y < gridLength; ++y) {
				for (int x = 0; x < gridLength; ++x) {
					cells[x][y].recycle();
				}
			}
			if (markBitmap != null) {
				markBitmap.recycle();
			}
			if (borderBitmap != null) {
				borderBitmap.recycle();
			}
		} catch (Exception | OutOfMemoryError ex) {
			Logger.log(ex);
		}
	}

	/**
	 * Initializes the cells grid data structure.
	 */
	private void initCells() {
		try {
			// A new array replaces the previous grid on every size change. Because cellSize uses
			// integer division, size 300 gives 100 px cells, and size 301 also gives 100 px with
			// one pixel to spare.
			cells = new NodeDrawable[gridLength][gridLength];
			cellSize = size / gridLength;
			boolean isNeedCloseCenter;
			float scale = 0.75f;

			// The line stroke is a tenth of the drawn radius: for cellSize 100 the radius is 75
			// and the stroke is 7.5 px.
			paint.setStrokeWidth(cellSize * scale * 0.1f);
			float radius = cellSize * scale;
			// The cast applies to radius before doubling, so a radius of 75.6 gives 75 * 2 = 150
			// px square bitmaps.
			int bitmapResolution = (int) radius * 2;

			// The setting is read each time the grid is built, so a changed shape only shows after
			// the next size change rebuilds the cells.
			int shape = LockerSettings.getInstance(context).getSelectedShape();
			Bitmap unscaledMarkBitmap, unscaledBorderBitmap, unscaledCenterBitmap;
			// Each shape value picks its mark, border and center drawables; any value not listed,
			// including a negative one, falls to the last branch. Only shapes 0, 1 and 3 pass
			// isNeedCloseCenter as true.
			if (shape == 0) {
				// Each branch decodes three drawables at full size, then scales each one to a
				// bitmapResolution square without filtering, e.g. 150×150.
				unscaledMarkBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap1_mark);
				markBitmap = Bitmap.createScaledBitmap(unscaledMarkBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledBorderBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap1_border);
				borderBitmap = Bitmap.createScaledBitmap(unscaledBorderBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledCenterBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap1_center);
				centerBitmap = Bitmap.createScaledBitmap(unscaledCenterBitmap, bitmapResolution,
						bitmapResolution, false);


				isNeedCloseCenter = true;
			} else if (shape == 1) {
				unscaledMarkBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap2_mark);
				markBitmap = Bitmap.createScaledBitmap(unscaledMarkBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledBorderBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap2_border);
				borderBitmap = Bitmap.createScaledBitmap(unscaledBorderBitmap, bitmapResolution,
						bitmapResolution, false);
				// Branches 2 and 4 use their own center drawable; every other branch, this one
				// included, reuses shap1_center.
				unscaledCenterBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap1_center);
				centerBitmap = Bitmap.createScaledBitmap(unscaledCenterBitmap, bitmapResolution,
						bitmapResolution, false);

				isNeedCloseCenter = true;
			} else if (shape == 2) {
				unscaledMarkBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap5_mark);
				markBitmap = Bitmap.createScaledBitmap(unscaledMarkBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledBorderBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap5_border);
				borderBitmap = Bitmap.createScaledBitmap(unscaledBorderBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledCenterBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap5_center);
				centerBitmap = Bitmap.createScaledBitmap(unscaledCenterBitmap, bitmapResolution,
						bitmapResolution, false);

				isNeedCloseCenter = false;
			} else if (shape == 3) {
				unscaledMarkBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap4_mark);
				markBitmap = Bitmap.createScaledBitmap(unscaledMarkBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledBorderBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap4_border);
				borderBitmap = Bitmap.createScaledBitmap(unscaledBorderBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledCenterBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap1_center);
				centerBitmap = Bitmap.createScaledBitmap(unscaledCenterBitmap, bitmapResolution,
						bitmapResolution, false);

				isNeedCloseCenter = true;
			} else if (shape == 4) {
				unscaledMarkBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap3_mark);
				markBitmap = Bitmap.createScaledBitmap(unscaledMarkBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledBorderBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap3_border);
				borderBitmap = Bitmap.createScaledBitmap(unscaledBorderBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledCenterBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap3_center);
				centerBitmap = Bitmap.createScaledBitmap(unscaledCenterBitmap, bitmapResolution,
						bitmapResolution, false);

				isNeedCloseCenter = false;
			} else if (shape == 5) {
				unscaledMarkBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap6_mark);
				markBitmap = Bitmap.createScaledBitmap(unscaledMarkBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledBorderBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap6_border);
				borderBitmap = Bitmap.createScaledBitmap(unscaledBorderBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledCenterBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap1_center);
				centerBitmap = Bitmap.createScaledBitmap(unscaledCenterBitmap, bitmapResolution,
						bitmapResolution, false);

				isNeedCloseCenter = false;
			} else if (shape == 6) {
				unscaledMarkBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap7_mark);
				markBitmap = Bitmap.createScaledBitmap(unscaledMarkBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledBorderBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap7_border);
				borderBitmap = Bitmap.createScaledBitmap(unscaledBorderBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledCenterBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap1_center);
				centerBitmap = Bitmap.createScaledBitmap(unscaledCenterBitmap, bitmapResolution,
						bitmapResolution, false);

				isNeedCloseCenter = false;
			} else if (shape == 7) {
				unscaledMarkBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap8_mark);
				markBitmap = Bitmap.createScaledBitmap(unscaledMarkBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledBorderBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap8_border);
				borderBitmap = Bitmap.createScaledBitmap(unscaledBorderBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledCenterBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap1_center);
				centerBitmap = Bitmap.createScaledBitmap(unscaledCenterBitmap, bitmapResolution,
						bitmapResolution, false);

				isNeedCloseCenter = false;
			} else if (shape == 8) {
				unscaledMarkBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap9_mark);
				markBitmap = Bitmap.createScaledBitmap(unscaledMarkBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledBorderBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap9_border);
				borderBitmap = Bitmap.createScaledBitmap(unscaledBorderBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledCenterBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap1_center);
				centerBitmap = Bitmap.createScaledBitmap(unscaledCenterBitmap, bitmapResolution,
						bitmapResolution, false);

				isNeedCloseCenter = false;
			} else if (shape == 9) {
				unscaledMarkBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap10_mark);
				markBitmap = Bitmap.createScaledBitmap(unscaledMarkBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledBorderBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap10_border);
				borderBitmap = Bitmap.createScaledBitmap(unscaledBorderBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledCenterBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap1_center);
				centerBitmap = Bitmap.createScaledBitmap(unscaledCenterBitmap, bitmapResolution,
						bitmapResolution, false);

				isNeedCloseCenter = false;
			} else if (shape == 10) {
				unscaledMarkBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap11_mark);
				markBitmap = Bitmap.createScaledBitmap(unscaledMarkBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledBorderBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap11_border);
				borderBitmap = Bitmap.createScaledBitmap(unscaledBorderBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledCenterBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap1_center);
				centerBitmap = Bitmap.createScaledBitmap(unscaledCenterBitmap, bitmapResolution,
						bitmapResolution, false);

				isNeedCloseCenter = false;
			} else if (shape == 11) {
				unscaledMarkBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap12_mark);
				markBitmap = Bitmap.createScaledBitmap(unscaledMarkBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledBorderBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap12_border);
				borderBitmap = Bitmap.createScaledBitmap(unscaledBorderBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledCenterBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap1_center);
				centerBitmap = Bitmap.createScaledBitmap(unscaledCenterBitmap, bitmapResolution,
						bitmapResolution, false);

				isNeedCloseCenter = false;
			} else if (shape == 12) {
				unscaledMarkBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap13_mark);
				markBitmap = Bitmap.createScaledBitmap(unscaledMarkBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledBorderBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap13_border);
				borderBitmap = Bitmap.createScaledBitmap(unscaledBorderBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledCenterBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap1_center);
				centerBitmap = Bitmap.createScaledBitmap(unscaledCenterBitmap, bitmapResolution,
						bitmapResolution, false);

				isNeedCloseCenter = false;
			} else if (shape == 13) {
				unscaledMarkBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap14_mark);
				markBitmap = Bitmap.createScaledBitmap(unscaledMarkBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledBorderBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap14_border);
				borderBitmap = Bitmap.createScaledBitmap(unscaledBorderBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledCenterBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap1_center);
				centerBitmap = Bitmap.createScaledBitmap(unscaledCenterBitmap, bitmapResolution,
						bitmapResolution, false);

				isNeedCloseCenter = false;
			} else if (shape == 14) {
				unscaledMarkBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap15_mark);
				markBitmap = Bitmap.createScaledBitmap(unscaledMarkBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledBorderBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap15_border);
				borderBitmap = Bitmap.createScaledBitmap(unscaledBorderBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledCenterBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap1_center);
				centerBitmap = Bitmap.createScaledBitmap(unscaledCenterBitmap, bitmapResolution,
						bitmapResolution, false);

				isNeedCloseCenter = false;
			} else if (shape == 15) {
				unscaledMarkBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap16_mark);
				markBitmap = Bitmap.createScaledBitmap(unscaledMarkBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledBorderBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap16_border);
				borderBitmap = Bitmap.createScaledBitmap(unscaledBorderBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledCenterBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap1_center);
				centerBitmap = Bitmap.createScaledBitmap(unscaledCenterBitmap, bitmapResolution,
						bitmapResolution, false);

				isNeedCloseCenter = false;
			} else if (shape == 16) {
				unscaledMarkBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap17_mark);
				markBitmap = Bitmap.createScaledBitmap(unscaledMarkBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledBorderBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap17_border);
				borderBitmap = Bitmap.createScaledBitmap(unscaledBorderBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledCenterBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap1_center);
				centerBitmap = Bitmap.createScaledBitmap(unscaledCenterBitmap, bitmapResolution,
						bitmapResolution, false);

				isNeedCloseCenter = false;
			} else if (shape == 17) {
				unscaledMarkBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap18_mark);
				markBitmap = Bitmap.createScaledBitmap(unscaledMarkBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledBorderBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap18_border);
				borderBitmap = Bitmap.createScaledBitmap(unscaledBorderBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledCenterBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap1_center);
				centerBitmap = Bitmap.createScaledBitmap(unscaledCenterBitmap, bitmapResolution,
						bitmapResolution, false);

				isNeedCloseCenter = false;
			} else if (shape == 18) {
				unscaledMarkBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap19_mark);
				markBitmap = Bitmap.createScaledBitmap(unscaledMarkBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledBorderBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap19_border);
				borderBitmap = Bitmap.createScaledBitmap(unscaledBorderBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledCenterBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap1_center);
				centerBitmap = Bitmap.createScaledBitmap(unscaledCenterBitmap, bitmapResolution,
						bitmapResolution, false);

				isNeedCloseCenter = false;
			} else {
				// In this fallback branch the mark bitmap is decoded from the set's center
				// drawable.
				unscaledMarkBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap20_center);
				markBitmap = Bitmap.createScaledBitmap(unscaledMarkBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledBorderBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap20_border);
				borderBitmap = Bitmap.createScaledBitmap(unscaledBorderBitmap, bitmapResolution,
						bitmapResolution, false);
				unscaledCenterBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.shap1_center);
				centerBitmap = Bitmap.createScaledBitmap(unscaledCenterBitmap, bitmapResolution,
						bitmapResolution, false);

				isNeedCloseCenter = false;
			}
			// Only the scaled copies are kept in the fields; the decoded originals are released
			// here, unless one already had the target side and is the kept copy itself.
			if (markBitmap != unscaledMarkBitmap) unscaledMarkBitmap.recycle();
			if (borderBitmap != unscaledBorderBitmap) unscaledBorderBitmap.recycle();
			if (centerBitmap != unscaledCenterBitmap) unscaledCenterBitmap.recycle();

			// The hit radius is half the drawn radius, so radius 75 gives 37. The offset of half a
			// cell puts centers at 50, 150 and 250 for 100 px cells.
			hitRadius = (int) (radius / 2.0f);
			int offset = cellSize / 2;

			// Initialize cells
			long start = System.currentTimeMillis();
			for (int row = 0; row < gridLength; ++row) {
				for (int column = 0; column < gridLength; ++column) {
					// Once building the grid has taken a second or more, MemoryUtil.releaseMemory
					// is called before each remaining cell.
					if (System.currentTimeMillis() - start >= 1000) {
						MemoryUtil.releaseMemory(getContext());
					}
					// Cell center in view pixels: column 2, row 1 with cellSize 100 gives (250,
					// 150).
					Point p = new Point(column * cellSize + offset, row * cellSize
							+ offset);
					cells[column][row] = new NodeDrawable(context, radius, p,
							isNeedCloseCenter, markBitmap, borderBitmap, centerBitmap);
					// Files are numbered column * gridLength + row, so column 1, row 2 of a 3×3
					// grid reads "cropped5" under the files directory's pattern folder. If the
					// file is absent, the cell keeps only the shared bitmaps.
					File destFile = new File(context.getFilesDir() + "/pattern/", "cropped" + (column * gridLength + row));
					if (destFile.exists()) {
						cells[column][row].loadImage(destFile.getPath());
					}
				}
			}
			// The new NodeDrawables carry none of the stages set on the old grid, so the stored
			// pattern is applied again here.
			if (!practiceMode) {
				highlightPath(pattern, highlightMode);
			}
		} catch (Exception | OutOfMemoryError ex) {
			Logger.log(ex);
		}
	}

	/**
	 * Resets the pattern cells to the non-active state. Before the first layout there are no
	 * cells, and initCells highlights the kept pattern once they exist.
	 */
	private void resetCells(List<Point> path) {
		if (cells.length == 0) return;
		for (Point p : path) {
			// Stage 0 is what cells leave a path with.
			cells[p.x][p.y].setStage(0);
		}
	}

	/**
	 * Highlights the specified pattern according to the provided mode.
	 */
	private void highlightPath(List<Point> path, HighlightMode mode) {
		if (cells.length == 0) return;
		// Each cell gets the stage its mode returns, so with DefaultMode every cell on the path
		// ends up at stage 1.
		for (int i = 0; i < path.size(); ++i) {
			Point c = path.get(i);
			NodeDrawable cell = cells[c.x][c.y];
			cell.setStage(mode.getCellState(cell, i, path.size(), c.x, c.y,
					gridLength));
			// Every cell except the last also gets an angle from atan2 of its center minus the
			// next cell's center. For example, (50, 50) followed by (150, 50) gives atan2(0, -100)
			// = π. The last cell's value is left as it was.
			if (i < path.size() - 1) {
				Point n = path.get(i + 1);
				Point o1 = cells[c.x][c.y].getCenter();
				Point o2 = cells[n.x][n.y].getCenter();
				float progress = (float) Math
						.atan2((o1.y - o2.y), (o1.x - o2.x));
				cells[c.x][c.y].setProgress(progress);
			}
		}
	}

	/**
	 * Appends a cell to the path.
	 */
	private void appendCell(List<Point> path, Point c) {
		// The new cell gets stage 1, and the previous last cell gets the same angle highlightPath
		// would compute. Adding happens before the callback, so the listener already sees c in the
		// path.
		NodeDrawable cell = cells[c.x][c.y];
		cell.setStage(1);
		if (path.size() > 0) {
			Point last = path.get(path.size() - 1);
			NodeDrawable l = cells[last.x][last.y];
			Point o1 = l.getCenter();
			Point o2 = cell.getCenter();
			float progress = (float) Math.atan2((o1.y - o2.y), (o1.x - o2.x));
			l.setProgress(progress);
		}
		path.add(c);
		if (listener != null) {
			listener.onPatternCellAdded(path);
		}
	}

	/**
	 * @return whether the drawn pattern has been completed
	 */
	public boolean isComplete() {
		return complete;
	}

	/**
	 * Concludes the pattern drawing.
	 */
	private void finishPattern() {
		complete = true;
		// Highlight the drawn pattern according to whether or not it matches
		// the defined pattern.
		HighlightMode mode = wrongMode;
		// List.equals needs the same length and, position by position, equal points, so the same
		// cells traced in another order count as wrong.
		if (currentPath.equals(pattern)) {
			mode = correctMode;
		}
		// This overwrites the stage 1 values set while drawing with 3 for a correct path or 4 for
		// a wrong one.
		highlightPath(currentPath, mode);
		if (listener != null) {
			listener.onPatternDetected(currentPath);
		}
	}

	/**
	 * Resets the view for a new pattern.
	 */
	public void clearPattern() {
		// Stages are reset before the list is emptied, because resetCells needs the old points.
		resetCells(currentPath);
		currentPath.clear();
		visitedCells.clear();
		complete = false;
		if (listener != null) {
			listener.onPatternCleared();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		List<Point> path = pattern;
		if (practiceMode) {
			path = currentPath;
		}

		// PathIterator yields pixel centers, so each line joins two cell centers. A one-cell path
		// draws no segment but still gets the trailing line to the finger while drawing.
		Iterator<Point> i = new PathIterator(path.iterator());
		if (i.hasNext()) {
			Point p2, p1;
			p2 = p1 = i.next();
			while (i.hasNext()) {
				p2 = i.next();
				canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
				p1 = p2;
			}
			// Give final connection to finger
			if (drawing) {
				canvas.drawLine(p2.x, p2.y, touchPoint.x, touchPoint.y, paint);
			}
		}
		// Draw all cells
		try {
			// Cells are drawn after the lines so they sit on top of them; a failure while drawing
			// is logged instead of thrown.
			for (int row = 0; row < gridLength; ++row) {
				for (int column = 0; column < gridLength; ++column) {
					cells[column][row].draw(canvas);
				}
			}
		} catch (Exception ex) {
			Logger.log(ex);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Outside practice mode the view leaves the gesture to View and records no path.
		if (!practiceMode) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps parent containers from taking over move events while a pattern is traced;
			// ACTION_UP releases this again.
			getParent().requestDisallowInterceptTouchEvent(true);
			// A finished attempt stays on screen until the next touch, which clears it first.
			if (complete) {
				clearPattern();
			}
			if (listener != null) {
				listener.onPatternStart();
			}
			drawing = true;
			// No break. We want this event to imply another event.
		case MotionEvent.ACTION_MOVE:
			float xf = event.getX();
			float yf = event.getY();
			touchPoint.x = (int) xf;
			touchPoint.y = (int) yf;
			// Integer division maps pixels to indices: (160, 40) with cellSize 100 gives cell (1,
			// 0). Java truncates toward zero, so x = -5 also gives column 0 and is left to the
			// distance test below.
			currentCell.x = touchPoint.x / cellSize;
			currentCell.y = touchPoint.y / cellSize;
			if (currentCell.x < 0 || currentCell.x >= gridLength
					|| currentCell.y < 0 || currentCell.y >= gridLength) {
				// Cell isn't valid
				break;
			}
			Point o1 = cells[currentCell.x][currentCell.y].getCenter();
			// Touch (160, 40) is about 14.1 px from center (150, 50), under a hitRadius of 37, so
			// the cell is selected. Point (199, 99) is about 69 px away, so a drag through the
			// corners between cells selects nothing there.
			double d = Math.sqrt(Math.pow((xf - o1.x), 2)
					+ Math.pow((yf - o1.y), 2));
			if ((int) d >= hitRadius || visitedCells.contains(currentCell)) {
				// Cell isn't active or was already visited
				break;
			}
			if (tactileFeedbackEnabled) {
				vibrator.vibrate(35);
			}
			// A copy is stored because currentCell is overwritten on the next event.
			Point c = new Point(currentCell);
			appendCell(currentPath, c);
			visitedCells.add(c);
			break;
		case MotionEvent.ACTION_UP:
			// Lifting always ends the attempt, even when no cell was selected; an empty path then
			// matches only an empty pattern.
			drawing = false;
			finishPattern();
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		// Other actions go to View and skip the redraw below.
		default:
			return super.onTouchEvent(event);
		}
		invalidate();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Keeps the view square. If neither dimension is specified it is 50×50; if only one is
		// specified, the other copies it; otherwise the smaller one wins, e.g. 720 and 1000 give
		// 720×720.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (widthMode == MeasureSpec.UNSPECIFIED
				&& heightMode == MeasureSpec.UNSPECIFIED) {
			setMeasuredDimension(50, 50);
			return;
		}
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			width = height;
		} else if (heightMode != MeasureSpec.UNSPECIFIED) {
			width = Math.min(width, height);
		}
		setMeasuredDimension(width, width);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero dimension is ignored, so cellSize, which later divides touch coordinates, is only
		// ever set from a real size.
		if (w != 0 && h != 0) {
			size = Math.min(w, h);
			initCells();
			if (!practiceMode) {
				highlightPath(pattern, highlightMode);
			}
		}
	}

	/**
	 * Sets the pattern that the user will be trying to duplicate.
	 */
	public void setPattern(final List<Point> pattern) {
		// The old pattern's cells are reset before the field is replaced, since they cannot be
		// found afterwards. The new pattern is highlighted whether or not practice mode is on.
		resetCells(this.pattern);
		highlightPath(pattern, highlightMode);
		this.pattern = pattern;
	}

	/**
	 * @return the pattern that the user will be trying to duplicate.
	 */
	public List<Point> getPattern() {
		return pattern;
	}

	/**
	 * @return the length of the grid
	 */
	public int getGridLength() {
		return gridLength;
	}

	/**
	 * Sets the highlight mode. This will also update the view if not in
	 * practice mode.
	 */
	public void setHighlightMode(final HighlightMode mode) {
		// Passes the current practiceMode, so in practice mode the new mode is only stored.
		updateHighlightMode(mode, practiceMode);
	}

	/**
	 * Sets the highlight mode and updates the view unless in practice mode.
	 */
	public void updateHighlightMode(final HighlightMode mode,
			boolean inPracticeMode) {
		// In practice mode the stored mode takes effect the next time the pattern is highlighted
		// outside it.
		highlightMode = mode;
		if (!inPracticeMode) {
			highlightPath(pattern, highlightMode);
		}
	}

	/**
	 * @return the current highlight mode of the drawn path.
	 */
	public HighlightMode getHighlightMode() {
		return highlightMode;
	}

	/**
	 * Sets the mode state of the view.
	 */
	public void setPracticeMode(boolean mode) {
		// Entering practice mode starts an empty path and visited set and clears the shown
		// pattern. Leaving it clears the traced path and shows the pattern again with
		// highlightMode.
		complete = false;
		practiceMode = mode;
		if (practiceMode) {
			currentPath = new ArrayList<Point>();
			visitedCells = new HashSet<Point>();
			resetCells(pattern);
		} else {
			resetCells(currentPath);
			highlightPath(pattern, highlightMode);
		}
	}

	/**
	 * @return whether the view is in practice mode
	 */
	public boolean getPracticeMode() {
		return practiceMode;
	}

	/**
	 * Sets whether or not tactile feedback is enabled for obtaining pattern
	 * points.
	 */
	public void setTactileFeedbackEnabled(boolean enabled) {
		tactileFeedbackEnabled = enabled;
	}

	/**
	 * @return <code>true</code> if tactile feedback is enabled
	 */
	public boolean getTactileFeedbackEnabled() {
		return tactileFeedbackEnabled;
	}

	/**
	 * The highlight mode of the pattern views grid. The grid may be shown as
	 * default, correct, or incorrect.
	 */
	public static interface HighlightMode {

		/**
		 * Returns the stage for one path cell. highlightPath passes the cell, its index in the
		 * path, the path length, its x and y, and gridLength, in that order.
		 */
		public int getCellState(NodeDrawable d, int n, int s, int x, int y,
								int l);
	}

	/**
	 * Represents the default mode, marking every cell of the path as active
	 */
	public static class DefaultMode implements HighlightMode {
		@Override
		public int getCellState(final NodeDrawable d, final int n, final int s,
								final int x, final int y, final int l) {
			// Every argument is ignored; all cells of the path get stage 1.
			return 1;
		}
	}

	/**
	 * Represent a correct pattern mode
	 */
	public static class CorrectMode implements HighlightMode {
		@Override
		public int getCellState(final NodeDrawable d, final int n, final int s,
								final int x, final int y, final int l) {
			// Every argument is ignored; all cells of a matching path get stage 3.
			return 3;
		}
	}

	/**
	 * Represents an incorrect pattern mode
	 */
	public static class WrongMode implements HighlightMode {
		@Override
		public int getCellState(final NodeDrawable d, final int n, final int s,
								final int x, final int y, final int l) {
			// Every argument is ignored; all cells of a non-matching path get stage 4.
			return 4;
		}
	}

	/**
	 * An iterator over the cell centers of a list of points
	 */
	private class PathIterator implements Iterator<Point> {
		private Iterator<Point> iterator;

		/**
		 * Constructs a new path iterator
		 *
		 * @param it The iterator
		 */
		public PathIterator(final Iterator<Point> it) {
			iterator = it;
		}

		@Override
		public boolean hasNext() {
			return iterator.hasNext();
		}

		/**
		 * Get the next cell center in the iterator
		 */
		public Point nextPoint() {
			Point p = iterator.next();
			// Maps a grid Point to its cell's pixel center by reading the current cells array.
			return cells[p.x][p.y].getCenter();
		}

		@Override
		public Point next() {
			return nextPoint();
		}

		@Override
		public void remove() {
			// Removing points through this iterator is not supported.
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Listeners for handling status callbacks about the pattern
	 */
	public static interface PatternListener {
		/**
		 * Called on ACTION_DOWN, after any finished attempt has been cleared and before the first
		 * cell is tested.
		 */
		public void onPatternStart();

		/**
		 * Called from clearPattern after the path, the visited set and the complete flag have been
		 * reset.
		 */
		public void onPatternCleared();

		/**
		 * Receives currentPath itself, not a copy, already holding the new cell.
		 */
		public void onPatternCellAdded(List<Point> pattern);

		/**
		 * Called after the correct or wrong highlight is applied, again with currentPath itself.
		 */
		public void onPatternDetected(List<Point> pattern);
	}
}
