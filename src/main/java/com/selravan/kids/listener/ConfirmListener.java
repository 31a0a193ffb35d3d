/*
 * Callback pair that a confirm dialog calls: one method for confirm, one for cancel.
 */
package com.selravan.kids.listener;

/** The two answers of a confirm dialog. */
public interface ConfirmListener {
    void onConfirm();

    void onCancel();
}
