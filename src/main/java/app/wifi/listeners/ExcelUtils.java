package app.wifi.listeners;

import java.util.ArrayList;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;

/**
 * Cell-reading helper. The static lists are shared by every caller.
 */
public final class ExcelUtils {

    public static final ArrayList values = new ArrayList();
    public static final ArrayList rows = new ArrayList();
    public static final ArrayList columns = new ArrayList();

    /**
     * A null cell yields an empty string.
     */
    public static Object getCellValue(Cell cell) {
        Object value = "";
        if (cell != null) {
            // Every cell is forced to type 1 before the switch, so the value comes from the string
            // branch.
            cell.setCellType(1);
            switch(cell.getCellType()) {
                case 0:
                    value = String.valueOf(cell.getNumericCellValue());
                    break;
                case 1:
                    value = cell.getRichStringCellValue().getString();
                    break;
                case 2:
                    if (DateUtil.isCellDateFormatted(cell)) {
                        value = cell.getDateCellValue();
                    } else {
                        value = String.valueOf(cell.getNumericCellValue());
                    }
                    break;
                case 4:
                    value = cell.getBooleanCellValue();
            }
        }
        return value;
    }
}
