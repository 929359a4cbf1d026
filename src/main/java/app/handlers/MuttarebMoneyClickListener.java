/*
 * Click listener on MainActivity2 that sets the static mStr of OSR_Muttareb_MoneyActivity and
 * starts that activity in a new task.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.solmevik.phone.app.MainActivity2;
import com.solmevik.phone.app.sim_Service.OSR_Muttareb_MoneyActivity;

public final class MuttarebMoneyClickListener implements View.OnClickListener {
    public final MainActivity2 activity;

    public MuttarebMoneyClickListener(MainActivity2 activity) { this.activity = activity; }

    @Override
    public final void onClick(View v) {
        // mStr is static, so this value stays set for any later reader until overwritten.
        OSR_Muttareb_MoneyActivity.mStr = "\u0627\u0631\u0633\u0627\u0644 \u0625\u0634\u0639\u0627\u0631 \u0627\u0644\u062d\u0648\u0627\u0644\u0629";
        Intent muttareb = new Intent(activity.context, OSR_Muttareb_MoneyActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context.
        muttareb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.context.startActivity(muttareb);
    }
}
