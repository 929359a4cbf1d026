/*
 * Opens the UsersList screen in a new task whenever the attached view is clicked, using
 * BaseActivity.currentActivity both as the Intent's context and to start it.
 */
package com.solmevik.phone.app.Reports;

import android.content.Intent;
import android.view.View;

import com.solmevik.phone.app.BaseActivity;
import com.solmevik.phone.app.sim_store.UsersList;

public final class OpenUsersListListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(BaseActivity.currentActivity, UsersList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseActivity.currentActivity.startActivity(intent);
    }
}
