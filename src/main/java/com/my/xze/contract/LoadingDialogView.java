package com.my.xze.contract;

/**
 * Marks a fragment whose progress dialog is a LoadingDialog2 (BaseAILoadFragment).
 */
public interface LoadingDialogView {
}
