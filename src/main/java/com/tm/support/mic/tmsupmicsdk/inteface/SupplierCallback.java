package com.tm.support.mic.tmsupmicsdk.inteface;

/**
 * Supplier-info listener that the chat screens bind on the host app's delegate.
 */
public interface SupplierCallback {
}
