package com.zero.common.interfacz;

/**
 * Something ranked by priority; a lower value ranks higher.
 */
public interface IPriority {
    /**
     * AdCache sorts ascending by this value, and equal values keep arrival order.
     */
    int getPriority();
}
