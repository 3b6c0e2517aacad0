/*
 * Layout modes for array fields on generated add-or-edit pages.
 */
package com.ixvovio.support.model.enums;

/**
 * droppingForm生成AddOrEdit页面中的数组字段布局模式（每一行数组元素的个数）
 */
public enum AutoAdminToAddOrEditLayoutModel {
    L_1_5$1_5, L_2_4$2_4, L_1_11, L_2_10
}
