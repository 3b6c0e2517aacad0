/*
 * Max-width size choices for array field layouts on generated pages.
 */
package com.ixvovio.support.model.enums;

/**
 * droppingForm生成AddOrEdit页面中的数组字段布局的max-width大小
 */
public enum AutoAdminToAddOrEditLayoutSize {
    xs, sm, md, lg;
}
