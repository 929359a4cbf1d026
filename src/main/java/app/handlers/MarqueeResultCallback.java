/*
 * Fills the main screen's scrolling marquee from a server reply and then loads the slides. An
 * error reply sets a fixed welcome text and calls loadSlides(false). If the first '#' field is ok
 * in any case, the text comes from the second field; otherwise a fixed fallback text is used. Both
 * cases store the shown text under MarqueTEXT in App.keyValueStore, and loadSlides gets true only
 * when ok was seen.
 */
package app.handlers;

import android.text.TextUtils;
import android.widget.TextView;

import com.solmevik.phone.app.App;
import com.solmevik.phone.app.MainActivity;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.VollyReq.getReqResult;

public final class MarqueeResultCallback implements getReqResult {
	public final MainActivity activity;

	@Override
	public void getErrorValue(String unused) {
		activity.marqueeTextView = (TextView) activity.findViewById(R.id.marque_scrolling_text);
		activity.marqueeTextView.setText(".مرحبا بكم في تطبيق الواحة    لخدمات السداد الالكتروني.مرحبا بكم في تطبيق الواحة    للخدمات المالية ");
		activity.marqueeTextView.setHorizontallyScrolling(true);
		activity.marqueeTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		activity.marqueeTextView.setSingleLine();
		activity.marqueeTextView.setSelected(true);
		activity.loadSlides(false);
	};

	@Override
	public void getValue(String payload) {
		// An empty reply returns before touching the view, so the marquee and the slides are left
		// as they were.
		if (payload.length() == 0)
			return;
		StringBuilder builder = new StringBuilder();
		String[] parts = payload.split("#");
		boolean hadOk = false;
		if (parts.length > 0 && parts[0].toString().equalsIgnoreCase("ok")) {
			hadOk = true;
			// A reply of just ok, with no second field, gives no items and so an empty marquee.
			String[] items = parts.length > 1 ? parts[1].split("$$$") : new String[0];
			int i = 0;
			int len = items.length;
			while (i < len) {
				String item = items[i];
				String trimmed = item.trim();
				if (!trimmed.equalsIgnoreCase("ok")) {
					builder.append(item);
					if (items.length == 2) {
						builder.append(item);
					}
				}
				i++;
			}
		} else {
			builder.append(".مرحبا بكم في تطبيق الواحة    لخدمات السداد الالكتروني. *** مرحبا بكم في تطبيق الواحة    للخدمات المالية ");
		}
		activity.marqueeTextView = (TextView) activity.findViewById(R.id.marque_scrolling_text);
		String displayed = builder.toString().trim();
		// The literal replace turns each $$$ into a spaced separator, so a reply of
		// ok#hello$$$world shows "hello *** world".
		String withSeparators = displayed.replace("$$$", " *** ");
		activity.marqueeTextView.setText(withSeparators);
		activity.marqueeTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		activity.marqueeTextView.setSingleLine(true);
		// setSelected(true) is what lets TruncateAt.MARQUEE actually start scrolling the
		// single-line text.
		activity.marqueeTextView.setSelected(true);
		String withSeparators2 = builder.toString().trim().replace("$$$", " *** ");
		App.keyValueStore.put("MarqueTEXT", withSeparators2);
		activity.loadSlides(hadOk);
	};

	public MarqueeResultCallback(MainActivity activity) {
		this.activity = activity;
	}

}
