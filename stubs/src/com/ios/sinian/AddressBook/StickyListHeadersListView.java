// Stand-in for the sticky-headers list: a plain ListView, since only ListView members are used.
package com.ios.sinian.AddressBook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class StickyListHeadersListView extends ListView {

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
