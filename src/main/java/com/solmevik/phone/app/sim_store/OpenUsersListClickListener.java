package com.solmevik.phone.app.sim_store;

import android.content.Intent;
import android.view.View;

import com.solmevik.phone.app.BaseActivity;

public final class OpenUsersListClickListener implements View.OnClickListener {


    @Override
    public void onClick(View v) {
        Intent i = new Intent(BaseActivity.currentActivity, UsersList.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseActivity.currentActivity.startActivity(i);
    }
}
