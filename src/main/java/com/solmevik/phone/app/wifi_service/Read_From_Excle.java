package com.solmevik.phone.app.wifi_service;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solmevik.phone.app.R;

import androidx.appcompat.app.AppCompatActivity;
import app.util.AppHelper;
import app.wifi.listeners.DatePickerClickListener;
import app.wifi.listeners.ExcelUtils;
import app.wifi.listeners.FinishClickListener;
import app.wifi.listeners.ImportExcelClickListener;
import app.wifi.listeners.PickFileListener;
import app.wifi.listeners.SubmitCardsListener;
import app.wifi.listeners.TaskRunner;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Adds card stock to one category (Get_Cat_Activity, option 0): the card codes are typed one per
 * line, read from a text file, or imported from the first column of an Excel sheet (.xls/.xlsx),
 * then sent in one MANAGEWIFICATCARDS request with an optional date. The "NWId" extra carries the
 * category id, sent as the type code.
 */
public class Read_From_Excle extends AppCompatActivity {
    public static final String TAG = "Read_From_Excle";
    /**
     * Set by the opener before the start.
     */
    public static String title;
    /**
     * Values of the last Excel import, listed one per line in the codes field.
     */
    public static List<String> importedValues = new ArrayList<>();

    private static final int EXCEL_REQUEST = 2;

    public Context context;
    public Read_From_Excle excelScreen;
    public ArrayList items = new ArrayList();
    /**
     * The codes field: the import writes into it and the upload reads it, so both names are the
     * same EditText.
     */
    public TextView resultText;
    public EditText codesInput;
    public EditText extraInput;
    public String typeCode;
    public final Calendar calendar = Calendar.getInstance();
    public DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * Request code of the text-file pick (PickFileListener).
     */
    public final int requestCode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_excel);
        context = this;
        excelScreen = this;
        typeCode = getIntent().getStringExtra("NWId");

        ((TextView) findViewById(R.id.title_text)).setText(title);
        ImageButton home = findViewById(R.id.action_bar_home);
        home.setOnClickListener(new FinishClickListener(this));

        codesInput = findViewById(R.id.txt_cards_codes);
        resultText = codesInput;
        extraInput = findViewById(R.id.expire_date);
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                extraInput.setText(String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        };
        extraInput.setOnClickListener(new DatePickerClickListener(this));

        ((Button) findViewById(R.id.btn_import_excel)).setOnClickListener(new ImportExcelClickListener(this));
        ((Button) findViewById(R.id.btn_import_txt)).setOnClickListener(new PickFileListener(this));
        ((Button) findViewById(R.id.btn_submit)).setOnClickListener(new SubmitCardsListener(this));
        ((Button) findViewById(R.id.btn_cncle)).setOnClickListener(new FinishClickListener(this));
    }

    /**
     * Opens the system picker for an Excel workbook; the file comes back under EXCEL_REQUEST.
     */
    public final void pickExcelFile() {
        Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setType("*/*");
        chooseFile.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"});
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(chooseFile, EXCEL_REQUEST);
    }

    @Override
    protected void onActivityResult(int request, int resultCode, Intent data) {
        super.onActivityResult(request, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        if (request == EXCEL_REQUEST) {
            // TaskRunner only appends to the shared lists, so they are emptied before each import.
            ExcelUtils.values.clear();
            ExcelUtils.rows.clear();
            ExcelUtils.columns.clear();
            importedValues.clear();
            new Thread(new TaskRunner(0, this, uri)).start();
        } else if (request == requestCode) {
            // A text file holds one card code per line; blank lines are skipped.
            StringBuilder codes = new StringBuilder(codesInput.getText().toString().trim());
            try (InputStream stream = getContentResolver().openInputStream(uri)) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.trim().isEmpty()) {
                        if (codes.length() > 0) {
                            codes.append("\n");
                        }
                        codes.append(line.trim());
                    }
                }
                codesInput.setText(codes.toString());
            } catch (Exception e) {
                AppHelper.showAccessDeniedDialog(e.getMessage(), getResources().getString(R.string.act_warning), this);
            }
        }
    }

    /**
     * After a successful upload the sent codes are cleared, so they are not sent twice.
     */
    public final void afterSend() {
        codesInput.setText("");
        importedValues.clear();
        items.clear();
    }
}
