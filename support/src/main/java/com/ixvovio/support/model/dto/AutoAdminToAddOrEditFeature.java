/*
 * Collects the form fields and layout choices for a generated admin add-or-edit dialog through
 * chained calls. Every addFields overload fills in missing values and ends in the six-argument
 * version, which appends one FormField to the fields list and returns this, so entries accumulate
 * in call order and repeats are not filtered. Missing labels come from FieldShowNameUtil.get,
 * required defaults to false, editable to true and attributes to null. getFields returns the held
 * list itself, so callers see later additions.
 */
package com.ixvovio.support.model.dto;

import com.ixvovio.support.model.enums.AutoAdminToAddOrEditLayoutModel;
import com.ixvovio.support.model.enums.AutoAdminToAddOrEditLayoutSize;
import com.ixvovio.support.util.FieldShowNameUtil;

import java.lang.reflect.Field;

import javax.persistence.metamodel.Attribute;

/**
 * 自动生成后台, 列表新增或修改功能配置
 */
public class AutoAdminToAddOrEditFeature {
    private FluentList<FormField> fields = new FluentList<>();
    /**
     * Layout defaults used when setLayoutModel or setLayoutSize is never called; neither setter
     * checks its argument, so null is stored as given.
     */
    private AutoAdminToAddOrEditLayoutModel layoutModel = AutoAdminToAddOrEditLayoutModel.L_2_4$2_4;
    private AutoAdminToAddOrEditLayoutSize layoutSize = AutoAdminToAddOrEditLayoutSize.sm;

    /**
     * Reflection variant: the label comes from FieldShowNameUtil.get, and the name and declared
     * type come from the Field; the field is not required, is editable and has no attributes.
     */
    public AutoAdminToAddOrEditFeature addFields(Field field) {
        return addFields(
                FieldShowNameUtil.get(field),
                field.getName(),
                field.getType(),
                false
        );
    }

    /**
     * Each metamodel attribute becomes an optional field with its default label, in argument
     * order; zero arguments add nothing.
     */
    public AutoAdminToAddOrEditFeature addFields(Attribute<?,?> ... fields) {
        for (Attribute<?, ?> field : fields) {
            addFields(field, false);
        }
        return this;
    }

    public AutoAdminToAddOrEditFeature addFields(Attribute<?,?> field, boolean required) {
        return addFields(FieldShowNameUtil.get(field), field, required);
    }

    /**
     * The attribute's name and Java type become the bound property name and type of the form
     * field.
     */
    public AutoAdminToAddOrEditFeature addFields(String name, Attribute<?, ?> field, boolean required) {
        return addFields(name, field.getName(), field.getJavaType(), required);
    }

    public AutoAdminToAddOrEditFeature addFields(String name, String field, Class type, boolean required) {
        return addFields(name, field, type, required, true, null);
    }

    /**
     * Here the leading String is the attributes value shared by every listed field, not a label. A
     * call with one String and one Attribute resolves to this overload, so that field still gets
     * its default label.
     */
    public AutoAdminToAddOrEditFeature addFields(String attributes, Attribute<?,?> ... fields) {
        for (Attribute<?, ?> field : fields) {
            addFields(field, false, attributes);
        }
        return this;
    }

    public AutoAdminToAddOrEditFeature addFields(Attribute<?,?> field, boolean required, String attributes) {
        return addFields(FieldShowNameUtil.get(field), field, required, attributes);
    }

    public AutoAdminToAddOrEditFeature addFields(String name, Attribute<?, ?> field, boolean required, String attributes) {
        return addFields(name, field.getName(), field.getJavaType(), required, attributes);
    }

    public AutoAdminToAddOrEditFeature addFields(String name, String field, Class type, boolean required, String attributes) {
        return addFields(name, field, type, required, true, attributes);
    }

    /**
     * Only overload that takes editable, since every other one passes true; it is also the single
     * place that creates FormField entries.
     */
    public AutoAdminToAddOrEditFeature addFields(String name, String field, Class type, boolean required, boolean editable, String attributes) {
        fields.add(new FormField(name, field, type, required, editable, attributes));
        return this;
    }

    public AutoAdminToAddOrEditLayoutModel getLayoutModel() {
        return layoutModel;
    }

    public AutoAdminToAddOrEditFeature setLayoutModel(AutoAdminToAddOrEditLayoutModel layoutModel) {
        this.layoutModel = layoutModel;
        return this;
    }

    public AutoAdminToAddOrEditLayoutSize getLayoutSize() {
        return layoutSize;
    }

    public AutoAdminToAddOrEditFeature setLayoutSize(AutoAdminToAddOrEditLayoutSize layoutSize) {
        this.layoutSize = layoutSize;
        return this;
    }

    public FluentList<FormField> getFields() {
        return fields;
    }

    /**
     * One form input: display label, property name, Java type, editable and required flags, and an
     * attributes string that stays null unless supplied.
     */
    public static class FormField {
        private String name;
        private String field;
        private Class type;

        public FormField(String name, String field, Class type, boolean required, boolean editable, String attributes) {
            this.name = name;
            this.field = field;
            this.type = type;

            this.editable = editable;
            this.required = required;
            this.attributes = attributes;
        }

        /**
         * These initializers run before the constructor body, which then overwrites all three with
         * its arguments.
         */
        private boolean editable = true;
        private boolean required = false;
        private String attributes;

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

        public String getField() {
            return field;
        }

        public void setField(String field) {
            this.field = field;
        }

        public boolean isEditable() {
            return editable;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        public boolean isRequired() {
            return required;
        }

        public void setRequired(boolean required) {
            this.required = required;
        }

        public String getAttributes() {
            return attributes;
        }

        public void setAttributes(String attributes) {
            this.attributes = attributes;
        }
    }
}
