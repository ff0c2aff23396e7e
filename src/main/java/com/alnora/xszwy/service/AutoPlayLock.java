package com.alnora.xszwy.service;

/**
 * The shared play lock: 0 idle, 1 playing, 2 paused, 4 locked while a play is being set up.
 */
public class AutoPlayLock {
	/**
	 * Access is synchronized, so every thread sees the last value set.
	 */
	private int state = 0;

	public synchronized int getState() {
		return state;
	}

	public synchronized void setState(int state) {
		this.state = state;
	}
}
