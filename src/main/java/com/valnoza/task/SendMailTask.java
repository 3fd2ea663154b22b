/*
 * A timer task that stores a send-rate string; its run method performs no work.
 */
package com.valnoza.task;

import java.util.TimerTask;

public final class SendMailTask extends TimerTask {
	private String mailFixedRateSend = "0";

	public SendMailTask() {

	}

	public SendMailTask(String mailFixedRateSend) {
		this.mailFixedRateSend = mailFixedRateSend;
	}

	@Override
	public void run() {
	}
}
