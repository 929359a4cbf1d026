package androidx.activity;

import android.widget.Toast;

import com.solmevik.phone.app.wifi_service.Read_From_Excle;

/**
 * Posted to the UI thread when the Excel import read no rows (TaskRunner kind 0, kind 5 here): the
 * file is not an .xls/.xlsx file, could not be read, or its first sheet is empty.
 */
public final class ExcelImportEmptyToast implements Runnable {
    public final int kind;
    public final Read_From_Excle activity;

    public ExcelImportEmptyToast(int kind, Read_From_Excle activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity.context, "لم يتم استيراد أي بيانات: الملف فارغ أو غير صالح", Toast.LENGTH_LONG).show();
    }
}
