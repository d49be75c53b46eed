/*
 * Declares one callback that receives a SwipeMenu instance.
 */
package com.seldato.kuaidi.widget;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
