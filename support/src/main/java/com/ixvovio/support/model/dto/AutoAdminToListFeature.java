/*
 * Describes a generated admin list page: which toolbar and row buttons appear, the default sort,
 * the add/edit dialog size, and two lists of search inputs and table columns. The addTableField
 * and addSearchField overloads derive missing labels, names and types from a reflection Field or a
 * metamodel Attribute. Each family ends in a four-argument version that appends one entry and
 * returns this. Most setters also return this for chaining. setDefaultOrder returns nothing, so it
 * cannot sit inside a chain.
 */
package com.ixvovio.support.model.dto;

import com.ixvovio.support.model.dto.jpa.Order;
import com.ixvovio.support.model.entity.BaseEntity_;
import com.ixvovio.support.util.FieldShowNameUtil;

import java.lang.reflect.Field;

import javax.persistence.metamodel.Attribute;

/**
 * 自动生成后台, 列表功能配置
 */
public class AutoAdminToListFeature {
    /**
     * Button and column defaults: the top and row delete buttons, row edit, add, batch delete and
     * the number column are on, and the top edit button is off.
     */
    private boolean deleteTopBtn = true;
    private boolean deleteRowBtn = true;
    private boolean editTopBtn = false;
    private boolean editRowBtn = true;
    private boolean addBtn = true;
    private boolean canBatchDelete = true;
    private boolean showNumColumn = true;
    /**
     * Descending by BaseEntity_.id unless setDefaultOrder replaces it.
     */
    private Order defaultOrder = Order.desc(BaseEntity_.id);
    /**
     * Add/edit dialog size, 1000 by 600 by default; setAddOrEditSize changes both at once and the
     * single setters change one.
     */
    private int addOrEditWidth = 1000;
    private int addOrEditHeight = 600;

    /**
     * The add methods append to these lists. setSearchFields and setTableFields swap in a
     * different list object, so earlier additions are dropped and later ones go to the new list.
     */
    private FluentList<SearchField> searchFields = new FluentList<>();
    private FluentList<TableField> tableFields = new FluentList<>();

    /**
     * Reflection variant: the label comes from FieldShowNameUtil.get, the name and declared type
     * come from the Field, and the column is not sortable.
     */
    public AutoAdminToListFeature addTableField(Field field) {
        return addTableField(FieldShowNameUtil.get(field), field.getName(), field.getType(), false);
    }

    /**
     * Attribute overloads without a sortable argument pass false, and those without a name use the
     * default label from FieldShowNameUtil.get.
     */
    public AutoAdminToListFeature addTableField(Attribute<?, ?> field) {
        return addTableField(field, false);
    }

    public AutoAdminToListFeature addTableField(Attribute<?, ?> field, boolean sortable) {
        return addTableField(FieldShowNameUtil.get(field), field, sortable);
    }

    public AutoAdminToListFeature addTableField(String name, Attribute<?, ?> field) {
        return addTableField(name, field, false);
    }

    /**
     * The attribute's name and Java type become the column's property name and type.
     */
    public AutoAdminToListFeature addTableField(String name, Attribute<?, ?> field, boolean sortable) {
        return addTableField(name, field.getName(), field.getJavaType(), sortable);
    }

    public AutoAdminToListFeature addTableField(String name, String field, Class type) {
        return addTableField(name, field, type, false);
    }

    /**
     * Single place that creates TableField entries; every other addTableField overload reaches
     * here.
     */
    public AutoAdminToListFeature addTableField(String name, String field, Class type, boolean sortable) {
        tableFields.add(new TableField(name, field, type, sortable));
        return this;
    }

    /**
     * Search overloads without an explicit length pass 0, and those without a name use the default
     * label.
     */
    public AutoAdminToListFeature addSearchField(Attribute<?, ?> field) {
        return addSearchField(field, 0);
    }

    public AutoAdminToListFeature addSearchField(Attribute<?, ?> field, int length) {
        return addSearchField(FieldShowNameUtil.get(field), field, length);
    }

    public AutoAdminToListFeature addSearchField(String name, Attribute<?,?> field, int length) {
        return addSearchField(name, field.getName(), field.getJavaType(), length);
    }

    public AutoAdminToListFeature addSearchField(String name, Attribute<?,?> field) {
        return addSearchField(name, field, 0);
    }

    public AutoAdminToListFeature addSearchField(String name, String field, Class type) {
        return addSearchField(name, field, type, 0);
    }

    /**
     * Single place that creates SearchField entries; the length is stored as given, with no range
     * check.
     */
    public AutoAdminToListFeature addSearchField(String name, String field, Class type, int length) {
        searchFields.add(new SearchField(name, field, type, length));
        return this;
    }

