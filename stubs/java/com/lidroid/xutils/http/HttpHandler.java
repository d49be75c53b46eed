// Stand-in for xUtils 2's HttpHandler: the handle of a sent request; cancel() drops its answer.
package com.lidroid.xutils.http;

public class HttpHandler<T> {

	private volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
