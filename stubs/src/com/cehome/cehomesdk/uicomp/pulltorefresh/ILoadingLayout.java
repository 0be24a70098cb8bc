// Stand-in for the pull-to-refresh indicator interface: only the "last updated" label.
package com.cehome.cehomesdk.uicomp.pulltorefresh;

public interface ILoadingLayout {

	void setLastUpdatedLabel(CharSequence label);
}
