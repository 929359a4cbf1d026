/*
 * Opens the users list from the home footer. It sets the static mgr_UsersActivity.titleText and
 * then starts that screen with FLAG_ACTIVITY_CLEAR_TOP from MainActivity.instance.
 */
package com.solmevik.phone.app;

import android.content.Intent;
import android.view.View;

public final class UsersClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        mgr_UsersActivity.titleText =
                MainActivity.instance.getResources().getString(R.string.act_users_list);

        Intent intent = new Intent(MainActivity.instance, mgr_UsersActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MainActivity.instance.startActivity(intent);
    }
}
