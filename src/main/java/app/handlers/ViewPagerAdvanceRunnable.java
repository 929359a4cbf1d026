package app.handlers;

import androidx.viewpager.widget.ViewPager;

import com.solmevik.phone.app.MainActivity;

public final class ViewPagerAdvanceRunnable implements Runnable {
	public final MainActivity activity;

	@Override
	public void run() {
		MainActivity host = activity;
		// Wraps to 0 when currentPage reaches pageCount, then pre-increments. With pageCount 3,
		// page 3 wraps to 0 and page 1 is shown.
		if (host.currentPage == host.pageCount) {
			host.currentPage = 0;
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
