/*
 * Advances MainActivity's ViewPager by one page, with animation, on each run, wrapping back to
 * page 0 after the last page.
 */
package app.handlers;

import androidx.viewpager.widget.ViewPager;

import com.solmevik.phone.app.MainActivity;

public final class ViewPagerAutoScroll implements Runnable {
    public final MainActivity activity;

    public ViewPagerAutoScroll(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        MainActivity activity = this.activity;
        // Wrap around to the first page after the last one
        if (activity.currentPage == activity.pageCount) {
            activity.currentPage = 0;
        }
        ViewPager viewPager = activity.viewPager;
        // Post-increment shows currentPage and then advances it. With pageCount 3, the pages go 0,
        // 1, 2, 0.
        int i = activity.currentPage++;
        viewPager.setCurrentItem(i, true);
    }
}
