// Stand-in for SwipeMenuListView's SwipeMenuCreator, written from this app's callers.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
