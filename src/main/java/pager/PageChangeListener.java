package pager;

/**
 * Callbacks of a paging view: scrolling between pages, scroll state changes and a newly
 * selected page.
 */
public interface PageChangeListener {
    /**
     * Note the argument order: the offset comes first, then the position.
     */
    void onPageScrolled(float positionOffset, int position);

    void onPageScrollStateChanged(int state);

    void onPageSelected(int position);
}
