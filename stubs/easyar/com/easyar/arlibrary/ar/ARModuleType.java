// Stand-in for the EasyAR AR library (com.easyar.arlibrary), which no registry serves and whose engine is native: only the members the app calls. AR is reported unavailable.
package com.easyar.arlibrary.ar;

public enum ARModuleType {
    line(1), arrow(2), circular(3);

    private final int id;

    ARModuleType(int id) { this.id = id; }

    public int getId() { return id; }
}
