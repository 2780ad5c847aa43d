/*
 * Computes a ListView height capped at five rows from its first item's measured size.
 */
package com.lantebex.app.helper;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 动态显示ListView高度(控制在5个以内)
 */
public class ListViewHeightHepler {
	   /**
	    * Only the first item is measured, so rows are taken as equal; e.g. 100px rows with 2px
	    * dividers: 3 rows give 304, 8 give 508. A null adapter or no items give 0.
	    */
	   public static int setListViewHeightBasedOnChildren(ListView listView) {  
		   ListAdapter listAdapter = listView.getAdapter();
		   int count = listAdapter == null ? 0 : listAdapter.getCount();
		   int totalHeight = 0;  
		   if (listAdapter == null || count <= 0) {  
			   return 0;  
		   }  
		   View listItem = listAdapter.getView(0, null, listView);
		   listItem.measure(0, 0);
		   if(count>5){
			   totalHeight = listItem.getMeasuredHeight()*5+listView.getDividerHeight()*4;
		   }else{
			   totalHeight = (listItem.getMeasuredHeight()*count)+listView.getDividerHeight()*(count-1);
		   }
		   return totalHeight;
	  }
}
