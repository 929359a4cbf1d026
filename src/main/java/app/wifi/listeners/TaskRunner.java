package app.wifi.listeners;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.solmevik.phone.app.wifi_service.Read_From_Excle;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;


import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * One Runnable for several unrelated jobs chosen by kind; target and payload must have the types
 * each case casts to, or run() throws ClassCastException. Any other kind does nothing.
 */
public final class TaskRunner implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public TaskRunner(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // Kind 0 imports the first sheet of an Excel file the activity picked, then posts
                // UI updates back to its thread.
                Read_From_Excle activity = (Read_From_Excle) target;
                Uri uri = (Uri) payload;
                Log.i("Read_From_Excle", "doInBackground: Importing...");
                activity.runOnUiThread(new ReadExcelUiUpdater(activity, 0));
                List list = null;

                Context context = activity.context;
                String path = uri.getPath();
                int cols;
                // Only .xls and .xlsx path suffixes are read; any other path, or a null one, goes
                // straight to the result step.
                if (path != null)
                    if (!path.endsWith(".xls") && !path.endsWith(".xlsx"))
                        Log.e("u", "Please select the correct Excel file");
                    else {
                        String extension = path.substring(path.lastIndexOf("."));
                        try {
                            list = new ArrayList();
                            InputStream stream = context.getContentResolver().openInputStream(uri);
                            boolean xls = ".xls".equals(extension);
                            // Results go into ExcelUtils' shared static lists, which this method
                            // only appends to.
                            ArrayList rows = ExcelUtils.rows;
                            ArrayList columns = ExcelUtils.columns;
                            ArrayList<String> values = ExcelUtils.values;
                            if (xls) {
                                HSSFWorkbook hssfWorkbook = new HSSFWorkbook(stream);
                                HSSFSheet hssfSheet = hssfWorkbook.getSheetAt(0);
                                HSSFRow h = hssfSheet.getRow(0);
                                // Column count comes from row 0 alone; only columns 0 and 1 are
                                // read, into values and rows respectively.
                                cols = h.getPhysicalNumberOfCells();
                                int rowCount = hssfSheet.getPhysicalNumberOfRows();
                                for (int i = 0; i < rowCount; i++) {
                                    HSSFRow curRow = hssfSheet.getRow(i);
                                    // The first missing row ends the scan, so nothing below a
                                    // blank row is read.
                                    if (curRow == null)
                                        break;
                                    for (int col = 0; col < cols; col++) {
                                        if (col == 0) {
                                            org.apache.poi.hssf.usermodel.HSSFCell cell = curRow.getCell(col);
                                            values.add(String.valueOf(ExcelUtils.getCellValue(cell)));
                                        }
                                        if (col == 1) {
                                            org.apache.poi.hssf.usermodel.HSSFCell cell = curRow.getCell(col);
                                            rows.add(String.valueOf(ExcelUtils.getCellValue(cell)));
                                        }
                                    }
                                }
                                // With exactly two columns each entry becomes "col0###col1", e.g.
                                // "5" and "7" give "5###7"; any other width keeps column 0 only.
                                if (cols == 2)
                                    for (int i = 0; i < rowCount; i++)
                                        columns.add(values.get(i) + "###" + rows.get(i));
                                else
                                    columns.addAll(values);
                            } else if (".xlsx".equals(extension)) {
                                Log.v("Readexcel","it is xlsx");
                                XSSFWorkbook workbook = new XSSFWorkbook(stream);
                                XSSFSheet sheet = workbook.getSheetAt(0);
                                org.apache.poi.xssf.usermodel.XSSFRow h = sheet.getRow(0);
                                cols = h.getPhysicalNumberOfCells();
                                int rowCount = sheet.getPhysicalNumberOfRows();
                                for (int i = 0; i < rowCount; i++) {
                                    Row curRow = sheet.getRow(i);
                                    if (curRow == null)
                                        break;
                                    for (int col = 0; col < cols; col++) {
                                        if (col == 0) {
                                            org.apache.poi.ss.usermodel.Cell cell = curRow.getCell(col);
                                            values.add(String.valueOf(ExcelUtils.getCellValue(cell)));
                                        }
                                        if (col == 1) {
                                            org.apache.poi.ss.usermodel.Cell cell = curRow.getCell(col);
                                            rows.add(String.valueOf(ExcelUtils.getCellValue(cell)));
                                        }
                                    }
                                }
                                if (cols == 2)
                                    for (int i = 0; i < rowCount; i++)
                                        columns.add(values.get(i) + "###" + rows.get(i));
                                else
                                    columns.addAll(values);
                            } else
                                Log.v("whatyyy","this file is null");
                        } catch (Exception ex) {
                            // a failed read ends the import with what was collected so far
                        }
                    }
                Log.i("Read_From_Excle", "onActivityResult:readExcelNew " + (list != null ? list.size() : ""));
                // Success is judged on ExcelUtils.columns, not on list.
                ArrayList imported = ExcelUtils.columns;
                if (imported != null && imported.size() > 0) {
                    ArrayList items = activity.items;
                    items.clear();
                    items.addAll(list);
                    Log.i("Read_From_Excle", "run: successfully imported");
                    activity.runOnUiThread(new androidx.activity.ExcelImportDoneToast(3, activity));
                } else {
                    activity.runOnUiThread(new androidx.activity.ExcelImportEmptyToast(5, activity));
                }
                // Each non-empty value is added to importedValues, and the result text is
                // refreshed once per value, empty or not.
                for (String value : (ArrayList<String>) imported) {
                    if (!value.equals(""))
                        Read_From_Excle.importedValues.add(value);
                    activity.runOnUiThread(new ReadExcelUiUpdater(activity, 1));
                }
                return;
            case 1:
                // Kind 1 tells the job scheduler the job is finished and should not be
                // rescheduled.
                JobService service = (JobInfoSchedulerService) this.target;
                JobParameters params = (JobParameters) payload;
                service.jobFinished(params, false);
                return;
        }
    }
}
