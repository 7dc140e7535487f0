package com.brameto.common.common.frameclient.connection;

/**
 * Run by Channels after a write failed.
 */
public interface OperationFailureHandler extends Runnable {
}
