/*
 * Draws a square grid of pattern nodes and reports taps that land on one of them. When the view
 * gets a size, onSizeChanged stores the shorter side and loadStyle rebuilds every NodeDrawable
 * from one shape's scaled mark, border and center bitmaps, and may give each node its own picture
 * from app storage. onDraw maps the stored pattern, or the practice pattern, from grid coordinates
 * to node centers through PatternIterator, draws the connecting lines, then draws the nodes over
 * them. onTouchEvent consumes the whole gesture and, on release, calls the listener only if the
 * lift point is within hitRadius of its cell's center. Cells are indexed [column][row], and a
 * cell's number is column * gridLength + row.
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

public class SetPatternView extends View {
  
  /**
   * Declares no methods; the three implementations below are used only as values handed to
   * setHighlightMode and returned by getHighlightMode.
   */
  public interface HighlightMode {
    
  }
  
  public static class DefaultHighlightMode implements HighlightMode {
    
  }
  
  public static class CorrectHighlightMode implements HighlightMode {
    
  }
  
  public static class WrongHighlightMode implements HighlightMode {
    
  }
  
  /**
   * Pixel side of one cell, size / gridLength, recomputed by loadStyle and getNodeDiameter; it is
   * zero until one of them has run.
   */
  protected int cellSize;

  /**
   * onTouchEvent passes the index taken from the horizontal position first and the one from the
   * vertical position second.
   */
  public interface OnPatternListener {
    public void onCellHit(int row, int col);
  }
  
  Context context;
  /**
   * Indexed [column][row]; the first index grows with x and the second with y, matching how
   * loadStyle places node centers.
   */
  protected NodeDrawable[][] cells;
  /**
   * Points hold grid indexes, not pixels; x is the column and y the row, and PatternIterator turns
   * them into node centers.
   */
  protected List<Point> pattern;
  protected Paint paint;
  protected HighlightMode highlightMode;
  /**
   * Pixel position of the last release, in view coordinates.
   */
  protected Point touchPoint;
  /**
   * Column (x) and row (y) of the cell under touchPoint, found by integer division by cellSize.
   */
  protected Point touchCell;
  /**
   * Side in pixels of the square the grid fills, the smaller of the view's width and height once
   * sized.
   */
  protected int size;
  protected boolean drawingLine;
  protected int gridLength;
  protected boolean dirty;
  protected boolean tactileFeedbackEnabled;
  /**
   * Tap tolerance in pixels around a node center, half the node diameter.
   */
  protected int hitRadius;
  protected HighlightMode correctMode;
  protected HighlightMode wrongMode;
  protected boolean practiceMode;
  protected List<Point> practicePattern;
  protected Set<Point> practiceVisited;
  protected Handler handler;
  protected Vibrator vibrator;
  private OnPatternListener patternListener;
  
  public void setOnPatternListener(OnPatternListener patternListener) {
    this.patternListener = patternListener;
  }

  @Override
  protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      // cells starts as a 0 x 0 array, so before the first loadStyle there are no nodes to
      // release.
      if(gridLength > 0 && cells.length > 0)
      {
          for(int i = 0; i < gridLength; i++)
          {
              for(int j = 0; j < gridLength; j++)
              {
                  // Same [column][row] order used when the grid is built.
                  // A style load that failed partway leaves some nodes null.
                  NodeDrawable node = cells[j][i];
                  if (node != null) node.recycle();
              }
          }
      }
      
      // These bitmaps are shared by every node, so they are recycled once here, after the nodes.
      if(markBitmap != null)
          markBitmap.recycle();
      
      if(borderBitmap != null)
          borderBitmap.recycle();
  }

  
