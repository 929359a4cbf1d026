/*
 * Four-function calculator whose button handlers are the public methods digit, operator and clear,
 * each taking a View; only cancel and OK are wired up in onCreate. The left operand is kept in
 * firstOperand while a pending flag records the chosen operator. Equals combines that operand with
 * the displayed number and then resets all state. OK hands the displayed text to the static
 * resultHandler, which the caller sets before launching.
 */
package com.solmevik.phone.app.AccountsService;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import app.util.AppHelper;

import app.ledger.ResultCallback;

import com.solmevik.phone.app.R;

public class Calculater_dialog extends Activity {
    /**
     * Receives the display text when OK is accepted. Because it is static, it must be assigned
     * before this activity starts.
     */
    public static ResultCallback resultHandler;
    /**
     * Pending-operator flags are held as doubles: 0.0 means idle, and 1.0 means that operator was
     * chosen and firstOperand holds its left side.
     */
    public double addPending = 0.0;
    public double dividePending = 0.0;
    public TextView display;
    public double firstOperand;
    public double multiplyPending = 0.0;
    public double subtractPending = 0.0;

    /**
     * Appends the pressed button's label to the display, capped at 12 characters. A display whose
     * value is zero is replaced instead of extended, so "0" then 5 gives "5", while "12" then 3
     * gives "123".
     */
    public void digit(View view) {
        this.display = (TextView) findViewById(R.id.view);
        String currentValue = this.display.getText().toString();
        String digitText = ((Button) view).getText().toString();
        if (!currentValue.equals("") && !currentValue.equals("Error") && currentValue.length() < 12) {
            if (Double.parseDouble(currentValue) != 0.0) {
                this.display.setText(currentValue + digitText);
            } else {
                this.display.setText(digitText);
            }
        } else if (currentValue.length() != 12) {
            this.display.setText(digitText);
        }
    }

    /**
     * Resets every pending flag and the operand as well as the display. Equals, by contrast,
     * leaves its result on screen.
     */
    public void clear(View view) {
        this.dividePending = 0.0;
        this.multiplyPending = 0.0;
        this.subtractPending = 0.0;
        this.addPending = 0.0;
        this.firstOperand = 0.0;
        this.display = (TextView) findViewById(R.id.view);
        this.display.setText("");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calculator_dialog);
        ((ImageView) findViewById(R.id.cancl)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                Calculater_dialog.this.finish();
            }
        });
        ((Button) findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // Looked up again here because the field is only assigned by the button methods
                // and is still null if OK is the first press.
                Calculater_dialog.this.display = (TextView) Calculater_dialog.this.findViewById(R.id.view);
                // An empty display or "0.0" is refused with an error dialog, and the calculator
                // stays open.
                if (Calculater_dialog.this.display.getText().toString().equals("") || Calculater_dialog.this.display.getText().toString().equals("0.0")) {
                    AppHelper.showAccessDeniedDialog("العملية الحسابيه غير صحيحه", "خطاء", Calculater_dialog.this);
                    return;
                }
                // finish only requests closing; the activity is not destroyed before this handler
                // returns, so the display can still be read for the callback.
                Calculater_dialog.this.finish();
                Calculater_dialog.resultHandler.onResult(Calculater_dialog.this.display.getText().toString());
            }
        });
    }

    public void operator(View view) {
        this.display = (TextView) findViewById(R.id.view);
        String currentString = this.display.getText().toString();
        if (!currentString.equals("")) {
            // Each operator stores the shown number as the left operand and clears the display,
            // but only while that operator is not already pending. Entering 4 + 6 + therefore
            // keeps 4 as the operand and leaves 6 shown. Different operators can be pending
            // together, and equals then uses the first one set in the order add, subtract,
            // multiply, divide.
            if (view.getId() == R.id.add && this.addPending == 0.0) {
                this.firstOperand = Double.parseDouble(currentString);
                this.display.setText("");
                this.addPending = 1.0d;
            }
            if (view.getId() == R.id.subtract && this.subtractPending == 0.0) {
                this.firstOperand = Double.parseDouble(currentString);
                this.display.setText("");
                this.subtractPending = 1.0d;
            }
            if (view.getId() == R.id.multiply && this.multiplyPending == 0.0) {
                this.firstOperand = Double.parseDouble(currentString);
                this.display.setText("");
                this.multiplyPending = 1.0d;
            }
            if (view.getId() == R.id.divide && this.dividePending == 0.0) {
                this.firstOperand = Double.parseDouble(currentString);
                this.display.setText("");
                this.dividePending = 1.0d;
            }
        }
        // Example: 7, +, 3, = stores 7 and then shows "10.00". The result is formatted with two
        // decimals in Locale.US, so the separator is a dot.
        if (view.getId() == R.id.equals && !currentString.equals("")) {
            if (this.addPending == 1.0d) {
                double secondOperand = Double.parseDouble(currentString);
                double result = this.firstOperand + secondOperand;
                // Any result above 9.99999999999E11 shows "Error" instead of a number.
                this.display.setText(result <= 9.99999999999E11 ? String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(result)}) : "Error");
            } else if (this.subtractPending == 1.0d) {
                double result2 = this.firstOperand - Double.parseDouble(currentString);
                this.display.setText(result2 <= 9.99999999999E11 ? String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(result2)}) : "Error");
            } else if (this.multiplyPending == 1.0d) {
                double result3 = this.firstOperand * Double.parseDouble(currentString);
                this.display.setText(result3 <= 9.99999999999E11 ? String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(result3)}) : "Error");
            } else if (this.dividePending == 1.0d) {
                // 5 ÷ 0 gives positive infinity, which is above the bound and shows "Error". 0 ÷ 0
                // gives NaN, which fails the comparison and also shows "Error".
                double result4 = this.firstOperand / Double.parseDouble(currentString);
                this.display.setText(result4 <= 9.99999999999E11 ? String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(result4)}) : "Error");
            }
            // All flags and the operand are cleared after equals even if nothing was pending, so
            // the next operator takes the shown result as its left side.
            this.dividePending = 0.0;
            this.multiplyPending = 0.0;
            this.subtractPending = 0.0;
            this.addPending = 0.0;
            this.firstOperand = 0.0;
        }
    }
}
