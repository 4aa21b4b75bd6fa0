/*
 * Test listener that ignores progress callbacks and prints the file path once reception completes.
 */
package com.cysanor.beeeye.test;

import com.cysanor.beeeye.event.ReceiveEvent;

public class PrintReceiveEvent implements ReceiveEvent{

	@Override
	public void onReceive(int currentCount, int totalCount) {
	}

	@Override
	public void onReceiveComplete(String filepath) {
		System.out.println("filepath="+filepath);
	}

}
