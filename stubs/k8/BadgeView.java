// Stand-in for a badge-view library (a count drawn on the corner of a target view), which no
// registry here serves. The app creates the badge for the notification button but never gives it
// a count, so there is nothing to draw.
package k8;

import android.content.Context;
import android.view.View;

public final class BadgeView {
    public BadgeView(Context context, View target) {
    }
}
