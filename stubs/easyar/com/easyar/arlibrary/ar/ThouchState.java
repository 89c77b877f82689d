// Stand-in for the EasyAR AR library (com.easyar.arlibrary), which no registry serves and whose engine is native: only the members the app calls. AR is reported unavailable.
package com.easyar.arlibrary.ar;

public enum ThouchState {
    DOWN(0), MOVE(1), UP(2);

    private final int id;

    ThouchState(int id) { this.id = id; }

    public int getId() { return id; }
}
