package app.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Contacts;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import com.solmevik.phone.app.PermLay;

/**
 * Opens the phone-number picker of the contacts app for the activity, which receives the pick in
 * onActivityResult under request code 1. Without the contacts permission the permission
 * explanation screen opens instead.
 */
public final class ContactPicker {

    public ContactPicker(Activity activity, Context context) {
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
            Intent contactsIntent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
            contactsIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            activity.startActivityForResult(contactsIntent, 1);
        } else {
            Intent intent = new Intent(context, PermLay.class);
            intent.putExtra("PermType", 3);
            intent.putExtra("PermDetail", "لغرض  عرض اسماء العملاء الرجاء السماح للتطبيق الوصول الى جهات الاتصال");
            PermLay.appContext = context;
            context.startActivity(intent);
        }
    }
}
