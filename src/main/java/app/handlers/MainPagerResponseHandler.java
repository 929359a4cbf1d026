package app.handlers;

import android.os.Handler;

import app.adapters.ImagePagerAdapter;
import app.util.AppHelper;

import com.solmevik.phone.app.MainActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;

import java.util.Timer;

/**
 * Fills the main slide pager from the reply and starts a timer that advances it.
 */
public final class MainPagerResponseHandler implements getReqResult {
    public final MainActivity activity;

    public MainPagerResponseHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getErrorValue(String value) {
        
    }

    @Override
    public void getValue(String value) {
        AppHelper.hideKeyboard(MainActivity.instance);
        String[] parts = value.split(MainActivity.instance.getResources().getString(R.string.smstext_parser));
        // Fewer than two parts, like a non-"ok" status, falls back to loadSlides(false).
        if(parts.length < 2)
        {
            activity.loadSlides(false);
            return;
        }

        if (parts[0].equalsIgnoreCase("ok"))
        {
            // Slide names are separated by " !!! ", with a space on each side.
            String[] imageArray = parts[1].split(" !!! ");

            if (imageArray.length == 0)
            {
                imageArray = new String[]{"logo"};
            }

            activity.currentPage = 0;

            ImagePagerAdapter imageAdapter = new ImagePagerAdapter(MainActivity.instance, imageArray);
            activity.pageCount = imageArray.length;
            activity.viewPager.setAdapter(imageAdapter);
            // The offscreen limit equals the slide count, so every slide stays loaded.
            activity.viewPager.setOffscreenPageLimit(imageArray.length);

            // Start auto-scrolling the slides
            if (imageArray.length >= 1) {
                // Post-increment: page 0 is shown and currentPage becomes 1 for the next tick.
                int page = activity.currentPage++;
                activity.viewPager.setCurrentItem(page, true);
                Handler handler = new Handler();
                ViewPagerAutoScroll pagingTask = new ViewPagerAutoScroll(activity);
                // Created only once, so later replies replace the adapter but keep the running
                // timer. The first tick comes after 100 ms, then one every 5000 ms.
                if (activity.slideTimer == null) {
                    activity.slideTimer = new Timer();
                    activity.slideTimer.schedule(new AutoScrollTask(handler, pagingTask), 100, 5000);
                }
            }
        }
        else {
            activity.loadSlides(false);
        }
    }
}
