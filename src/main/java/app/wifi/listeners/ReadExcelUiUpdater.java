package app.wifi.listeners;

import android.widget.Toast;

import com.solmevik.phone.app.wifi_service.Read_From_Excle;

/**
 * Posted to the UI thread during an import: kind 0 shows a short toast, any other kind lists
 * importedValues.
 */
public final class ReadExcelUiUpdater implements Runnable {
    public final int kind;
    public final Read_From_Excle excle;

    public ReadExcelUiUpdater(Read_From_Excle excle, int kind) {
        this.kind = kind;
        this.excle = excle;
    }

    @Override
    public void run() {
        Read_From_Excle activity = excle;
        switch (kind) {
            case 0:
                Toast.makeText(activity.context, "ادراج البيانات ...", Toast.LENGTH_SHORT).show();
                return;
            default:
                // Shows the list one value per line with each value's trailing ".0" removed, e.g. [12.0, 7.0]
                // becomes "12\n7".
                activity.resultText.setText(String.valueOf(Read_From_Excle.importedValues).replace("[", "").replace("]", "").replaceAll("\\.0(?=,|$)", "").replace(", ", "\n"));
                return;
        }
    }
}
