/*
 * Single-method callback through which a list dialog returns the chosen string.
 */
package com.calrovel.live.funaction;

/**
 * The item picked from a list dialog.
 */
public interface AdapterItemCallBack {
    void onItemSelected(String item);
}
