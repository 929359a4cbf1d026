/*
 * Handles a long press on an operations row by showing a dialog titled with the record's id. Its
 * choices delete the record's row, open UpdatInfoDialog with the record's fields, or, only when
 * date is "2", pass a built message and the mobile number from getMobileNo to
 * Custom_DetailsActivity.sendSms. The pressed position goes to OperationsAdapter.selectionListener
 * right after the dialog is shown, before any choice is made. A delete then calls
 * NewAccountOperActivity.cachedHelper with the record's transactionType.
 */
package dorrotix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.solmevik.phone.app.AccountsService.Custom_DetailsActivity;
import com.solmevik.phone.app.AccountsService.NewAccountOperActivity;
import com.solmevik.phone.app.AccountsService.UpdatInfoDialog;

import app.handlers.AppState;

public final class AccountLongClickListener implements View.OnLongClickListener {
    public final OperationsAdapter adapter;
    public final OperationsAdapter.OperationViewHolder holder;
    public final TransferRecord item;

    public AccountLongClickListener(OperationsAdapter operationsAdapter, TransferRecord transferRecord, OperationsAdapter.OperationViewHolder operationViewHolder) {
        this.adapter = operationsAdapter;
        this.item = transferRecord;
        this.holder = operationViewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        final TransferRecord transferRecord = this.item;
        // The third choice exists only when date equals "2"; otherwise the list has two entries,
        // so index 2 can never arrive.
        CharSequence[] options = transferRecord.date.equals("2") ? new CharSequence[]{"حذف", "تعديل", "مشاركة"} : new CharSequence[]{"حذف", "تعديل"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
        builder.setTitle(transferRecord.id);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                if (which == 0) {
                    try {
                        // The row is keyed by memo; a failed delete is swallowed, and the result
                        // callback still runs afterwards.
                        AppState.database.deleteRow("TransctionsTable", transferRecord.memo);
                    } catch (Exception unused) {
                    }
                    NewAccountOperActivity.cachedHelper.onResult(transferRecord.transactionType);
                    return;
                }
                if (which == 1) {
                    Intent intent = new Intent(AccountLongClickListener.this.adapter.context, UpdatInfoDialog.class);
                    // FLAG_ACTIVITY_NEW_TASK is what starting from a context that is
                    // not an Activity requires.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Extras carry the record's fields under other names: id goes as CusName and
                    // name as CusAmount, and date is sent twice, as CusIcon and as AccTransType.
                    intent.putExtra("CusName", transferRecord.id);
                    intent.putExtra("CusAmount", transferRecord.name);
                    intent.putExtra("CusDate", transferRecord.status);
                    intent.putExtra("CusCurrency", transferRecord.branchName);
                    intent.putExtra("CusCurrencyOID", transferRecord.iban);
                    intent.putExtra("CusDetails", transferRecord.reference);
                    intent.putExtra("CusIcon", transferRecord.date);
                    intent.putExtra("AccGUID", transferRecord.transactionType);
                    intent.putExtra("AccTransType", transferRecord.date);
                    intent.putExtra("TransGUID", transferRecord.memo);
                    AccountLongClickListener.this.adapter.context.startActivity(intent);
                    return;
                }
                if (which != 2) {
                    return;
                }
                // The message puts name and reference after fixed labels, and the recipient is
                // looked up by transactionType.
                String message = "عليكم رصيد وقدرة: " + transferRecord.name + "\nوذلك مقابل: " + transferRecord.reference;
                Custom_DetailsActivity.sendSms(AppState.database.getMobileNo(transferRecord.transactionType), message, AccountLongClickListener.this.adapter.context);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setGravity(Gravity.TOP);
        // Returning true consumes the long press so that no ordinary click follows it.
        OperationsAdapter.selectionListener.onItemSelected(this.holder.getAdapterPosition());
        return true;
    }
}
