/*
 * Click handler that opens mgr_UsersActivity from MainActivity2. It passes the users-list title
 * through a static field, which must be written before the start.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.solmevik.phone.app.MainActivity2;
import com.solmevik.phone.app.R;
import com.solmevik.phone.app.mgr_UsersActivity;

public final class UsersButtonListener implements View.OnClickListener {
    public final MainActivity2 activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity2 mainActivity2 = this.activity;
        mgr_UsersActivity.titleText = mainActivity2.context.getResources().getString(R.string.act_users_list);
        Intent intent = new Intent(mainActivity2.context, mgr_UsersActivity.class);
        // FLAG_ACTIVITY_NEW_TASK allows starting from a context that may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The start goes through mainActivity2.context, not through the clicked view.
        mainActivity2.context.startActivity(intent);
    }

    public UsersButtonListener(MainActivity2 mainActivity2) {
        this.activity = mainActivity2;
    }
}
