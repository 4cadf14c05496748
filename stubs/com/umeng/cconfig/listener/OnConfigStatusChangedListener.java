/*
 * Stand-in for the Umeng SDK, which no registry serves. Only the members this project calls;
 * see README.md.
 */
package com.umeng.cconfig.listener;

public interface OnConfigStatusChangedListener {
    void onFetchComplete();

    void onActiveComplete();
}
