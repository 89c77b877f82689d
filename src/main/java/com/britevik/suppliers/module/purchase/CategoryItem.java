package com.britevik.suppliers.module.purchase;

/**
 * One purchase category of the category search list: the code sent with searches and the English
 * name shown and saved in the search history.
 */
public class CategoryItem {

    public String catCode;

    public String catNameEn;

    public CategoryItem() {
    }
}
