/*
 * Lays out tab items in a bar and highlights the one chosen. Each added item gets its child index
 * and the shared handler. A message carrying that index repaints every child with the normal
 * background, then repaints the chosen one with the pressed background.
 */
package net.dalravo.mobile.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.obdevex.gardenschool.R;

/**
 * 菜单标签栏，选中项切换背景
 */
public class MenuTab extends LinearLayout{

	private MenuTabHandler tabHandler = new MenuTabHandler();
	
	private final String TAG = "MenuTab";
	
	public MenuTab(Context context) {
		super(context);
	}
	
	public MenuTab(Context context,AttributeSet attributeSet){
		super(context, attributeSet);
	}
	
	public void addItem(MenuTabItem item){
		// The index is the position the item will take. For example, the third item added gets 2,
		// which later arrives as msg.what.
		int index = this.getChildCount();
		item.setTabHandler(tabHandler, index);
		this.addView(item, index);
	}
	
	public class MenuTabHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			int indexCurrent = msg.what;
			int count = MenuTab.this.getChildCount();
			for(int index=0; index<count; index++){
				MenuTab.this.getChildAt(index).setBackgroundResource(R.drawable.shape_notice_normal);
			}
			MenuTab.this.getChildAt(indexCurrent).setBackgroundResource(R.drawable.shape_notice_press);
			super.handleMessage(msg);
		}
		
	}
}
