package com.ralmemex.stockchart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import unnamed.ChartConfig;

/**
 * An extension to ListView that supports touch gestures to rearrange
 * items, or to remove items by dragging them to the side.
 *
 * The rows returned by the adapter must be {@link LinearLayout}s. While an
 * item is dragged, a translucent snapshot of its row follows the finger.
 */
public class TouchInterceptor extends ListView
{

	private ImageView dragView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private int dragPos;      // which item is being dragged
	private int srcPos;       // where was the dragged item originally
	private int removeMode;
	private int itemHeight;
	private int expandedHeight;
	private int touchOffsetX;
	private int touchOffsetY;
	private int rawOffsetX;
	private int rawOffsetY;
	private DragListener dragListener;
	private DropListener dropListener;
	private RemoveListener removeListener;
	private int upperBound;
	private int lowerBound;
	private int halfItemHeight;
	private GestureDetector gestureDetector;
	private static final int scrollSpeed = 4;
	private static final int NO_REMOVE_MODE = -1;
	private Rect hitRect = new Rect();
	private int listHeight;
	private Bitmap dragBitmap;
	private final int touchSlop;
	private Drawable trashcan;

	/**
	 * The row heights come from dimension resources. halfItemHeight is used by findDropPosition to
	 * shift its probe point.
	 */
	public TouchInterceptor(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		removeMode = NO_REMOVE_MODE;

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		Resources resources = getResources();
		itemHeight = resources.getDimensionPixelSize(R.dimen.normal_height);
		halfItemHeight = itemHeight / 2;
		expandedHeight = resources.getDimensionPixelSize(R.dimen.expanded_height);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{

		if (removeListener != null && gestureDetector == null)
		{
			if (removeMode == 0)
			{

				gestureDetector = new GestureDetector(getContext(), new
						GestureDetector.SimpleOnGestureListener()
				{
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY)
					{
						if (dragView != null)
						{
							if (velocityX > 1000)
							{
								Rect r = hitRect;
								dragView.getDrawingRect(r);
								if (e2.getX() > r.right * 2 / 3)
								{

									// fast fling right with release near the right edge of the screen
									stopDrag();
									removeListener.onRemove(srcPos);
									resetChildLayout(true);
								}
							}
							// flinging while dragging should have no effect
							return true;
						}
						return false;
					}
				}

				);
			}
		}

		if (dragListener != null || dropListener != null)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN :
				int x = (int) event.getX();
				int y = (int) event.getY();
				int itemnum = pointToPosition(x, y);
				if (itemnum == AdapterView.INVALID_POSITION)
				{
					break;
				}

				// The index is relative to the first visible row, because getChildAt only holds
				// on-screen rows. Rows must be LinearLayouts or this cast throws.
				LinearLayout item = (LinearLayout) getChildAt(itemnum - getFirstVisiblePosition());
				// touchOffset is where the finger sits inside the row. rawOffset converts list
				// coordinates to screen coordinates for the floating window. For example, a row
				// top of 200 and y 230 give touchOffsetY 30.
				touchOffsetX = x - item.getLeft();
				touchOffsetY = y - item.getTop();
				rawOffsetX = (int) event.getRawX() - x;
				rawOffsetY = (int) event.getRawY() - y;

				// A drag starts only when the touch lands right of ChartConfig.dragStartX minus 5
				// pixels. Other touches fall through to normal list handling.
				if(x > ChartConfig.dragStartX -5)
				{
					Bitmap bitmap;
					
					item.setDrawingCacheEnabled(true);
					
					// Copies the drawing cache, then paints white at alpha 100 over the copy to
					// lighten the snapshot.
					bitmap = Bitmap.createBitmap(item.getDrawingCache());
					Canvas canvas = new Canvas(bitmap);
					Paint paint = new Paint();
					paint.setColor(Color.WHITE);
					paint.setAlpha(100);
					canvas.drawPaint(paint);
					canvas.save();
					
					startDrag(bitmap, x, y);
					dragPos = itemnum;
					srcPos = dragPos;
					listHeight = getHeight();
					int touchSlop = this.touchSlop;
					// The scroll zones are the outer thirds, pushed out so the start point plus
					// touch slop is never inside them. For example, with height 900, y 100 and
					// slop 16, upperBound is min(84, 300) = 84 and lowerBound is max(116, 600) =
					// 600.
					upperBound = Math.min(y - touchSlop, listHeight / 3);
					lowerBound = Math.max(y + touchSlop, listHeight * 2 / 3);

					return false;
				}
				stopDrag();
				break;
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * A y above the list is retried one row lower and then stepped back one position. Returns
	 * INVALID_POSITION when no child is hit.
	 */
	private int findItemAt(int x, int y)
	{
		if (y < 0)
		{
			// retry one item height lower and step back one position
			int ret = findItemAt(x, y + itemHeight);
			if (ret > 0)
			{
				ret--;
				return ret;
			}
		}
		final Rect r = hitRect;
		for (int i = getChildCount() - 1; i >= 0; i--)
		{   
			// test each view in the list
			final View view = getChildAt(i);
			view.getHitRect(r);
			// is this view touched?
			if (r.contains(x, y))
			{
				return getFirstVisiblePosition() + i;
			}
		}
		return INVALID_POSITION;
	}

	/**
	 * Returns the target position. Hits at or above srcPos move one down, and a miss above the
	 * list becomes 0. For example, with srcPos 5, a hit on 3 returns 4.
	 */
	private int findDropPosition(int y)
	{   
		// use the center of the touched view as the touch point
		y -= touchOffsetY + halfItemHeight;
		int position = findItemAt(0, y);
		if (position >= 0)
		{
			if (position <= srcPos)
			{
				position += 1;
			}
		} else if (y < 0)
		{
			position = 0;
		}
		return position;
	}

	/**
	 * Updates the internal scroll boundaries.
	 */
	private void adjustBounds(int y)
	{

		// Once the finger has moved past a third, that bound snaps back to the plain third.
		if (y >= listHeight / 3)
		{
			upperBound = listHeight / 3;
		}
		if (y <= listHeight * 2 / 3)
		{
			lowerBound = listHeight * 2 / 3;
		}
	}

	/* 
	 * Restore size and visibility for all list items
	 */
	private void resetChildLayout(boolean invalidate)
	{

		// Walks children until getChildAt returns null. With invalidate, it rebinds the adapter
		// and restores the first position and its top offset, so the list does not jump.
		for (int i = 0;; i++)
		{
			View child = getChildAt(i);
			if (child == null)
			{
				if(invalidate)
				{
					int firstPos = getFirstVisiblePosition();
					int top = getChildAt(0).getTop();

					setAdapter(getAdapter());
					setSelectionFromTop(firstPos, top);
				}

				try
				{
					// Lays out again in case more rows now exist. If layout throws
					// IllegalStateException, the loop simply ends.
					layoutChildren();
					child = getChildAt(i);
				} catch (IllegalStateException e)
				{
					// ignored
				}
				if (child == null)
				{
					return;
				}
			}

			ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
			layoutParams.height = itemHeight;
			child.setLayoutParams(layoutParams);

			child.setVisibility(View.VISIBLE);
		}

	}

	/* Adjust visibility and size to make it appear as though
	 * an item is being dragged around and other items are making
	 * room for it:
	 * If dropping the item would result in it still being in the
	 * same place, then make the dragged list item invisible.
	 * 
	 * Otherwise, if the dragged list item is still on screen, make
	 * as small as possible and expand the item below the insert point.
	 * 
	 * If the dragged item is not on screen, only expand the item
	 * below the current insert point.
	 */
	private void updateItemVisibility()
	{
		int dragPos = this.dragPos;
		int firstPos = getFirstVisiblePosition();
		// i is the child to expand. When dragging below the source, it is one further down,
		// because the source row still takes up a slot.
		int i = dragPos - firstPos;
		if (this.dragPos > srcPos)
		{   
			i++;
		}
		int numheaders = getHeaderViewsCount();
		View first = getChildAt(srcPos - firstPos);
		ViewGroup.LayoutParams layoutParams = null; 
		int height;
		View current;
		int visibility;
		for (int j = 0; (current = getChildAt(j)) != null; j++)
		{
			height = itemHeight;
			visibility = View.VISIBLE;
			if (dragPos < numheaders && j == numheaders)
			{
				if (!current.equals(first))
				{
					height = expandedHeight;
				} else
				{
					visibility = View.INVISIBLE;
				}
			} else if (current.equals(first))
			{
				if (this.dragPos == srcPos || getPositionForView(current) == getCount() - 1)
				{
					visibility = View.INVISIBLE;
				} else
				{
					// A height of 1 rather than 0 collapses the source row while keeping it in the
					// layout.
					height = 1;
				}
			} else if (j == i && dragPos >= numheaders && dragPos < getCount() - 1)
			{
				height = expandedHeight;
			}

			layoutParams = current.getLayoutParams();
			layoutParams.height = height;
			current.setLayoutParams(layoutParams);
			current.setVisibility(visibility);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		if (gestureDetector != null)
		{
			gestureDetector.onTouchEvent(event);
		}
		if ((dragListener != null || dropListener != null) && dragView != null)
		{      
			int action = event.getAction(); 
			switch (action)
			{
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
				Rect r = hitRect;
				dragView.getDrawingRect(r);
				stopDrag();
				if (removeMode == 1 && event.getX() > r.right * 3 / 4)
				{   
					// slide item away
					if (removeListener != null)
					{
						removeListener.onRemove(srcPos);
					}
					resetChildLayout(true);
					break;
				}
				// A drop is reported only for a position inside the adapter range. Rows are then
				// restored without rebinding.
				if (dropListener != null && dragPos >= 0 && dragPos < getCount())
				{
					dropListener.onDrop(srcPos, dragPos);
				}
				resetChildLayout(false);
				break;

			case MotionEvent.ACTION_DOWN :
			case MotionEvent.ACTION_MOVE :
				int x = (int) event.getX();
				int y = (int) event.getY();
				updateDrag(x, y);
				int itemnum = findDropPosition(y);
				if (itemnum >= 0)
				{        
					if (action == MotionEvent.ACTION_DOWN || itemnum != dragPos)
					{
						if (dragListener != null)
						{
							dragListener.onDrag(dragPos, itemnum);
						}
						dragPos = itemnum;
						updateItemVisibility();
					}

					adjustBounds(y);
					int speed = 0;
					if (y > lowerBound)
					{   
						// scroll the list up a bit
						if (getLastVisiblePosition() < getCount() - 1)
						{
							// allow faster scrolling when close to the bottom
							speed = y > (listHeight + lowerBound) / 2 ? 16 : scrollSpeed;
						} else
						{
							speed = 1;
						}
					} else if (y < upperBound)
					{   
						// scroll the list down a bit, faster when close to the top
						int upSpeed = y < upperBound / 2 ? -16 : -scrollSpeed;
						// The list scrolls up only while it is not already showing its top.
						if (getFirstVisiblePosition() != 0 || getChildAt(0).getTop() < getPaddingTop())
						{
							speed = upSpeed;
						}
					}
					if (speed != 0)
					{
						smoothScrollBy(speed, 30);
					}
				}
				break;
			}

			return true;
		}
		return super.onTouchEvent(event);
	}

	/* Shows a floating, translucent copy of the dragged item.
	 */
	private void startDrag(Bitmap bm, int x, int y)
	{
		// Removes any earlier floating view before adding a new one.
		stopDrag();

		layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		layoutParams.x = x - touchOffsetX + rawOffsetX;
		layoutParams.y = y - touchOffsetY + rawOffsetY;

		layoutParams.alpha = 0.5f;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// The window is not touchable, so touches keep reaching the list. Its x and y are screen
		// coordinates.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.windowAnimations = 0;

		Context context = getContext();
		ImageView v = new ImageView(context);

		v.setPadding(0, 0, 0, 0);
		v.setImageBitmap(bm);
		// Kept so stopDrag can recycle it.
		dragBitmap = bm;

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(v, layoutParams);
		dragView = v;
	}

	/* Move the drag view
	 */
	private void updateDrag(int x, int y)
	{

		if (removeMode == 1)
		{
			int width = dragView.getWidth();
			int threshold = width / 2;
			float alpha = 1.0f;
			if (x > threshold)
			{
				alpha = (width - x) / (float) threshold;
			}
			layoutParams.alpha = alpha;
		}

		if (removeMode == 0 || removeMode == 2)
		{
			layoutParams.x = x - touchOffsetX + rawOffsetX;
		} else
		{
			layoutParams.x = 0;
		}

		// keep dragging vertically
		layoutParams.y = y - touchOffsetY + rawOffsetY;

		windowManager.updateViewLayout(dragView, layoutParams);

		if (trashcan != null)
		{
			int width = dragView.getWidth();
			// Level 2 is for the bottom quarter of the list. Level 1 is for a finger past a
			// quarter of the snapshot width.
			if (y > getHeight() * 3 / 4)
			{
				trashcan.setLevel(2);
			} else if (width > 0 && x > width / 4)
			{
				trashcan.setLevel(1);
			} else
			{
				trashcan.setLevel(0);
			}
		}
	}

	/* Removes the drag view and releases its bitmap
	 */
	private void stopDrag()
	{
		if (dragView != null)
		{
			dragView.setVisibility(GONE);
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(dragView);
			// The image is detached before the bitmap is recycled, so the view never draws a
			// recycled bitmap.
			dragView.setImageDrawable(null);
			dragView = null;
		}
		if (dragBitmap != null)
		{
			dragBitmap.recycle();
			dragBitmap = null;
		}
		if (trashcan != null)
		{
			trashcan.setLevel(0);
		}
	}

	/* Sets the trash can drawable
	 */
	public void setTrashcan(Drawable trash)
	{
		trashcan = trash;
		// Remove mode 2 makes the snapshot follow the finger horizontally in updateDrag.
		removeMode = 2;
	}



	/**
	 * Set the listener that will be notified when an item is 
	 * dragged.
	 * 
	 * @param l The listener that will be notified
	 */
	public void setDragListener(DragListener l)
	{
		dragListener = l;
	}

	/**
	 * Set the listener that will be notified when an item is 
	 * dropped.
	 * 
	 * @param l The listener that will be notified
	 */
	public void setDropListener(DropListener l)
	{
		dropListener = l;
	}

	/**
	 * Set the listener that will be notified when an item is 
	 * removed.
	 * 
	 * @param l The listener that will be notified
	 */
	public void setRemoveListener(RemoveListener l)
	{
		removeListener = l;
	}

	/**
	 * This listener is notified whenever an item in TouchInterceptor
	 * is removed.
	 *
	 */
	public interface RemoveListener {
		public void onRemove(int which);
	}

	/**
	 * This listener is notified whenever an item in TouchInterceptor
	 * is dropped.
	 */

	public interface DropListener
	{
		public void onDrop(int from, int to);
	}

	/**
	 * This listener is notified whenever an item in TouchInterceptor 
	 * is being dragged.
	 */
	public interface DragListener
	{
		public void onDrag(int from, int to);
	}
}
