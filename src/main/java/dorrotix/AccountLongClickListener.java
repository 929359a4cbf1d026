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
        // The share entry exists only when date equals "2", so choice 2 can occur only then.
        CharSequence[] charSequenceArr = transferRecord.date.equals("2") ? new CharSequence[]{"حذف", "تعديل", "مشاركة"} : new CharSequence[]{"حذف", "تعديل"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
        builder.setTitle(transferRecord.id);
        builder.setItems(charSequenceArr, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                TransferRecord transferRecord2 = transferRecord;
                if (i == 0) {
                    try {
                        // The row is keyed by memo; a failed delete is ignored and the reload
                        // still runs.
                        AppState.database.deleteRow("TransctionsTable", transferRecord2.memo);
                    } catch (Exception unused) {
                    }
                    NewAccountOperActivity.cachedHelper.onResult(transferRecord2.transactionType);
                    return;
                }
                if (i == 1) {
                    Intent intent = new Intent(AccountLongClickListener.this.adapter.context, UpdatInfoDialog.class);
                    // FLAG_ACTIVITY_NEW_TASK is what starting from a context that is
                    // not an Activity requires.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Extra names differ from the fields they carry, e.g. CusAmount holds name and
                    // CusDate holds status; date goes out twice, as CusIcon and AccTransType.
                    intent.putExtra("CusName", transferRecord2.id);
                    intent.putExtra("CusAmount", transferRecord2.name);
                    intent.putExtra("CusDate", transferRecord2.status);
                    intent.putExtra("CusCurrency", transferRecord2.branchName);
                    intent.putExtra("CusCurrencyOID", transferRecord2.iban);
                    intent.putExtra("CusDetails", transferRecord2.reference);
                    intent.putExtra("CusIcon", transferRecord2.date);
                    intent.putExtra("AccGUID", transferRecord2.transactionType);
                    intent.putExtra("AccTransType", transferRecord2.date);
                    intent.putExtra("TransGUID", transferRecord2.memo);
                    AccountLongClickListener.this.adapter.context.startActivity(intent);
                    return;
                }
                if (i != 2) {
                    return;
                }
                // The text carries name and reference, and the recipient number is looked up by
                // transactionType.
                String str = "عليكم رصيد وقدرة: " + transferRecord2.name + "\nوذلك مقابل: " + transferRecord2.reference;
                Custom_DetailsActivity.sendSms(AppState.database.getMobileNo(transferRecord2.transactionType), str, AccountLongClickListener.this.adapter.context);
            }
        });
        AlertDialog create = builder.create();
        create.show();
        create.getWindow().setGravity(Gravity.TOP);
        // Runs as soon as the menu opens, before any option is chosen.
        OperationsAdapter.selectionListener.onItemSelected(this.holder.getAdapterPosition());
        // Returning true consumes the long press so no click follows it.
        return true;
    }
}
