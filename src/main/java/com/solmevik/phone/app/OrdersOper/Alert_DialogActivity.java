/*
 * Asks for a rejection reason and sends an order rejection through the adapter of the order row
 * that opened this screen. The caller stores an OrderRejectTarget in the static pendingRequest
 * before starting it. Submit reads the order id, the row's input fields and its attachment tags
 * from that target's holder, joins them with '#', and calls executeOperation with code "2". Typing
 * keeps submit enabled only while the reason has at least three characters, and both buttons close
 * the activity.
 */
package com.solmevik.phone.app.OrdersOper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.solmevik.phone.app.R;

import dorrotix.OperationsAdapter;
import dorrotix.OrderRejectTarget;

public class Alert_DialogActivity extends Activity {
    /**
     * Must be set through setPendingRequest before this activity starts. Submit casts it to
     * OrderRejectTarget and reads its holder.
     */
    public static RejectTarget pendingRequest;
    public EditText reasonInput;
    public Button submitButton, exitButton;


    /**
     * The assignment compiles only because OrderRejectTarget implements RejectTarget.
     */
    public static void setPendingRequest(OrderRejectTarget listener) {
        pendingRequest = listener;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_order_dialog);
        reasonInput = (EditText) findViewById(R.id.reject_reson_txt);
        reasonInput.setFocusable(true);
        reasonInput.setEnabled(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(reasonInput, 0);
        reasonInput.requestFocus();

        submitButton = findViewById(R.id.btn_submit);
        exitButton = findViewById(R.id.btn_exit);

        reasonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit: "ab" disables submit and "abc" enables it; deleting back
                // to two characters disables it again.
                submitButton.setEnabled(s.length() >= 3);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        submitButton.setOnClickListener(view -> {
            String reason = reasonInput.getText().toString();
            // pendingRequest must hold an OrderRejectTarget; these lines sit outside the try, so a
            // null value or a different RejectTarget ends the click with an exception rather than
            // a log entry.
            OrderRejectTarget callback = (OrderRejectTarget) pendingRequest;
            OperationsAdapter.OperationViewHolder holder = callback.holder;
            try {
                // The reason is also kept in the static OperationsAdapter.rejectReason, and the
                // message below reads it back from there.
                OperationsAdapter.rejectReason = reason;
                // A null tag becomes an empty field, so the field count is the same whether or not
                // an attachment is set.
                View secondAttachment = holder.txtRemmCmp;
                View firstAttachment = holder.txtRemmAcount;
                // Order fields are sent as one '#'-separated message; "2" marks a rejection.
                String message = callback.record.orderId + "#2#" + field(OperationsAdapter.rejectReason) + "#"
                        + field(holder.newNumberInput.getText().toString()) + "#"
                        + field(holder.newRemittanceNumberInput.getText().toString()) + "#"
                        + field(holder.newCardNumberInput.getText().toString()) + "#"
                        + (firstAttachment.getTag() == null ? "" : field(firstAttachment.getTag().toString())) + "#"
                        + field(holder.remittanceNumberInput2.getText().toString()) + "#"
                        + (secondAttachment.getTag() != null ? field(secondAttachment.getTag().toString()) : "") + "#"
                        + field(holder.newRemittanceAmountInput.getText().toString()) + "#"
                        + (holder.chkPayLoan.isChecked() ? "1" : "0");
                // The message has eleven '#'-separated fields: order id, "2", reason, three
                // new-value inputs, the first attachment tag, the second remittance number, the
                // second tag, the new amount, and 1 or 0 for the pay-loan box. Stripping '#' from
                // each value keeps that count fixed; for example, the reason "late#paid" is sent
                // as "latepaid".
                callback.adapter.executeOperation(message, "2");
            } catch (Exception ex) {
                Log.v("Excption", ex.getMessage());
            }
            // finish runs after a successful send and after a logged failure alike, so a failed
            // send still closes the dialog.
            finish();
        });

        exitButton.setOnClickListener(view -> finish());

    }

    /**
     * Removes the '#' separator from a single field value.
     */
    private static String field(String value) {
        return value.replace("#", "");
    }

    /**
     * A marker type with no methods; pendingRequest is declared with it, but submit needs the
     * OrderRejectTarget implementation.
     */
    public interface RejectTarget {

    }

}
