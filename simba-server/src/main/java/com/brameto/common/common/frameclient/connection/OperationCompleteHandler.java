package com.brameto.common.common.frameclient.connection;

/**
 * Run by Channels after a write succeeded.
 */
public interface OperationCompleteHandler extends Runnable {
}
