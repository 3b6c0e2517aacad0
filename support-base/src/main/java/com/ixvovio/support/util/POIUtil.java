package com.ixvovio.support.util;

import java.util.Arrays;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;

public class POIUtil {

    /**
     * 读取单元格，转成指定类型返回
     *
     * @param type 转换的类型
     * @param cell poi单元格
     * @param <T>  返回类型
     * @return 指定类型的对象
     */
    public static <T> T getCellValue(Class<T> type, Cell cell) {

        // 单元格null，返回null
        if (cell == null) {
            return null;
        }

        // Numeric POI cell-type codes, as noted at each case below. A formula cell is read by the
        // type of its cached result.
        int cellType = cell.getCellType();
        if (cellType == 2) { // FORMULA
            cellType = cell.getCachedFormulaResultType();
        }

        // 获取值，忽略指定类型，直接按Excel类型读取
        Object value = null;
        switch (cellType) {
            case 0: // NUMERIC
            // Date-formatted cells become strings in toStringDatePattern.
            case 2: // FORMULA
                // 判断是否为日期类型 日期分开格式化
                boolean isDate = org.apache.poi.ss.usermodel.DateUtil.isCellDateFormatted(cell);
                if (isDate) {
                    value = DateUtil.format(cell.getDateCellValue(), toStringDatePattern);
                } else {
                    value = cell.getNumericCellValue();
                }
                break;
            case 1: // STRING
            // Blank cells give an empty string, not null.
            case 3: // BLANK
                value = toStringTrim ? cell.getStringCellValue().trim() : cell.getStringCellValue();
                break;
            case 4: // BOOLEAN
                value = cell.getBooleanCellValue();
                break;
            default:
                // Any other type is forced to string type, which changes the cell itself.
                cell.setCellType(CellType.STRING);
                value = cell.getStringCellValue();
                break;
        }

        // null返回null
        if (value == null) {
            return null;
        }

        // 处理特殊null编码
        if (isNullCode(value)) {
            return null;
        }

        // 按指定类型转换返回
        try {
            return Convert.convert(value, type);
        } catch (Exception ex) {
            // The message gives the row, column and cell type to help find the bad cell.
            throw new RuntimeException("将Cell值[" + value + "]转换到[" + type + "]类型出错"
                    + " row[" + cell.getRowIndex() + "]"
                    + "cell[" + cell.getColumnIndex() + "]"
                    + "cellType[" + cellType + "]", ex);
        }
    }

    /**
     * 是否为空的编码
     *
     * @param value 判断值
     * @return 是否
     */
    private static boolean isNullCode(Object value) {
        String valueStr = String.valueOf(value);
        return Arrays.asList(nullCodes).contains(valueStr);
    }

    // 是否截取字符串前后空格
    private static boolean toStringTrim = true;

    // 对于日期类型转换为字符串时，日期格式化格式
    private static String toStringDatePattern = "yyyy-MM-dd HH:mm:ss";

    // 特殊Null编码，当Cell中存在此类字符时，读取到的值为null
    private static final String[] nullCodes = new String[]{"NULL", "null"};

}
