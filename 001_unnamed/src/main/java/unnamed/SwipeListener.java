package unnamed;

/**
 * Interface for swipe gesture callbacks.
 */
public interface SwipeListener {

	/**
	 * Left and right are separate callbacks, one per horizontal direction.
	 */
	void onSwipeLeft();

	void onSwipeRight();
}
