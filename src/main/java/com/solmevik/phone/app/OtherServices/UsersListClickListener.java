/*
 * Opens the UsersList screen from whichever activity BaseActivity.currentActivity holds when the
 * view is tapped.
 */
package com.solmevik.phone.app.OtherServices;

import android.content.Intent;
import android.view.View;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.sim_store.UsersList;

public final class UsersListClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        Intent intToMain = new Intent(BaseActivity.currentActivity, UsersList.class);
        intToMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseActivity.currentActivity.startActivity(intToMain);
    }
}
