package formatting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solmevik.phone.app.MainActivity2;
import com.solmevik.phone.app.R;

import app.util.AppHelper;

/**
 * Statics of several screens kept in one holder: the Arabic amount in words shown under the
 * amount fields (e.g. 1500 gives "ألف وخمسمائة ريال"), and the moves between the start, login and
 * home screens.
 */
public final class AmountFormatter {

    /** Set by setup; the currency word is read from its resources. */
    public static Context context;

    private static final String[] ONES = {"", "واحد", "اثنان", "ثلاثة", "أربعة", "خمسة", "ستة", "سبعة", "ثمانية",
            "تسعة", "عشرة", "أحد عشر", "اثنا عشر", "ثلاثة عشر", "أربعة عشر", "خمسة عشر", "ستة عشر", "سبعة عشر",
            "ثمانية عشر", "تسعة عشر"};
    private static final String[] TENS = {"", "", "عشرون", "ثلاثون", "أربعون", "خمسون", "ستون", "سبعون", "ثمانون",
            "تسعون"};
    private static final String[] HUNDREDS = {"", "مائة", "مائتان", "ثلاثمائة", "أربعمائة", "خمسمائة", "ستمائة",
            "سبعمائة", "ثمانمائة", "تسعمائة"};
    /** Per scale: one, two, three to ten, eleven to ninety-nine (accusative). */
    private static final String[][] SCALES = {
            {"ألف", "ألفان", "آلاف", "ألفاً"},
            {"مليون", "مليونان", "ملايين", "مليوناً"},
            {"مليار", "ملياران", "مليارات", "ملياراً"},
            {"تريليون", "تريليونان", "تريليونات", "تريليوناً"}};

    /**
     * The whole part of the amount in Arabic words with the currency word in the form that the
     * number takes: 1 "ريال واحد", 2 "ريالان", 3 to 10 "ريالات", 11 to 99 "ريالاً", else "ريال" (e.g.
     * 100 "مائة ريال", 2000000 "مليونا ريال"). Screens that count units replace the currency words.
     */
    public static String format(double amount) {
        long n = (long) Math.abs(amount);
        String riyal = context != null ? context.getResources().getString(R.string.act_rial) : "ريال";
        if (n == 0) {
            return "صفر " + riyal;
        }
        if (n == 1) {
            return riyal + " واحد";
        }
        if (n == 2) {
            return riyal + "ان";
        }
        String words = "";
        long rest = n;
        for (int scale = -1; rest > 0; scale++) {
            int group = (int) (rest % 1000);
            rest /= 1000;
            if (group == 0) {
                continue;
            }
            String part = scale < 0 ? below1000(group) : countOf(group, SCALES[scale]);
            words = words.isEmpty() ? part : part + " و" + words;
        }
        int lastTwo = (int) (n % 100);
        if (lastTwo == 0) {
            // The counted word is joined to the currency word: "ألفان" becomes "ألفا ريال" and
            // "أحد عشر ألفاً" becomes "أحد عشر ألف ريال".
            if (words.endsWith("ان")) {
                words = words.substring(0, words.length() - 1);
            } else if (words.endsWith("اً")) {
                words = words.substring(0, words.length() - 2);
            }
        }
        if (lastTwo >= 3 && lastTwo <= 10) {
            return words + " " + riyal + "ات";
        }
        if (lastTwo >= 11) {
            return words + " " + riyal + "اً";
        }
        return words + " " + riyal;
    }

    private static String countOf(int count, String[] scale) {
        if (count == 1) {
            return scale[0];
        }
        if (count == 2) {
            return scale[1];
        }
        int lastTwo = count % 100;
        if (lastTwo >= 3 && lastTwo <= 10) {
            return below1000(count) + " " + scale[2];
        }
        if (lastTwo >= 11) {
            return below1000(count) + " " + scale[3];
        }
        return below1000(count) + " " + scale[0];
    }

    private static String below1000(int n) {
        String words = HUNDREDS[n / 100];
        int lastTwo = n % 100;
        String tail;
        if (lastTwo == 0) {
            return words;
        } else if (lastTwo < 20) {
            tail = ONES[lastTwo];
        } else if (lastTwo % 10 == 0) {
            tail = TENS[lastTwo / 10];
        } else {
            tail = ONES[lastTwo % 10] + " و" + TENS[lastTwo / 10];
        }
        return words.isEmpty() ? tail : words + " و" + tail;
    }

    /** Prepares the amount words for a screen: keeps its application context. */
    public static void setup(Context screen) {
        context = screen.getApplicationContext();
    }

    /** Opens the home screen (the service cards over the main screen) above the calling one. */
    public static void openHome(Context ctx) {
        Intent intent = new Intent(ctx, MainActivity2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(intent);
    }

    /**
     * Called when the session values are gone (userToken is null) or on exit: restarts the app from
     * its launcher, which routes to login. The registration is kept.
     */
    public static void restartApp(Activity activity) {
        AppHelper.restartApplication(activity, false);
    }
}
