package app.wifi.listeners;

import android.view.View;

import com.solmevik.phone.app.wifi_service.Read_From_Excle;

public final class FinishClickListener implements View.OnClickListener {
    public final Read_From_Excle excle;

    public FinishClickListener(Read_From_Excle excle) {
        this.excle = excle;
    }

    @Override
    public void onClick(View view) {
        // Closes the Read_From_Excle screen; this handler does nothing else.
        excle.finish();
    }
}
