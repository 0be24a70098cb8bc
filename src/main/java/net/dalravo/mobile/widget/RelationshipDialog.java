/*
 * A dialog with a wheel that lists three fixed choices; OK reports the chosen one to a listener.
 * initView wires the views and is called from onCreate, which Dialog runs when the dialog is first
 * shown, so the listener can be set any time before OK is tapped. The wheel callback keeps mCode
 * and mRelation matched to the wheel index, and the OK handler passes that pair on and dismisses.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.wheelview.wheel.widget.OnWheelChangedListener;
import net.dalravo.mobile.wheelview.wheel.widget.WheelView;
import net.dalravo.mobile.wheelview.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 关系表自定义
 * 
 */
public class RelationshipDialog extends Dialog implements View.OnClickListener
{
	private TextView tv_cancel, tv_ok;
	private LinearLayout ll_dialog;
	private WheelView ww_relationship;
	private OnRelationshipListener mOnrelationShipListener;
	/**
	 * These defaults match index 0 of relationarray, so OK without scrolling reports the first
	 * entry with code 0.
	 */
	private String mRelation = "公立";
	private int mCode = 0;
	private Context mContext;
	private String[] relationarray = { "公立", "私立", "其他" };

	public RelationshipDialog(Context context)
	{
		super(context, R.style.quick_option_dialog);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_relationship);
		initView();

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

		case R.id.tv_relationshipdialog_cancel:
			dismiss();
			break;
		case R.id.tv_relationshipdialog_ok:

			// A listener must be set before OK is tapped, because this field is read without a
			// null check.
			mOnrelationShipListener.getRelationCode(mRelation, mCode);
			dismiss();
			break;
		// Taps on the outer layout also close the dialog; the fall-through into default only
		// reaches its break.
		case R.id.ll_relationshipdialog:
			dismiss();
		default:
			break;
		}
	}

	public void setOnRelationShipListener(
			OnRelationshipListener onrelationshiplistener)
	{
		mOnrelationShipListener = onrelationshiplistener;
	}

	public void initView()
	{
		tv_cancel = (TextView) findViewById(R.id.tv_relationshipdialog_cancel);
		tv_ok = (TextView) findViewById(R.id.tv_relationshipdialog_ok);
		ll_dialog = (LinearLayout) findViewById(R.id.ll_relationshipdialog);
		tv_cancel.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		ll_dialog.setOnClickListener(this);
		ww_relationship = (WheelView) findViewById(R.id.ww_relationshipdialog);
		ArrayWheelAdapter<String> adaptor = new ArrayWheelAdapter<String>(
				mContext, relationarray);
		ww_relationship.setViewAdapter(adaptor);
		ww_relationship.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				// newValue is the wheel index: index 2 gives code 2 and relationarray[2]. Code and
				// text stay aligned because the adapter shows this same array.
				mCode = newValue;
				mRelation = relationarray[newValue];
			}
		});

	}

	public interface OnRelationshipListener
	{
		public void getRelationCode(String relation, int code);
	}
}
