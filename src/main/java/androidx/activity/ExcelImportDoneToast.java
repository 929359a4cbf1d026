package androidx.activity;

import android.widget.Toast;

import com.solmevik.phone.app.wifi_service.Read_From_Excle;

/**
 * Posted to the UI thread when the Excel import found rows (TaskRunner kind 0, kind 3 here): tells
 * the user; the values are listed by ReadExcelUiUpdater.
 */
public final class ExcelImportDoneToast implements Runnable {
    public final int kind;
    public final Read_From_Excle activity;

    public ExcelImportDoneToast(int kind, Read_From_Excle activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity.context, "تم استيراد البيانات بنجاح", Toast.LENGTH_SHORT).show();
    }
}
