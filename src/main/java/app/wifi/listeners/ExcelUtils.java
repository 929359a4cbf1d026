/*
 * Reads one spreadsheet cell through Apache POI and returns its content as an Object, with the
 * empty string for a null cell.
 */
package app.wifi.listeners;

import java.util.ArrayList;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;

public final class ExcelUtils {

    public static final ArrayList values = new ArrayList();
    public static final ArrayList rows = new ArrayList();
    public static final ArrayList columns = new ArrayList();

    public static Object getCellValue(Cell cell) {
        // Returned unchanged for a null cell or for a type that no case matches.
        Object value = "";
        if (cell != null) {
            // Every cell is forced to the string type before the switch, so the value comes from
            // the string branch.
            cell.setCellType(Cell.CELL_TYPE_STRING);
            switch(cell.getCellType()) {
                case Cell.CELL_TYPE_NUMERIC:
                    value = String.valueOf(cell.getNumericCellValue());
                    break;
                case Cell.CELL_TYPE_STRING:
                    value = cell.getRichStringCellValue().getString();
                    break;
                case Cell.CELL_TYPE_FORMULA:
                    // A date-formatted formula cell yields a java.util.Date, otherwise the numeric
                    // value as text, so 3 becomes "3.0".
                    if (DateUtil.isCellDateFormatted(cell)) {
                        value = cell.getDateCellValue();
                    } else {
                        value = String.valueOf(cell.getNumericCellValue());
                    }
                    break;
                case Cell.CELL_TYPE_BOOLEAN:
                    // Boolean cells yield a boxed Boolean rather than text.
                    value = cell.getBooleanCellValue();
            }
        }
        return value;
    }
}
