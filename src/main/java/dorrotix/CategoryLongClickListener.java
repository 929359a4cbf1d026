/*
 * Handles a long press on a category row with a two-choice dialog titled with the record's name.
 * The first choice deletes the row from a table picked by status; the second opens
 * AddCategoryDialog for editing. The edit path hands its data over through AddCategoryDialog's
 * static fields rather than intent extras, so those fields are set before startActivity.
 */
package dorrotix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.solmevik.phone.app.AccountsService.AddCategoryDialog;
import com.solmevik.phone.app.AccountsService.NewAccountOperActivity;

import app.handlers.AppState;
import app.ledger.AccountsDatabase;

public final class CategoryLongClickListener implements View.OnLongClickListener {
    public final OperationsAdapter adapter;
    public final TransferRecord item;

    public CategoryLongClickListener(OperationsAdapter operationsAdapter, TransferRecord transferRecord) {
        this.adapter = operationsAdapter;
        this.item = transferRecord;
    }

    @Override
    public final boolean onLongClick(View view) {
        final TransferRecord transferRecord = this.item;
        CharSequence[] options = {"حذف", "تعديل"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
        builder.setTitle(transferRecord.name);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                if (which == 0) {
                    AccountsDatabase accountsDatabase = AppState.database;
                    String id = transferRecord.id;
                    // Status "1" targets GroupsTable and "2" targets CurrenciesTable; any other
                    // status deletes nothing, yet onResult("") still fires.
                    if (transferRecord.status.equals("1")) {
                        accountsDatabase.deleteRow("GroupsTable", id);
                    } else if (transferRecord.status.equals("2")) {
                        accountsDatabase.deleteRow("CurrenciesTable", id);
                    }
                    NewAccountOperActivity.cachedHelper.onResult("");
                    return;
                }
                if (which != 1) {
                    return;
                }
                try {
                    Context context = CategoryLongClickListener.this.adapter.context;
                    Intent intent = new Intent(context, (Class<?>) AddCategoryDialog.class);
                    // Mode 3 is used for status "1" and mode 4 for every other status, including
                    // "2" and unknown values.
                    if (transferRecord.status.equals("1")) {
                        AddCategoryDialog.dialogMode = 3;
                    } else {
                        AddCategoryDialog.dialogMode = 4;
                    }
                    // Here id fills originalName and name fills originalValue, while the dialog
                    // title above shows name.
                    AddCategoryDialog.originalName = transferRecord.id;
                    AddCategoryDialog.originalValue = transferRecord.name;
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CategoryLongClickListener.this.adapter.context.startActivity(intent);
                } catch (Exception e) {
                    Log.v("EXp12", e.getMessage());
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setGravity(Gravity.TOP);
        // Unlike the account listener, this one reports nothing to selectionListener.
        return true;
    }
}
