/*
 * Immutable result of resolving a domain user id: still pending, resolved to a non-empty value, or
 * resolved with nothing. The pending and empty outcomes reuse two shared instances whose value is
 * "". Only a RESOLVED result carries a real value.
 */
package com.zennoza.tm.tminner.mtcore;

import commonutil.StringUtils2;

/**
 * 综合表示: Present/Absent + 同步/异步状态
 */
public final class DomainUserIdResult {

    // ================================= Fields =================================

    private final State state;
    private final String value; // managed by state

    private static final DomainUserIdResult RESOLVED_EMPTY_RESULT =
            new DomainUserIdResult(State.RESOLVED_EMPTY, "");

    private static final DomainUserIdResult PENDING_RESULT =
            new DomainUserIdResult(State.PENDING, "");

    private DomainUserIdResult(State state, String value) {
        this.state = state;
        this.value = value;
    }

    // ============================== Factory Methods ==============================

    public static DomainUserIdResult pending() {
        return PENDING_RESULT;
    }

    /**
     * An empty value is mapped to the shared RESOLVED_EMPTY instance instead of a RESOLVED one.
     * For example, resolved("") has state RESOLVED_EMPTY, while resolved("a") has state RESOLVED.
     */
    public static DomainUserIdResult resolved(String value) {
        if (StringUtils2.isEmpty(value)) {
            return RESOLVED_EMPTY_RESULT;
        }
        return new DomainUserIdResult(State.RESOLVED, value);
    }

    public static DomainUserIdResult resolvedEmpty() {
        return RESOLVED_EMPTY_RESULT;
    }

    // ==================================================================================
    // Basic Access
    // ==================================================================================

    public State getState() {
        return state;
    }

    public String getValue() {
        return value;
    }

    // ==================================================================================
    // State Inspect
    // ==================================================================================

    public boolean isPending() {
        return state == State.PENDING;
    }

    /**
     * True for both RESOLVED and RESOLVED_EMPTY, so a settled result may still carry an empty
     * value.
     */
    public boolean isSettled() {
        return state != State.PENDING;
    }



    public enum State {
        RESOLVED,

        RESOLVED_EMPTY,

        /**
         * 代表结果尚未确定
         */
        PENDING;
    }

    @Override
    public String toString() {
        return "DomainUserIdResult{" +
                "state=" + state +
                ", value='" + value + '\'' +
                '}';
    }
}
