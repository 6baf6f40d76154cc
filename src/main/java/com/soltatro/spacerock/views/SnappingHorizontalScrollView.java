/*
 * Pages a horizontal scroller one fixed-width item at a time. The touch listener records the raw
 * finger X at the first move of a drag, and on release compares it with the final X. It then steps
 * activeItem by at most one and smooth-scrolls to that item's offset. activeItem, activeView and
 * maxItem are shared by the touch handler, the fling handler and ItemsChanged, which re-derives
 * them after the content changes. The single child is expected to be a ViewGroup holding items
 * each itemWidth wide.
 */
package com.soltatro.spacerock.views;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

public class SnappingHorizontalScrollView extends HorizontalScrollView implements View.OnTouchListener, GestureDetector.OnGestureListener  {
	private GestureDetector gestureDetector;
	private int scrollTo = 0;
	private int maxItem = 0; 
	private int activeItem = 0;
	private float prevScrollX = 0; 
	private float currentScrollX;
	/**
	 * Stays true until the first ACTION_MOVE of a drag, meaning prevScrollX still needs the drag's
	 * starting X.
	 */
	private boolean start = true;
	private static final int SWIPE_PAGE_ON_FACTOR = 3;
	private static final int SWIPE_MIN_DISTANCE = 300;
	private static final int SWIPE_THRESHOLD_VELOCITY = 300;
	private int itemWidth = 0;
	private boolean flingDisable = true;				// don't currently support fling
	private View activeView = null;
	
	private ScrollToEndListener scrollToEndListener = null;

	final Handler handler = new Handler();
	
	public interface ScrollToEndListener {
		void onScrollToEnd(SnappingHorizontalScrollView s);
	}

	public SnappingHorizontalScrollView(Context context) {
		super(context);
		this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Only this constructor creates the gesture detector and installs the touch listener.
	 */
	public SnappingHorizontalScrollView(Context context, int maxItem, int itemWidth) {
		this(context);	
		this.maxItem = maxItem;
		this.itemWidth = itemWidth;
		gestureDetector = new GestureDetector(context, this);
		this.setOnTouchListener(this);
	}
	
	public void setScrollToEndListener(ScrollToEndListener scrollToEndListener) {
		this.scrollToEndListener = scrollToEndListener;
	}
	
	/**
	 * Deferred 20 ms on the handler so the child is measured before maxItem is recomputed, e.g.
	 * 900 px / 300 px items = 3.
	 */
	public void ItemsChanged () {
		final SnappingHorizontalScrollView view = this;
		handler.postDelayed(new Runnable()
		{
			 @Override
			 public void run() {
				 // calculate the number of items
				 View viewItem = view.getChildAt(0);
				 int measuredWidth = viewItem.getMeasuredWidth();
				 maxItem = measuredWidth/itemWidth; 
				 
				 ViewGroup layout = (ViewGroup)((ViewGroup) view).getChildAt(0);
				 for (int i=0; i<layout.getChildCount(); i++) {
					 View child = layout.getChildAt(i);
					 // Matching by identity keeps the same view selected when items before it are
					 // added or removed; the jump here is immediate, not smooth.
					 if (child == activeView) {
						 activeItem = i;
						 ((ViewGroup) view).scrollTo(activeItem * itemWidth + 1, 0);
						 return;
					 }
				 }
				 // simply round down if the active view not found
				 activeItem = ((ViewGroup) view).getScrollX()/itemWidth;
				 // activeView becomes whichever child now sits at that index, e.g. scrollX 601
				 // with 300 px items gives index 2.
				 activeView = ((ViewGroup)SnappingHorizontalScrollView.this.getChildAt(0)).getChildAt(activeItem);
			 }
		}, 20L);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean innerReturnValue;
		if (gestureDetector.onTouchEvent(event)) {
			innerReturnValue = true;
		} else {
			Boolean returnValue = gestureDetector.onTouchEvent(event);
			int scrollX = (int) event.getRawX();
			
			switch (event.getAction()) {
			case (MotionEvent.ACTION_UP):
	            // A release with no ACTION_MOVE leaves start true, so prevScrollX equals
	            // currentScrollX and the page does not change.
	            if (start) {
	                prevScrollX = scrollX;
	            }
	            start = true;
	            currentScrollX = scrollX;
	            
	            // calculate the scrollTo value
	            int minPagingScroll = itemWidth/SWIPE_PAGE_ON_FACTOR;
	            // The finger must travel more than a third of an item, e.g. over 100 px for
	            // itemWidth 300; a leftward drag advances and a rightward one goes back.
	            if (prevScrollX - currentScrollX > minPagingScroll) {
	            	if (activeItem < maxItem-1) {
	            		activeItem++;
	            	} else if (scrollToEndListener != null) {
	            			scrollToEndListener.onScrollToEnd(this);
	            	}
	            } else if (currentScrollX - prevScrollX > minPagingScroll) {
	            	if (activeItem > 0) {
	            		activeItem--;
	            	}
	            }
	            activeView = ((ViewGroup)this.getChildAt(0)).getChildAt(activeItem);
	            // Target is the item's left edge plus one, e.g. item 2 at 300 px gives 601.
	            scrollTo = activeItem * itemWidth + 1;
	            smoothScrollTo(scrollTo, 0);
	            // Returning true consumes the release, so the scroll view's own ACTION_UP handling
	            // does not run and only this snap applies.
	            return true; 
	                
			case (MotionEvent.ACTION_MOVE):
	            if (start) {
	                prevScrollX = scrollX;
					start = false;
	            }   
	            break;
	        }    
			innerReturnValue = returnValue; 
		}
		return innerReturnValue;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	// gives the direction of the fling
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		// While flingDisable is set this returns false before any paging; otherwise a fling must
		// span over 300 px at over 300 px/s to move one item.
		if (flingDisable)
			return false;
		if (event1 == null || event2 == null)
			return false;
		float ptx1 = event1.getX();
		float ptx2 = event2.getX();
		boolean swipe = false;
		if (ptx1 - ptx2 > SWIPE_MIN_DISTANCE	&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			if (activeItem < maxItem-1) {
        		activeItem++;
        	}
			swipe = true;
		} else if (ptx2 - ptx1 > SWIPE_MIN_DISTANCE	&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			if (activeItem > 0) {
        		activeItem--;
        	}
			swipe = true;
		}
		activeView = ((ViewGroup)this.getChildAt(0)).getChildAt(activeItem);
        scrollTo = activeItem * itemWidth + 1;
        smoothScrollTo(scrollTo, 0);
        return swipe; 
	}
	
	// if a view disappears, this allows us to recalculate the maxItem etc (via a post to go at the end of the queue)
	public void SetActiveView(View view) {
		activeView = view;
		ItemsChanged();
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

}
