/*
 * Builds an in-memory .xls row with one cell of each kind and checks how POIUtil.getCellValue
 * converts each to the requested Java type. That includes blank, missing, error and formula cells.
 * A second test checks that a failed conversion is rethrown as a RuntimeException with the
 * ConvertException as its cause. Its message names the value, the target class, the row, the cell
 * and the cell type code.
 */
package com.ixvovio.support.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixvovio.support.exception.ConvertException;

import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.Test;

public class POIUtilTest {

    @Test
    public void readsEachCellType() throws Exception {
        try (Workbook wb = new HSSFWorkbook()) {
            Row row = wb.createSheet().createRow(0);
            // Surrounding spaces are trimmed on read, giving "abc".
            row.createCell(0).setCellValue("  abc ");
            // The numeric 12.0 reads back as Integer 12.
            row.createCell(1).setCellValue(12.0);
            CellStyle dateStyle = wb.createCellStyle();
            // With a date format the numeric cell is treated as a date. Read as String it comes
            // back as "yyyy-MM-dd HH:mm:ss" text; read as Date it equals the stored value.
            dateStyle.setDataFormat(wb.createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));
            Date date = DateUtil.parse("2024-03-05 06:07:08", DateUtil.DEFAULT_PATTERN);
            row.createCell(2).setCellValue(date);
            row.getCell(2).setCellStyle(dateStyle);
            row.createCell(3).setCellValue(true);
            // A created but empty cell reads as "", while the text " NULL" in the next cell reads
            // as null.
            row.createCell(4);
            row.createCell(5).setCellValue(" NULL");
            // An error cell reads as its error text, "#DIV/0!".
            row.createCell(6).setCellErrorValue(FormulaError.DIV0.getCode());
            // formula cells are read by their result
            row.createCell(8).setCellFormula("\"a\"&\"b\"");
            row.createCell(9).setCellFormula("1<2");
            // evaluateAll stores each formula's computed result in its cell, so the formula cells
            // below have a result to read.
            wb.getCreationHelper().createFormulaEvaluator().evaluateAll();

            assertEquals("abc", POIUtil.getCellValue(String.class, row.getCell(0)));
            assertEquals(Integer.valueOf(12), POIUtil.getCellValue(Integer.class, row.getCell(1)));
            assertEquals("2024-03-05 06:07:08", POIUtil.getCellValue(String.class, row.getCell(2)));
            assertEquals(date, POIUtil.getCellValue(Date.class, row.getCell(2)));
            assertEquals(Boolean.TRUE, POIUtil.getCellValue(Boolean.class, row.getCell(3)));
            assertEquals("", POIUtil.getCellValue(String.class, row.getCell(4)));
            assertNull(POIUtil.getCellValue(String.class, row.getCell(5)));
            assertEquals("#DIV/0!", POIUtil.getCellValue(String.class, row.getCell(6)));
            // Cell 7 was never created, so getCell returns null and the value read is null.
            assertNull(POIUtil.getCellValue(String.class, row.getCell(7)));
            assertEquals("ab", POIUtil.getCellValue(String.class, row.getCell(8)));
            assertEquals(Boolean.TRUE, POIUtil.getCellValue(Boolean.class, row.getCell(9)));
        }
    }

    @Test
    public void unconvertibleCellThrows() throws Exception {
        try (Workbook wb = new HSSFWorkbook()) {
            // Row 2 and cell 1 are the indexes the expected error message reports.
            Row row = wb.createSheet().createRow(2);
            row.createCell(1).setCellValue("abc");
            POIUtil.getCellValue(Integer.class, row.getCell(1));
            fail();
        } catch (RuntimeException e) {
            assertEquals("将Cell值[abc]转换到[class java.lang.Integer]类型出错 row[2]cell[1]cellType[1]", e.getMessage());
            assertTrue(e.getCause() instanceof ConvertException);
        }
    }
}
