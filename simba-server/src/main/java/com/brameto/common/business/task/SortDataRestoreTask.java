/*
 * A single background thread takes SortDataProxy items from a queue in FIFO order and calls
 * restoreSortData on each one. Producers hand items over with offerSortResultToQueue, and the
 * thread blocks while the queue is empty. The thread has to be started by its owner, and it stops
 * only when it is interrupted.
 */
package com.brameto.common.business.task;

import com.brameto.common.business.data.SortDataProxy;
import com.brameto.common.log.LogManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

public class SortDataRestoreTask extends Thread {
	private final static Logger logger = Logger.getLogger(SortDataRestoreTask.class);

	/**
	 * Unbounded, so offer never rejects an item for lack of space.
	 */
	private final BlockingQueue<SortDataProxy> sortInfoResultQueue = new LinkedBlockingQueue<SortDataProxy>();

	public SortDataRestoreTask() {
		setName("Sort-Result-Resotre-Task");
	}

	/**
	 * 放入待恢复的数据
	 * 
	 * @param sorterData
	 */
	public void offerSortResultToQueue(SortDataProxy sorterData) {
		// Null items are dropped here, because LinkedBlockingQueue rejects null.
		if (sorterData == null) {
			return;
		} 
		sortInfoResultQueue.offer(sorterData);
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			try {
				updateSorterInfoList();
			} catch (final Exception ex) {
				// Restores the interrupt flag so the while condition ends the loop. Any other
				// exception is logged and the loop goes on to the next item.
				if (ex instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
				LogManager.LogError(logger, "Restore sort result to database error: " + ex);
			}
		}
	}

	/**
	 * take blocks until an item arrives, and an interrupt during the wait surfaces as
	 * InterruptedException.
	 */
	protected void updateSorterInfoList() throws InterruptedException {
		final SortDataProxy sorterResult = sortInfoResultQueue
				.take();
		sorterResult.restoreSortData();
	}

}
