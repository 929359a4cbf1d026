/*
 * Fills the static fields of RequstCode for a password-change code request, then starts that
 * screen from ForgetPwdActivity.instance. That instance must already be set by that activity's
 * onCreate.
 */
package com.solmevik.phone.app;

import android.content.Intent;
import android.view.View;

public final class RequestCodeClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        RequstCode.isAddDevice = false;
        RequstCode.titleText = ForgetPwdActivity.instance.getResources().getString(R.string.chang_pass_requst);
        RequstCode.infoText = ForgetPwdActivity.instance.getResources().getString(R.string.chang_pass_requst_info);
        RequstCode.requestName = "GETCODE";

        Intent intent = new Intent(ForgetPwdActivity.instance, RequstCode.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ForgetPwdActivity.instance.startActivity(intent);

    }

}
