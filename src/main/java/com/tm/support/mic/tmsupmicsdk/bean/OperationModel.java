package com.tm.support.mic.tmsupmicsdk.bean;

/**
 * One key of the emoji panel: its drawable resource id, its text key ("*tmdel" is the delete key)
 * and a description.
 */
public class OperationModel {

    private final int id;
    private final String name;
    private final String description;

    public OperationModel(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
