// Stand-in for the support library's ViewPager (android.support.v4.view): a small working
// replacement that shows only the adapter's page at the current item and moves one page per
// horizontal swipe, without scroll animation.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps at most one page instantiated, with no neighbouring pages kept ready and no startUpdate,
 * finishUpdate or setPrimaryItem calls, unlike the library; onPageScrolled is never called.
 */
public class ViewPager extends ViewGroup {
	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private static final float SWIPE_PX = 50f;

	private final List<OnPageChangeListener> listeners = new ArrayList<>();
	private PagerAdapter adapter;
	private int curItem;
	// The page object of the shown item, and whether one is shown at all.
	private Object shownObject;
	private boolean showing;
	private float downX;
	private boolean tracking;

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(PagerAdapter newAdapter) {
		if (adapter != null) {
			dropPage();
			adapter.pager = null;
		}
		adapter = newAdapter;
		curItem = 0;
		if (adapter != null) {
			adapter.pager = this;
			if (adapter.getCount() > 0) {
				showPage(0);
			}
		}
		requestLayout();
	}

	public PagerAdapter getAdapter() {
		return adapter;
	}

	public void setCurrentItem(int item) {
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		if (count <= 0) {
			return;
		}
		int target = Math.max(0, Math.min(item, count - 1));
		if (target == curItem && showing) {
			return;
		}
		dropPage();
		curItem = target;
		showPage(target);
		requestLayout();
		for (OnPageChangeListener l : new ArrayList<>(listeners)) {
			l.onPageScrollStateChanged(SCROLL_STATE_SETTLING);
			l.onPageSelected(target);
			l.onPageScrollStateChanged(SCROLL_STATE_IDLE);
		}
	}

	public int getCurrentItem() {
		return curItem;
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	// Called by PagerAdapter.notifyDataSetChanged().
	void dataSetChanged() {
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		int item = Math.max(0, Math.min(curItem, count - 1));
		boolean remake = !showing || shownObject == null || item != curItem
				|| adapter.getItemPosition(shownObject) == PagerAdapter.POSITION_NONE;
		if (count <= 0) {
			dropPage();
			curItem = 0;
		} else if (remake) {
			dropPage();
			curItem = item;
			showPage(item);
		}
		requestLayout();
	}

	private void showPage(int position) {
		shownObject = adapter.instantiateItem(this, position);
		showing = true;
	}

	private void dropPage() {
		if (showing && shownObject != null && adapter != null) {
			adapter.destroyItem(this, curItem, shownObject);
		}
		shownObject = null;
		showing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				tracking = true;
				return false;
			case MotionEvent.ACTION_MOVE:
				// Take over the gesture once it is clearly horizontal.
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				// Vertical travel is ignored here, whereas the library also needs the move to be
				// more horizontal than vertical before it intercepts.
				return tracking && Math.abs(ev.getX() - downX) > slop;
			case MotionEvent.ACTION_UP:
				return endSwipe(ev.getX());
			case MotionEvent.ACTION_CANCEL:
				tracking = false;
				return false;
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				tracking = true;
				return true;
			case MotionEvent.ACTION_UP:
				endSwipe(ev.getX());
				return true;
			case MotionEvent.ACTION_CANCEL:
				tracking = false;
				return true;
			default:
				return true;
		}
	}

	// Ends a gesture; moves one page when it was a swipe. Returns whether it was a swipe.
	private boolean endSwipe(float upX) {
		if (!tracking) {
			return false;
		}
		tracking = false;
		float dx = upX - downX;
		int width = getWidth();
		// A page turn rests only on distance, the smaller of a quarter width and 50 pixels,
		// whereas the library also weighs fling speed and how far the page was dragged.
		float threshold = width > 0 ? Math.min(width / 4f, SWIPE_PX) : SWIPE_PX;
		if (dx < -threshold) {
			setCurrentItem(curItem + 1);
			return true;
		}
		if (dx > threshold) {
			setCurrentItem(curItem - 1);
			return true;
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			// Every child fills the pager from 0,0 and padding is ignored, whereas the library
			// places each page at its own offset.
			getChildAt(i).layout(0, 0, width, height);
		}
	}
}