    public Order getDefaultOrder() {
        return defaultOrder;
    }

    /**
     * Returns void, unlike the other setters, so it must be called as a separate statement rather
     * than in a chain.
     */
    public void setDefaultOrder(Order defaultOrder) {
        this.defaultOrder = defaultOrder;
    }

    public boolean isDeleteTopBtn() {
        return deleteTopBtn;
    }

    public AutoAdminToListFeature setDeleteTopBtn(boolean deleteTopBtn) {
        this.deleteTopBtn = deleteTopBtn;
        return this;
    }

    public boolean isDeleteRowBtn() {
        return deleteRowBtn;
    }

    public AutoAdminToListFeature setDeleteRowBtn(boolean deleteRowBtn) {
        this.deleteRowBtn = deleteRowBtn;
        return this;
    }

    public boolean isEditTopBtn() {
        return editTopBtn;
    }

    public AutoAdminToListFeature setEditTopBtn(boolean editTopBtn) {
        this.editTopBtn = editTopBtn;
        return this;
    }

    public boolean isEditRowBtn() {
        return editRowBtn;
    }

    public AutoAdminToListFeature setEditRowBtn(boolean editRowBtn) {
        this.editRowBtn = editRowBtn;
        return this;
    }

    public boolean isAddBtn() {
        return addBtn;
    }

    public AutoAdminToListFeature setAddBtn(boolean addBtn) {
        this.addBtn = addBtn;
        return this;
    }

    public boolean isCanBatchDelete() {
        return canBatchDelete;
    }

    public AutoAdminToListFeature setCanBatchDelete(boolean canBatchDelete) {
        this.canBatchDelete = canBatchDelete;
        return this;
    }

    public FluentList<SearchField> getSearchFields() {
        return searchFields;
    }

    /**
     * Replaces the list object itself. Later addSearchField calls append to the new list, so
     * passing null makes the next add throw NullPointerException.
     */
    public AutoAdminToListFeature setSearchFields(FluentList<SearchField> searchFields) {
        this.searchFields = searchFields;
        return this;
    }

    public FluentList<TableField> getTableFields() {
        return tableFields;
    }

    /**
     * Same replacement rule as setSearchFields, applied to the table columns.
     */
    public AutoAdminToListFeature setTableFields(FluentList<TableField> tableFields) {
        this.tableFields = tableFields;
        return this;
    }

    public boolean isShowNumColumn() {
        return showNumColumn;
    }

    public AutoAdminToListFeature setShowNumColumn(boolean showNumColumn) {
        this.showNumColumn = showNumColumn;
        return this;
    }

    /**
     * Sets width and height together; for example, setAddOrEditSize(800, 500) replaces the 1000 by
     * 600 default in one call.
     */
    public AutoAdminToListFeature setAddOrEditSize(int width, int height) {
        this.addOrEditWidth = width;
        this.addOrEditHeight = height;
        return this;
    }

    public int getAddOrEditWidth() {
        return addOrEditWidth;
    }

    public AutoAdminToListFeature setAddOrEditWidth(int addOrEditWidth) {
        this.addOrEditWidth = addOrEditWidth;
        return this;
    }

    public int getAddOrEditHeight() {
        return addOrEditHeight;
    }

    public AutoAdminToListFeature setAddOrEditHeight(int addOrEditHeight) {
        this.addOrEditHeight = addOrEditHeight;
        return this;
    }

    /**
     * One search input: label, property name, Java type and a length that is 0 when the caller
     * gave none.
     */
    public static class SearchField {
        private String name;
        private String field;
        private Class type;
        private int length;

        public SearchField(String name, String field, Class type, int length) {
            this.name = name;
            this.field = field;
            this.type = type;
            this.length = length;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Class getType() {
            return type;
        }

        public void setType(Class type) {
            this.type = type;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public String getField() {
            return field;
        }

        public void setField(String field) {
            this.field = field;
        }
    }

    /**
     * One list column: label, property name, Java type and whether the column may be sorted.
     */
    public static class TableField {

        public TableField(String name, String field, Class type, boolean sortable) {
            this.name = name;
            this.field = field;
            this.type = type;
            this.sortable = sortable;
        }

        private String name;
        private String field;
        private Class type;
        private boolean sortable;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Class getType() {
            return type;
        }

        public void setType(Class type) {
            this.type = type;
        }

        public boolean isSortable() {
            return sortable;
        }

        public void setSortable(boolean sortable) {
            this.sortable = sortable;
        }

        public String getField() {
            return field;
        }

        public void setField(String field) {
            this.field = field;
        }
    }
}
