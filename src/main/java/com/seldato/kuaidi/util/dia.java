/*
 * Callback through which DialogUtil pickers hand a selection back.
 */
package com.seldato.kuaidi.util;

public interface dia {
	public void add(String status);
	public void set(int position,String time);

}
