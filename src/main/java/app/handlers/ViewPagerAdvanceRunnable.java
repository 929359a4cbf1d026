package app.handlers;

import androidx.viewpager.widget.ViewPager;

import com.solmevik.phone.app.MainActivity;

public final class ViewPagerAdvanceRunnable implements Runnable {
	public final MainActivity activity;

	@Override
	public void run() {
		MainActivity host = activity;
		// Wraps to -1 when currentPage reaches the last page, then pre-increments. With pageCount 3,
		// page 2 wraps and page 0 is shown.
		if (host.currentPage >= host.pageCount - 1) {
			host.currentPage = -1;
		}
		try {
			Thread.sleep(10);
		} catch (Exception ignored) {
		}
		MainActivity targetActivity = activity;
		int nextPage = ++targetActivity.currentPage;
		ViewPager pager = targetActivity.viewPager;
		pager.setCurrentItem(nextPage, true);
	}

	public ViewPagerAdvanceRunnable(MainActivity activity) {
		this.activity = activity;
	}

}
