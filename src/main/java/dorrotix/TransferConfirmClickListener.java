/*
 * Builds a '#'-separated confirmation request from one order row's inputs and, once the row passes
 * its checks, hands it to the adapter's executeOperation with "1". Records of transaction type 64
 * need a confirmation amount equal to the order amount. A mismatch hands the request to a
 * VerificationCallback through DialogHelper's static callback instead of sending it. When
 * OperationsAdapter.autoAddAmount is "1", the remittance number and both spinners must also be
 * filled. Types 40 to 43 require the number field, and any failed check shows a toast and returns
 * without sending.
 */
package dorrotix;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import aavax.xml.stream.ScreenText;

import com.solmevik.phone.app.R;

import app.dialogs.DialogHelper;

public final class TransferConfirmClickListener implements View.OnClickListener {
    public final OperationsAdapter adapter;
    public final TransferRecord record;
    public final OperationsAdapter.OperationViewHolder holder;

    public TransferConfirmClickListener(OperationsAdapter adapter, TransferRecord record, OperationsAdapter.OperationViewHolder holder) {
        this.adapter = adapter;
        this.record = record;
        this.holder = holder;
    }

    /**
     * Every input is read at click time, and the request string is built before any check, so the
     * dialog path and the send path carry the same text.
     */
    @Override
    public final void onClick(View v) {
        // Declared up front because it is reused: for type 64 it names the remittance number
        // field, for types 40 to 43 the number field.
        EditText remittanceNumberInput;
        // The request is a '#'-separated list of the row's input values
        StringBuilder requestBuilder = new StringBuilder();
        // Worked example: orderNo "7", every text field empty, both spinner tags null and the box
        // unchecked give "7#1", nine '#' and "0". That splits into 11 fields: 7, 1, eight empty
        // strings, 0.
        requestBuilder.append(this.record.orderNo).append("#1#");
        // This extra separator leaves the third field always empty, so the typed values start at
        // the fourth.
        requestBuilder.append("#");
        // Removing '#' from typed text keeps a user's input from adding fields and shifting every
        // field after it.
        requestBuilder.append(this.holder.numberInput.getText().toString().replace("#", "")).append("#");
        requestBuilder.append(this.holder.detailsInput.getText().toString().replace("#", "")).append("#");
        requestBuilder.append(this.holder.cardNumberInput.getText().toString().replace("#", "")).append("#");
        // A spinner contributes its tag's text, or an empty field when no tag is set.
        requestBuilder.append(this.holder.remittanceAccountSpinner.getTag() == null ? "" : this.holder.remittanceAccountSpinner.getTag().toString()).append("#");
        requestBuilder.append(this.holder.remittanceNumberInput.getText().toString().replace("#", "")).append("#");
        requestBuilder.append(this.holder.remittanceCompanySpinner.getTag() == null ? "" : this.holder.remittanceCompanySpinner.getTag().toString()).append("#");
        requestBuilder.append(this.holder.remittanceAmountInput.getText().toString().replace("#", "")).append("#");
        // The checkbox is the last field and has no trailing separator.
        requestBuilder.append(this.holder.payLoanBalanceCheck.isChecked() ? "1" : "0");
        String requestData = requestBuilder.toString();
        // getTransactionType returns null for records built by constructors other than the
        // ten-argument and 25-String ones, and calling equals on null throws NullPointerException.
        if (this.record.getTransactionType().equals("64")) {
            // Commas are removed from the stored amount before parsing, so "1,500.00" becomes
            // 1500.0 and a typed "1500" then matches. The typed text is parsed as-is, and text
            // parseDouble cannot read throws NumberFormatException out of onClick.
            double fee = Double.parseDouble(this.record.getOrderAmount().replace(",", ""));
            EditText feeAmountInput = this.holder.remittanceAmountInput;
            // Checked before the amount comparison below, which parses this same field's text.
            if (aavax.xml.stream.ScreenText.fieldTextEquals(feeAmountInput, "")) {
                Toast.makeText(this.adapter.context, "\u0627\u0644\u0631\u062c\u0627\u0621 \u0625\u062f\u062e\u0627\u0644 \u0645\u0628\u0644\u063a \u062a\u0623\u0643\u064a\u062f \u0627\u0644\u062d\u0648\u0627\u0644\u0629", Toast.LENGTH_LONG).show();
                // The field is made focusable and enabled so the user can type the missing value;
                // the text-field checks below do the same.
                feeAmountInput.setFocusable(true);
                feeAmountInput.setEnabled(true);
                return;
            }
            // A differing confirmation amount asks the user whether to go on anyway
            if (Double.parseDouble(feeAmountInput.getText().toString()) != fee) {
                OperationsAdapter operationsAdapter = this.adapter;
                // The static callback is set before show() so the dialog gets this row's request.
                // This path never calls executeOperation.
                DialogHelper.callback = new VerificationCallback(operationsAdapter, requestData, feeAmountInput);
                // The message comes from a literal and the buttons from act_succes, act_ok and
                // another literal. onClick returns right after, so anything further on this path
                // is left to the callback.
                DialogHelper.show(this.adapter.context, "\u0645\u0628\u0644\u063a \u0627\u0644\u062d\u0648\u0627\u0644\u0629 \u063a\u064a\u0631 \u0645\u0637\u0627\u0628\u0642 \u0644\u0645\u0628\u0644\u063a \u062a\u0623\u0643\u064a\u062f \u0627\u0644\u062d\u0648\u0627\u0644\u0629 \u0647\u0644 \u062a\u0631\u064a\u062f \u0627\u0644\u0645\u062a\u0627\u0628\u0639\u0629 \u061f", this.adapter.context.getResources().getString(R.string.act_succes), this.adapter.context.getResources().getString(R.string.act_ok), "\u0627\u0644\u063a\u0627\u0621");
                return;
            }
            // Reached only when the amounts match; with autoAddAmount other than "1", type 64
            // skips these checks and goes on toward the send.
            if (OperationsAdapter.autoAddAmount.equals("1")) {
                // The assignment inside the condition sets the shared local to the remittance
                // number field.
                if (aavax.xml.stream.ScreenText.fieldTextEquals(remittanceNumberInput = this.holder.remittanceNumberInput, "")) {
                    Toast.makeText(this.adapter.context, "\u0627\u0644\u0631\u062c\u0627\u0621 \u062a\u0623\u0643\u064a\u062f \u0631\u0642\u0645 \u0627\u0644\u062d\u0648\u0627\u0644\u0629", Toast.LENGTH_LONG).show();
                    remittanceNumberInput.setFocusable(true);
                    remittanceNumberInput.setEnabled(true);
                    return;
                }
                // The spinner checks only show a toast; unlike the text fields, the spinners are
                // not made focusable or enabled.
                if (ScreenText.fieldTextEquals(this.holder.remittanceCompanySpinner, "")) {
                    Toast.makeText(this.adapter.context, "\u0627\u0644\u0631\u062c\u0627\u0621 \u0627\u062e\u062a\u064a\u0627\u0631 \u0634\u0631\u0643\u0629 \u0627\u0644\u062d\u0648\u0627\u0644\u0629 ", Toast.LENGTH_LONG).show();
                    return;
                }
                if (ScreenText.fieldTextEquals(this.holder.remittanceAccountSpinner, "")) {
                    Toast.makeText(this.adapter.context, "\u0627\u0644\u0631\u062c\u0627\u0621 \u0627\u062e\u062a\u064a\u0627\u0631 \u062d\u0633\u0627\u0628 \u0627\u0644\u0635\u0631\u0627\u0641 ", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
        // Runs for every record, including type 64 rows that passed the checks above; the
        // comparisons are on the exact strings "40", "41", "42" and "43".
        if (this.record.getTransactionType().equals("40") || this.record.getTransactionType().equals("41") || this.record.getTransactionType().equals("42") || this.record.getTransactionType().equals("43")) {
            remittanceNumberInput = this.holder.numberInput;
            if (aavax.xml.stream.ScreenText.fieldTextEquals(remittanceNumberInput, "")) {
                Toast.makeText(this.adapter.context, "\u0627\u0644\u0631\u062c\u0627\u0621 \u0625\u062f\u062e\u0627\u0644 \u0631\u0642\u0645 \u0627\u0644\u0645\u0634\u062a\u0631\u0643 \u0627\u0644\u062c\u062f\u064a\u062f", Toast.LENGTH_LONG).show();
                remittanceNumberInput.setFocusable(true);
                remittanceNumberInput.setEnabled(true);
                return;
            }
        }
        // Reached only when every applicable check passes; the second argument is always "1" from
        // this listener.
        this.adapter.executeOperation(requestData, "1");
    }
}