/* 
cells has width, height 
//*/
  @SuppressWarnings("deprecation")
  public SetPatternView(Context context,
      AttributeSet attrs) {
    // Until onSizeChanged runs, cells is empty and cellSize is zero; mask starts from the saved
    // shape setting, so the first sized build uses that shape.
    super(context, attrs);
    this.context = context;
    size            = 100;
    gridLength      = 3;
    cells           = new NodeDrawable[0][0];
    pattern         = Collections.emptyList();
    highlightMode   = new DefaultHighlightMode();
    touchPoint      = new Point(-1, -1);
    touchCell       = new Point(-1, -1);
    drawingLine     = false;
    dirty           = false;
    correctMode     = new CorrectHighlightMode();
    wrongMode       = new WrongHighlightMode();
    handler = new Handler();
    vibrator        = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    paint           = new Paint();
    paint.setColor(Color.LTGRAY);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    mask = LockerSettings.getInstance(context).getSelectedShape();
  }
  
  public float getNodeDiameter()
  {
      // Also refreshes cellSize as a side effect. With size 300 and gridLength 3, cellSize is 100
      // and the diameter 75.
      cellSize = size / gridLength;
      return cellSize * 0.75F;
  }
  
  int mask;
  public void setMask(int id)
  {
      // Rebuilds at once with the current size, then invalidate schedules a redraw with the new
      // nodes.
      mask = id;
      loadStyle(mask);
      invalidate();
  }
  
  /**
   * Loads shape 0 without changing mask, so a later refresh or resize goes back to the selected
   * shape.
   */
  private void resetStyle()
  {
      loadStyle(0);
  }
  
  /**
   * Shared by all nodes of the current grid and replaced on each loadStyle.
   */
  Bitmap markBitmap, borderBitmap, centerBitmap;
  /* 
* init with cordinate 
   */
  private void loadStyle(int id)
  {
      try{
      // A new array on every call; nodes from the previous build are dropped, not reused.
      cells = new NodeDrawable[gridLength][gridLength];
      cellSize = size / gridLength;
      // Worked sizes for size 300 and gridLength 3: cellSize 100, radius 75, stroke width 15,
      // hitRadius 37, and node centers at 50, 150 and 250 on each axis.
      float radius = cellSize * 0.75F;
      paint.setStrokeWidth(0.2F * radius);
      hitRadius = (int) (radius / 2);

      int cellOffset = cellSize / 2;
      
      boolean isNeedCloseCenter = false;
      Bitmap markBitmap1, borderBitmap1,centerBitmap1;
      // The cast applies to radius before the doubling, so radius 75.6 gives w 150, not 151.
      int w = (int)radius*2;
      // isNeedCloseCenter is true only for ids 0, 1 and 3, and is passed unchanged to every node.
      if (id == 0) {
          isNeedCloseCenter = true;
          markBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_mark);
          markBitmap = Bitmap.createScaledBitmap(markBitmap1, w, w, false);
          borderBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_border);
          borderBitmap = Bitmap.createScaledBitmap(borderBitmap1, w, w, false);
          centerBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
          centerBitmap = Bitmap.createScaledBitmap(centerBitmap1, w, w, false);
      } else if (id == 1) {
          markBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap2_mark);
          markBitmap = Bitmap.createScaledBitmap(markBitmap1, w, w, false);
          borderBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap2_border);
          borderBitmap = Bitmap.createScaledBitmap(borderBitmap1, w, w, false);
          centerBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
          centerBitmap = Bitmap.createScaledBitmap(centerBitmap1, w, w, false);
          isNeedCloseCenter = true;
      } else if (id == 2) {
          markBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap5_mark);
          markBitmap = Bitmap.createScaledBitmap(markBitmap1, w, w, false);
          borderBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap5_border);
          borderBitmap = Bitmap.createScaledBitmap(borderBitmap1, w, w, false);
          centerBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap5_center);
          centerBitmap = Bitmap.createScaledBitmap(centerBitmap1, w, w, false);
      } else if (id == 3) {
          markBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap4_mark);
          markBitmap = Bitmap.createScaledBitmap(markBitmap1, w, w, false);
          borderBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap4_border);
          borderBitmap = Bitmap.createScaledBitmap(borderBitmap1, w, w, false);
          centerBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
          centerBitmap = Bitmap.createScaledBitmap(centerBitmap1, w, w, false);
          isNeedCloseCenter = true;
      } else if (id == 4) {
          markBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap3_mark);
          markBitmap = Bitmap.createScaledBitmap(markBitmap1, w, w, false);
          borderBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap3_border);
          borderBitmap = Bitmap.createScaledBitmap(borderBitmap1, w, w, false);
          centerBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap3_center);
          centerBitmap = Bitmap.createScaledBitmap(centerBitmap1, w, w, false);
          isNeedCloseCenter = false;
      } else if (id == 5) {
          markBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap6_mark);
          markBitmap = Bitmap.createScaledBitmap(markBitmap1, w, w, false);
          borderBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap6_border);
          borderBitmap = Bitmap.createScaledBitmap(borderBitmap1, w, w, false);
          centerBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
          centerBitmap = Bitmap.createScaledBitmap(centerBitmap1, w, w, false);
          isNeedCloseCenter = false;
      } else if (id == 6) {
          markBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap7_mark);
          markBitmap = Bitmap.createScaledBitmap(markBitmap1, w, w, false);
          borderBitmap1 = BitmapFactory.decodeResource(context
                  .getResources(), R.drawable.shap7_border);
          borderBitmap = Bitmap.createScaledBitmap(borderBitmap1, w, w, false);
          centerBitmap1 = BitmapFactory.decodeResource(context
                  .getResources(), R.drawable.shap1_center);
          centerBitmap = Bitmap.createScaledBitmap(centerBitmap1, w, w, false);
          isNeedCloseCenter = false;
      } else if (id == 7) {
          markBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap8_mark);
          markBitmap = Bitmap.createScaledBitmap(markBitmap1, w, w, false);
          borderBitmap1 = BitmapFactory.decodeResource(context
                  .getResources(), R.drawable.shap8_border);
          borderBitmap = Bitmap.createScaledBitmap(borderBitmap1, w, w, false);
          centerBitmap1 = BitmapFactory.decodeResource(context
                  .getResources(), R.drawable.shap1_center);
          centerBitmap = Bitmap.createScaledBitmap(centerBitmap1, w, w, false);
          isNeedCloseCenter = false;
      } else if (id == 8) {
          markBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap9_mark);
          markBitmap = Bitmap.createScaledBitmap(markBitmap1, w, w, false);
          borderBitmap1 = BitmapFactory.decodeResource(context
                  .getResources(), R.drawable.shap9_border);
          borderBitmap = Bitmap.createScaledBitmap(borderBitmap1, w, w, false);
          centerBitmap1 = BitmapFactory.decodeResource(context
                  .getResources(), R.drawable.shap1_center);
          centerBitmap = Bitmap.createScaledBitmap(centerBitmap1, w, w, false);
          isNeedCloseCenter = false;
      } else if (id == 9) {
          markBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap10_mark);
          markBitmap = Bitmap.createScaledBitmap(markBitmap1, w, w, false);
          borderBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap10_border);
          borderBitmap = Bitmap.createScaledBitmap(borderBitmap1, w, w, false);
          centerBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
          centerBitmap = Bitmap.createScaledBitmap(centerBitmap1, w, w, false);
          isNeedCloseCenter = false;
      } else if (id == 10) {
          markBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap11_mark);
          markBitmap = Bitmap.createScaledBitmap(markBitmap1, w, w, false);
          borderBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap11_border);
          borderBitmap = Bitmap.createScaledBitmap(borderBitmap1, w, w, false);
          centerBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
          centerBitmap = Bitmap.createScaledBitmap(centerBitmap1, w, w, false);
          isNeedCloseCenter = false;
      } else if (id == 11) {
          markBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap12_mark);
          markBitmap = Bitmap.createScaledBitmap(markBitmap1, w, w, false);
          borderBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap12_border);
          borderBitmap = Bitmap.createScaledBitmap(borderBitmap1, w, w, false);
          centerBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
          centerBitmap = Bitmap.createScaledBitmap(centerBitmap1, w, w, false);
          isNeedCloseCenter = false;
      } else if (id == 12) {
          markBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap13_mark);
          markBitmap = Bitmap.createScaledBitmap(markBitmap1, w, w, false);
          borderBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap13_border);
          borderBitmap = Bitmap.createScaledBitmap(borderBitmap1, w, w, false);
          centerBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
          centerBitmap = Bitmap.createScaledBitmap(centerBitmap1, w, w, false);
          isNeedCloseCenter = false;
      } else if (id == 13) {
          markBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap14_mark);
          markBitmap = Bitmap.createScaledBitmap(markBitmap1, w, w, false);
          borderBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap14_border);
          borderBitmap = Bitmap.createScaledBitmap(borderBitmap1, w, w, false);
          centerBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
          centerBitmap = Bitmap.createScaledBitmap(centerBitmap1, w, w, false);
          isNeedCloseCenter = false;
      } else if (id == 14) {
          markBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap15_mark);
          markBitmap = Bitmap.createScaledBitmap(markBitmap1, w, w, false);
          borderBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap15_border);
          borderBitmap = Bitmap.createScaledBitmap(borderBitmap1, w, w, false);
          centerBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
          centerBitmap = Bitmap.createScaledBitmap(centerBitmap1, w, w, false);
          isNeedCloseCenter = false;
      } else if (id == 15) {
          markBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap16_mark);
          markBitmap = Bitmap.createScaledBitmap(markBitmap1, w, w, false);
          borderBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap16_border);
          borderBitmap = Bitmap.createScaledBitmap(borderBitmap1, w, w, false);
          centerBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
          centerBitmap = Bitmap.createScaledBitmap(centerBitmap1, w, w, false);
          isNeedCloseCenter = false;
      } else if (id == 16) {
          markBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap17_mark);
          markBitmap = Bitmap.createScaledBitmap(markBitmap1, w, w, false);
          borderBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap17_border);
          borderBitmap = Bitmap.createScaledBitmap(borderBitmap1, w, w, false);
          centerBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
          centerBitmap = Bitmap.createScaledBitmap(centerBitmap1, w, w, false);
          isNeedCloseCenter = false;
      } else if (id == 17) {
          markBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap18_mark);
          markBitmap = Bitmap.createScaledBitmap(markBitmap1, w, w, false);
          borderBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap18_border);
          borderBitmap = Bitmap.createScaledBitmap(borderBitmap1, w, w, false);
          centerBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
          centerBitmap = Bitmap.createScaledBitmap(centerBitmap1, w, w, false);
          isNeedCloseCenter = false;
      } else if (id == 18) {
          markBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap19_mark);
          markBitmap = Bitmap.createScaledBitmap(markBitmap1, w, w, false);
          borderBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap19_border);
          borderBitmap = Bitmap.createScaledBitmap(borderBitmap1, w, w, false);
          centerBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
          centerBitmap = Bitmap.createScaledBitmap(centerBitmap1, w, w, false);
          isNeedCloseCenter = false;
      } else {
          markBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap20_center);
          markBitmap = Bitmap.createScaledBitmap(markBitmap1, w, w, false);
          borderBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap20_border);
          borderBitmap = Bitmap.createScaledBitmap(borderBitmap1, w, w, false);
          centerBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.shap1_center);
          centerBitmap = Bitmap.createScaledBitmap(centerBitmap1, w, w, false);
          isNeedCloseCenter = false;
      }
      // The decoded originals are released once their scaled copies exist. Only the w x w copies
      // are kept in the fields; an original already w wide is the copy itself and is kept.
      if (markBitmap != markBitmap1) markBitmap1.recycle();
      if (borderBitmap != borderBitmap1) borderBitmap1.recycle();
      if (centerBitmap != centerBitmap1) centerBitmap1.recycle();
      // Measured once before the loop, so after the one-second mark each remaining cell triggers
      // the call below, not just the first.
      long start = System.currentTimeMillis();
      for (int i = 0; i < gridLength; i++) {
          for (int j = 0; j < gridLength; j++) {
              
              // release memory once building the grid has taken a second or more
              long elapsed = System.currentTimeMillis() - start;
              if(elapsed >= 1000)
              {
                  MemoryUtil.releaseMemory(getContext());
              }
              // The column index j sets x and the row index i sets y; with cellSize 100, column 2
              // row 0 is centered at (250, 50).
              int x = j * cellSize + cellOffset;
              int y = i * cellSize + cellOffset;
              Point point = new Point(x, y);

              cells[j][i] = new NodeDrawable(context,
                      radius, point, isNeedCloseCenter, markBitmap, borderBitmap, centerBitmap);

              // The file number is column * gridLength + row, the same numbering setCellImage
              // decodes; with gridLength 3, column 2 row 1 uses number 7.
              File f1 = new File(context.getFilesDir() + "/pattern/"
                      , "cropped" + ((j * gridLength) + i));

              File f2 = new File(context.getCacheDir(), "cropped_temp"
                      + ((j * gridLength) + i));
              File centerPicture = new File(context.getFilesDir()+ "/pattern/picture_add_center.png");
              // prefer the temporary crop, then the saved crop, then the shared center picture
              if (f2.exists()) {
                  Logger.info("F1 + ==========" + f2.getPath());
                  cells[j][i].loadImage(f2.getPath());
              } else if (f1.exists()) {
                  Logger.info("F1 Path + ==============" + f1.getPath());
                  cells[j][i].loadImage(f1.getPath());
              } else if (centerPicture.exists() && id != 4) {
                  cells[j][i].loadImage(centerPicture.getPath());
              }
          }
      }
      }catch(Exception e){
          Logger.error(e);
      }catch(OutOfMemoryError e){
          Logger.error(e);
      }
  }

  /**
   * A cellId of -1 means no cell. Otherwise cellId splits into column and row; with gridLength 3,
   * cellId 5 gives column 1, row 2.
   */
  public void setCellImage(String path, int cellId)
  {
      if(cellId != -1)
      {
          int col = cellId / getGridLength();
          int row = cellId % getGridLength();
          cells[col][row].loadImage(path);
          invalidate();
      }
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    // Practice mode swaps in practicePattern, which setPracticeMode(true) creates empty, so no
    // lines show until it has points.
    List<Point> pattern = this.pattern;
    if (practiceMode) {
      pattern = practicePattern;
    }
    // Each point from the wrapped iterator comes out as the pixel center of its node, so lines
    // join node centers.
    Iterator<Point> it = new PatternIterator(pattern.iterator());
    if (it.hasNext()) {
      Point last = it.next();
      while (it.hasNext()) {
        Point next = it.next();
        canvas.drawLine(
            last.x, last.y,
            next.x, next.y,
            paint);
        last = next;
      }
      // Extends a rubber-band line from the last node to the current touch position while
      // drawingLine is set.
      if (drawingLine) {
        canvas.drawLine(
            last.x, last.y,
            touchPoint.x, touchPoint.y,
            paint);
      }
    }
    
    // Nodes are drawn after the lines so they cover the line ends; an exception or out-of-memory
    // error while drawing is logged and the remaining nodes are skipped.
    try {
        for (int i = 0; i < gridLength; i++) {
          for (int j = 0; j < gridLength; j++) {
              cells[j][i].draw(canvas);
          }
        }
    } catch (Exception e) {
         Logger.error(e);
    } catch (OutOfMemoryError e) {
        Logger.error(e);
    }
  }
  
  /**
   * Adapts an iterator of grid points into one of node-center pixel points; the grid must be
   * built, since each point indexes cells directly.
   */
  private class PatternIterator
      implements Iterator<Point> {
    private Iterator<Point> it;
    
    public PatternIterator(Iterator<Point> it) {
      this.it = it;
    }

    @Override
    public boolean hasNext() {
      return this.it.hasNext();
    }

    @Override
    public Point next() {
      Point p = this.it.next();
      // p.x is the column and p.y the row, matching the [column][row] layout.
      return cells[p.x][p.y].getCenter();
    }

    @Override
    public void remove() {
      // Removal is refused because the wrapped pattern list is only read here.
      throw new UnsupportedOperationException();
    }
    
    /**
     * Same result as next.
     */
    public Point nextPoint() {
      return this.next();
    }
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent e) {
    // Returning true for down and move keeps this view receiving the gesture, so the up event
    // arrives; nothing is tracked until the finger lifts.
    switch (e.getAction()) {
    case MotionEvent.ACTION_DOWN:
    case MotionEvent.ACTION_MOVE:
      break;
    case MotionEvent.ACTION_UP:
      float x = e.getX();
      float y = e.getY();
      touchPoint.x = (int) x;
      touchPoint.y = (int) y;
      
      // Relies on cellSize set by loadStyle. With cellSize 100, a release at (160, 140) gives cell
      // (1, 1), whose center (150, 150) is about 14 pixels away, under hitRadius 37, so it counts
      // as a hit; (120, 110) is 50 pixels from that center and misses.
      this.touchCell.x = touchPoint.x / cellSize;
      this.touchCell.y = touchPoint.y / cellSize;
      // The null check covers nodes left unbuilt when loadStyle stopped partway.
      if (touchCell.x >= 0 && touchCell.x < gridLength
          && touchCell.y >= 0 && touchCell.y < gridLength
          && cells[touchCell.x][touchCell.y] != null) {
          Point p = cells[touchCell.x][touchCell.y].getCenter();
          double distance = Math.sqrt(Math.pow(x - p.x, 2) + Math.pow(y - p.y, 2));
          // The distance is truncated before the strict comparison, so 36.9 counts as 36 and hits
          // when hitRadius is 37.
          if ((int) distance < hitRadius && patternListener != null){
              patternListener.onCellHit(touchCell.x,touchCell.y);
          }
      }
      break;
    // Other actions, such as cancel, get the default handling and its return value.
    default:
      return super.onTouchEvent(e);
    }
    return true;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width     = MeasureSpec.getSize(widthMeasureSpec);
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int height    = MeasureSpec.getSize(heightMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    if (widthMode == MeasureSpec.UNSPECIFIED
        && heightMode == MeasureSpec.UNSPECIFIED) {
      width = 100;
      height = 100;
      this.setMeasuredDimension(width, height);
    } else if (widthMode != MeasureSpec.UNSPECIFIED
        && heightMode != MeasureSpec.UNSPECIFIED) {
      width = height = Math.min(width, height);
    } else if (widthMode == MeasureSpec.UNSPECIFIED) {
      width = height;
    } else if (heightMode == MeasureSpec.UNSPECIFIED) {
      height = width;
    }
    this.setMeasuredDimension(width, height);
  }
  
  @Override
  protected void onSizeChanged(int width, int height, int oldw, int oldh) {
    // The grid fills the largest square that fits, and the whole style is rebuilt so node bitmaps
    // match the new cell size.
    size = Math.min(width, height);
    loadStyle(mask);
  }
  
  /**
   * Stored as given and drawn on the next onDraw; every point must index an existing cell, since
   * onDraw looks it up outside its try block.
   */
  public void setPattern(List<Point> pattern) {
    this.pattern = pattern;  
  }
  
  public List<Point> getPattern() {
    return pattern;
  }
  
  public void refresh()
  {
      // Rebuilds the grid with the current shape and size, picking up any cell pictures saved
      // since the last build.
      loadStyle(mask);
  }
  
  /**
   * The old pattern is cleared because its points may lie outside the new grid, then the grid is
   * rebuilt at the new length with shape 0.
   */
  public void setGridLength(int gridLength) {
    this.gridLength = gridLength;
    pattern = Collections.emptyList();
    resetStyle();
  }
  
  public int getGridLength() {
    return gridLength;
  }
  
  public void setHighlightMode(HighlightMode highlightMode) {
    // Passes the current practice flag as the second argument.
    applyHighlightMode(highlightMode, practiceMode);
  }
  
  public void applyHighlightMode(HighlightMode highlightMode, boolean force) {
    // Only the mode is stored; the second argument is not used here.
    this.highlightMode = highlightMode;
  }
  
  public HighlightMode getHighlightMode() {
    return highlightMode;
  }
  
  public void setPracticeMode(boolean practiceMode) {
    // Turning practice on starts with an empty pattern and visited set; turning it off keeps the
    // old ones, but onDraw then uses pattern instead.
    this.dirty          = false;
    this.practiceMode   = practiceMode;
    if (practiceMode) {
      practicePattern = new ArrayList<Point>();
      practiceVisited = new HashSet<Point>();
    }
  }
  
  public boolean getPracticeMode() {
    return this.practiceMode;
  }
    
  public void setTactileFeedbackEnabled(boolean enableTactileFeedback) {
    // Only stored here and returned by getTactileFeedbackEnabled.
    this.tactileFeedbackEnabled = enableTactileFeedback;
  }
  
  public boolean getTactileFeedbackEnabled() {
    return this.tactileFeedbackEnabled;
  }
}
