/*
 * Mutable option record holding a display label, the value it stands for, whether it is checked
 * and whether it is marked deleted; the shorter constructors default both flags to false.
 */
package com.britevik.suppliers.business.mail.filter.conditionview;

public class ConditionItem {

    public String label;
    public Object value;
    public boolean checked;
    public boolean deleted;

    public ConditionItem(String label, Object value) {
        this(label, value, false);
    }

    public ConditionItem(String label, Object value, boolean checked) {
        this(label, value, checked, false);
    }

    public ConditionItem(String label, Object value, boolean checked, boolean deleted) {
        this.label = label;
        this.value = value;
        this.checked = checked;
        this.deleted = deleted;
    }

}
