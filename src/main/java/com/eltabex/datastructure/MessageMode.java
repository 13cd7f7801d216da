package com.eltabex.datastructure;

/**
 * Which conversations a chat page lists.
 */
public enum MessageMode {
    OPEN_CHAT(1);

    private final int ordinal;

    MessageMode(int ordinal) {
        this.ordinal = ordinal;
    }

    public int getOrdinal() {
        return ordinal;
    }
}
