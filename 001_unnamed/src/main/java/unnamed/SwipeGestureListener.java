/*
 * Turns flings into left or right swipe callbacks on SwipeListener; the other gesture callbacks do
 * nothing and return true where a value is needed.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that recognises horizontal swipes.
 */
public final class SwipeGestureListener implements GestureDetector.OnGestureListener {

	private SwipeListener listener;

	private static final int MIN_SWIPE_DISTANCE = 50;
	private static final int MAX_VERTICAL_DRIFT = 150;
	private static final int MIN_SWIPE_VELOCITY = 50;

	public SwipeGestureListener(SwipeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	/**
	 * Rejects flings drifting over 150 px vertically, then needs over 50 px horizontal travel and
	 * speed: start x 300, end x 200, drift 40, velocityX -800 gives onSwipeLeft. Returns true even
	 * when neither swipe fires.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (Math.abs(e1.getY() - e2.getY()) > MAX_VERTICAL_DRIFT) {
			return false;
		}

		if (e1.getX() - e2.getX() > MIN_SWIPE_DISTANCE && Math.abs(velocityX) > MIN_SWIPE_VELOCITY) {
			// Swiped left
			listener.onSwipeLeft();
		} else if (e2.getX() - e1.getX() > MIN_SWIPE_DISTANCE && Math.abs(velocityX) > MIN_SWIPE_VELOCITY) {
			// Swiped right
			listener.onSwipeRight();
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// No-op
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		// No-op
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}
}
