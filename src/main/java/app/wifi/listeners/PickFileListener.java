/*
 * Opens the system file chooser for plain-text files on click. The chosen file comes back to the
 * Read_From_Excle activity's onActivityResult under that activity's requestCode.
 */
package app.wifi.listeners;

import android.content.Intent;
import android.view.View;

import com.solmevik.phone.app.wifi_service.Read_From_Excle;

public final class PickFileListener implements View.OnClickListener {
    public final Read_From_Excle activity;

    @Override
        public final
    void onClick(View v) {
        String tag = Read_From_Excle.TAG;
        Read_From_Excle excelActivity = this.activity;

        Intent chooseFile;
        chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        // Only the MIME type text/plain is requested, so the chooser offers only matching files.
        chooseFile.setType("text/plain");
        excelActivity.startActivityForResult(chooseFile, excelActivity.requestCode);
    }

    public PickFileListener(Read_From_Excle excelActivity) {
        activity = excelActivity;
    }

}
