/*
 * Contract for collecting labelled integer timings, with a separate start hook.
 */
package com.dalvadex.common.trading;

public interface StatQueue {
    void start();

    void addTime(String label, int time);
}
