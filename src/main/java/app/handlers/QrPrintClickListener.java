/*
 * On click, sends the bitmap to the system print framework through PrintHelper, scaled to fit the
 * page, under the job name QR Photo.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.view.View;

import androidx.print.PrintHelper;

import com.solmevik.phone.app.SettingActivity;

public final class QrPrintClickListener implements View.OnClickListener
{
    public final SettingActivity activity;
    public final Bitmap bitmap;

    public final void onClick(final View view) {
        final SettingActivity activity = this.activity;
        final PrintHelper printHelper = new PrintHelper(activity);
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        final Bitmap bitmap = this.bitmap;
        // With a null bitmap the click does nothing: the helper is created, but no print job
        // starts.
        if (bitmap != null) {
            printHelper.printBitmap("QR Photo", bitmap);
        }
    }

    public QrPrintClickListener(final SettingActivity activity, final Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }
}
