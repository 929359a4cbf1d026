package app.wifi.listeners;

import android.view.View;

import com.solmevik.phone.app.wifi_service.Read_From_Excle;

public final class ImportExcelClickListener implements View.OnClickListener {
    public final Read_From_Excle excle;

    public ImportExcelClickListener(Read_From_Excle excle) {
        this.excle = excle;
    }

    @Override
    public void onClick(View view) {
        // Delegates to the activity; no file is read in this handler.
        excle.pickExcelFile();
    }
}
