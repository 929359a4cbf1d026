/*
 * Opens the add-user screen from the home footer. It sets the static mgr_UserActivity.titleText
 * and then starts that screen with FLAG_ACTIVITY_CLEAR_TOP, using MainActivity.instance as
 * context.
 */
package com.solmevik.phone.app;

import android.content.Intent;
import android.view.View;

public final class AddUserClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        mgr_UserActivity.titleText =
                MainActivity.instance.getResources().getString(R.string.act_add_user_tab);

        Intent intent = new Intent(MainActivity.instance, mgr_UserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MainActivity.instance.startActivity(intent);
    }
}
