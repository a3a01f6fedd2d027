package net.bravatix.view;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the wheel starts scrolling.</p>
 * <p>The method onScrollingFinished() is called when scrolling finished.</p>
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
