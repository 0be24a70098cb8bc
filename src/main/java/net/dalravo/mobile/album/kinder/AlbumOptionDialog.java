/*
 * Shows a title-less dialog in the parent_addalbum_dialog style that closes on the first touch of
 * its content and sends its add button's clicks to this class's onClick; the type given at
 * construction is kept in type.
 */
package net.dalravo.mobile.album.kinder;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import net.obdevex.gardenschool.R;

public class AlbumOptionDialog extends Dialog implements View.OnClickListener{
	private Button btnadd;
	private String type="";
	private Context mycontext;

	public AlbumOptionDialog(Context context, String _type) {
		this(context, R.style.parent_addalbum_dialog, _type);
	}

	private AlbumOptionDialog(Context context, int defStyle, String _type) {
		super(context, defStyle);
		type = _type;// 判断接收类型
		mycontext = context;
		View contentView = getLayoutInflater().inflate(R.layout.parent_albumoption_dialog, null);
		// Window features must be requested before setContentView below, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView.setOnTouchListener(new View.OnTouchListener() { 
	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss(); 	 
				// Returning true consumes the touch, so the dialog closes on the first down event.
				return true;
			}
		});

		super.setContentView(contentView);
		btnadd = (Button) this.findViewById(R.id.parent_addalbumbutton);
		btnadd.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
			
		}
	}
}
