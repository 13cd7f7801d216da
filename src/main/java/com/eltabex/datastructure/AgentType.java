/*
 * Maps agent roles to the agent_type numbers the server uses; getOrdinal returns that number, not
 * Java's ordinal().
 */
package com.eltabex.datastructure;

/**
 * The server's agent_type values.
 */
public enum AgentType {
    AGENT(0),
    ADMIN(1);

    private final int ordinal;

    AgentType(int ordinal) {
        this.ordinal = ordinal;
    }

    public int getOrdinal() {
        return ordinal;
    }
}
