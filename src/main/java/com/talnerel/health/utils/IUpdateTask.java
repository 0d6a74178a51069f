package com.talnerel.health.utils;

/**
 * Callback used to refresh the displayed fragment
 */
public interface IUpdateTask {
    void updateFragment();
}
