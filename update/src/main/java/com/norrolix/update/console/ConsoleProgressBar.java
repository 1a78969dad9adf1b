/*
 * Animates a console wait indicator on a background thread that prints a message, then endlessly
 * writes dots and erases them again. stopProgressBarThread reads the thread field, so it must
 * follow startProgressBarThread.
 */
package com.norrolix.update.console;

/**
 * 处理台运行的进度条. <br>
 */
public class ConsoleProgressBar {
	// 处理提示中.....的线程.
	private Thread progressBarThread;
	private int sleepTime = 100;

	public void startProgressBarThread(final String showInfo, final int length) {

		progressBarThread = new Thread(new Runnable() {
			@Override
			public void run() {
				System.out.print(showInfo);
				while (true) {
					for (int i = 0; i < length; i++) {
						try {
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						System.out.print(".");
					}
					// Erases as many dots as were written; with length 5 and the 100 ms pause, one
					// fill-and-clear cycle takes one second.
					for (int i = 0; i < length; i++) {
						try {
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						System.out.print("\b"); // 清空前一个字符
						System.out.print(" ");
						System.out.print("\b");

					}

				}
			}
		});
		progressBarThread.start();
	}

	public void stopProgressBarThread() {
		System.out.println("");
		if (progressBarThread.isAlive()) {
			progressBarThread.stop();
		}
	}
}
