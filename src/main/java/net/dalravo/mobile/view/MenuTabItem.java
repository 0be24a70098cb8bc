/*
 * Builds one tab of the bar: it inflates its title and indicator into itself and switches between
 * the default and non-default look on request. On a click it sends its index to the tab bar's
 * handler.
 */
package net.dalravo.mobile.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.obdevex.gardenschool.R;

/**
 * 菜单标签栏中的单个标签
 */
public class MenuTabItem extends LinearLayout{

	private TextView titleTextView;
	private Handler handler;
	private int index;
	
	private final String TAG = "MenuTabItem";
	
	private View indicator;
	
	public MenuTabItem(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a parent given and attach set to true, inflate returns this item itself, so the
		// layout params below are set on the tab.
		View view = inflater.inflate(R.layout.view_menutab_item, this);
	    
		// A width of 0 with weight 1 makes the tabs share the row evenly. The third argument sets
		// the weight to WRAP_CONTENT (-2), which the next line overrides with 1.
		LinearLayout.LayoutParams param = new LayoutParams(0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.weight = 1;
		view.setLayoutParams(param);
	    titleTextView = (TextView)findViewById(R.id.menu_item_title);
	    indicator = findViewById(R.id.topic_indicator);
	}
	
	public MenuTabItem(Context context,String title){
		this(context);
		titleTextView.setText(title);
	}

	public void setDefaultItem(){
		titleTextView.setTextColor(getResources().getColor(R.color.czda_text_01));
		indicator.setVisibility(View.VISIBLE);
	}
	
	public void setUnDefaultItem(){
		titleTextView.setTextColor(Color.parseColor("#666666"));
		indicator.setVisibility(View.GONE);
	}
	
	/**
	 * MenuTab.addItem calls this. Until then handler is null and clicks send nothing.
	 */
	public void setTabHandler(Handler handler,int index){
		this.handler = handler;
		this.index = index;
	}
	
	/**
	 * A tap tells the tab bar which item to mark, before the caller's own click listener runs.
	 */
	@Override
	public boolean performClick() {
		if (handler != null) {
			handler.sendEmptyMessage(index);
		}
		return super.performClick();
	}
	
}
