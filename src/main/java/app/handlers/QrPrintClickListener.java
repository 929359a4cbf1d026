package app.handlers;

import android.graphics.Bitmap;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.View;

import com.solmevik.phone.app.SettingActivity;

/**
 * Prints the held bitmap as "QR Photo"; a null bitmap does nothing.
 */
public final class QrPrintClickListener implements View.OnClickListener
{
    public final SettingActivity activity;
    public final Bitmap bitmap;

    public final void onClick(final View view) {
        final SettingActivity activity = this.activity;
        final z0.b_2 printHelper = new z0.b_2(activity);
        printHelper.b = 1;
        final Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            final PrintManager printManager = (PrintManager)activity.getSystemService("print");
            PrintAttributes.MediaSize mediaSize;
            // A bitmap wider than tall prints landscape, a square or taller one prints portrait;
            // 800x600 gives landscape.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                mediaSize = PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE;
            }
            else {
                mediaSize = PrintAttributes.MediaSize.UNKNOWN_PORTRAIT;
            }
            printManager.print("QR Photo", printHelper.new a_2(printHelper.b, bitmap), new PrintAttributes.Builder().setMediaSize(mediaSize).setColorMode(2).build());
        }
    }

    public QrPrintClickListener(final SettingActivity activity, final Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }
}
