/*
 * Click handler that opens mgr_UserActivity from the MainActivity2 it was built with, first
 * handing over the add-user title.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.solmevik.phone.app.MainActivity2;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.mgr_UserActivity;

public final class AddUserButtonListener implements View.OnClickListener {
    public final MainActivity2 activity;

    @Override
    public final void onClick(View view) {
        MainActivity2 mainActivity2 = this.activity;
        // The title goes through a static field, so it must be set before startActivity.
        mgr_UserActivity.titleText = mainActivity2.context.getResources().getString(R.string.act_add_user_tab);
        Intent intent = new Intent(mainActivity2.context, mgr_UserActivity.class);
        // NEW_TASK lets startActivity work even if mainActivity2.context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainActivity2.context.startActivity(intent);
    }

    public AddUserButtonListener(MainActivity2 mainActivity2) {
        this.activity = mainActivity2;
    }
}
