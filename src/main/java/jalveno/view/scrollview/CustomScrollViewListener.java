package jalveno.view.scrollview;

/**
 * Told by CustomScrollView each time it scrolls.
 */
public interface CustomScrollViewListener {
	void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy);
}
