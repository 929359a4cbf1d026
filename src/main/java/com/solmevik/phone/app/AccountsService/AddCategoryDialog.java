/*
 * Single-field form that adds a group or a currency, or renames an existing one, depending on the
 * static dialogMode the caller sets before launching it. onCreate adjusts the header, the hint and
 * the prefilled text for the mode. The OK handler then writes through AppState.database: modes 1
 * and 2 insert, and modes 3 and 4 update a column keyed by originalName. An empty field keeps the
 * form open with an error dialog; otherwise the activity finishes whether or not the write
 * succeeded.
 */
package com.solmevik.phone.app.AccountsService;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppHelper;

import app.handlers.AppState;

import com.solmevik.phone.app.R;
import com.solmevik.phone.app.web.Crypto;

public class AddCategoryDialog extends Activity {
    /**
     * Modes are 1 add group, 2 add currency, 3 rename group and 4 rename currency. With the
     * default 0 the layout's header stays as it is, and OK with text finishes without writing
     * anything.
     */
    public static int dialogMode = 0;
    /**
     * Existing name that modes 3 and 4 pass to updateColumn to select the row being renamed.
     */
    public static String originalName = "";
    /**
     * Placed in the field for modes 3 and 4 so the user edits the current value instead of typing
     * it again.
     */
    public static String originalValue = "";
    public Button cancelButton;
    public AddCategoryDialog dialogInstance;
    public EditText nameInput;
    public Button okButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_category);
        this.dialogInstance = this;
        TextView header = (TextView) findViewById(R.id.t1);
        this.nameInput = (EditText) findViewById(R.id.txt_category);
        this.nameInput.setFocusable(true);
        if (dialogMode == 1) {
            header.setText("إضافة تصنيف");
            this.nameInput.setHint("التصنيف");
        }
        if (dialogMode == 2) {
            header.setText("إضافة عملة");
            this.nameInput.setHint("العملات");
        }
        if (dialogMode == 3) {
            header.setText("تعديل التصنيف");
            this.nameInput.setText(originalValue);
        }
        if (dialogMode == 4) {
            header.setText("تعديل العملة");
            this.nameInput.setText(originalValue);
        }
        this.okButton = (Button) findViewById(R.id.btn_ok);
        this.cancelButton = (Button) findViewById(R.id.btn_cancle);
        this.okButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // Only a non-empty field goes on to the database; the comparison with the empty
                // string is done by a helper that takes the EditText itself.
                if (!aavax.xml.stream.ScreenText.fieldTextEquals(AddCategoryDialog.this.nameInput, "")) {
                    if (AddCategoryDialog.dialogMode == 1) {
                        // The group row is built from a new GUID, an empty second value, the typed
                        // name and the device serial, in that order. The boolean result picks the
                        // success or the failure toast.
                        if (AppState.database.insertGroup(new String[]{AppState.database.newGuid(), "", AddCategoryDialog.this.nameInput.getText().toString(), Crypto.deviceSerial})) {
                            Toast.makeText(AddCategoryDialog.this.dialogInstance, "تم اضافة الصنف بنجاح", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AddCategoryDialog.this.dialogInstance, "لم يتم اضافة الصنف ", Toast.LENGTH_LONG).show();
                        }
                    } else if (AddCategoryDialog.dialogMode == 2) {
                        if (AppState.database.insertCurrency(AddCategoryDialog.this.nameInput.getText().toString())) {
                            Toast.makeText(AddCategoryDialog.this.dialogInstance, "تم اضافة العملة بنجاح", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AddCategoryDialog.this.dialogInstance, "لم يتم اضافة العملة ", Toast.LENGTH_LONG).show();
                        }
                    } else if (AddCategoryDialog.dialogMode == 3) {
                        // Renames show no toast; CategoryActivity picks up the new name when it
                        // reloads its list in onResume.
                        AppState.database.updateColumn("GroupsTable", "groupName", AddCategoryDialog.originalName, AddCategoryDialog.this.nameInput.getText().toString());
                    } else if (AddCategoryDialog.dialogMode == 4) {
                        AppState.database.updateColumn("CurrenciesTable", "currencyName", AddCategoryDialog.originalName, AddCategoryDialog.this.nameInput.getText().toString());
                    }
                    // Reached in every mode once the field is non-empty, including after a failed
                    // insert, so the failure toast is the only sign of that failure.
                    AddCategoryDialog.this.finish();
                } else if (AddCategoryDialog.dialogMode == 1) {
                    AppHelper.showAccessDeniedDialog("الرجاء ادخال اسم الصنف  !", AddCategoryDialog.this.dialogInstance.getResources().getString(R.string.act_error), AddCategoryDialog.this.dialogInstance);
                    // The form stays open so the user can type a name and press OK again.
                    AddCategoryDialog.this.nameInput.setFocusable(true);
                } else {
                    // Every mode other than 1 shows the currency message here, including mode 3.
                    AppHelper.showAccessDeniedDialog("الرجاء ادخال اسم العملة  !", AddCategoryDialog.this.dialogInstance.getResources().getString(R.string.act_error), AddCategoryDialog.this.dialogInstance);
                    AddCategoryDialog.this.nameInput.setFocusable(true);
                }
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                AddCategoryDialog.this.finish();
            }
        });
    }
}
