package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.obdevex.gardenschool.R;

/**
 * 标题加一行说明（如电话号码）的确认对话框。按钮点击后先回调再关闭对话框。
 */
public class DialogContactService extends Dialog
{

	public DialogContactService(Context context, int theme)
	{
		super(context, theme);
	}

	public static class Builder
	{
		private Context context;
		private String title;
		private String callNumber;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context)
		{
			this.context = context;
		}

		public Builder setTitle(String title)
		{
			this.title = title;
			return this;
		}

		/** 标题下的说明文字 */
		public Builder setCallNumber(String callNumber)
		{
			this.callNumber = callNumber;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener)
		{
			return setPositiveButton(context.getString(positiveButtonText), listener);
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener)
		{
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener)
		{
			return setNegativeButton(context.getString(negativeButtonText), listener);
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener)
		{
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public DialogContactService create()
		{
			final DialogContactService dialog = new DialogContactService(context,
					R.style.DialogAppThemeTwo);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_contact_service, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.tv_context_title)).setText(title);
			TextView numberText = (TextView) layout.findViewById(R.id.tv_context);
			if (callNumber != null) {
				numberText.setText(callNumber);
			} else {
				numberText.setVisibility(View.GONE);
			}
			initButton(dialog, (TextView) layout.findViewById(R.id.contact_service_positive),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			initButton(dialog, (TextView) layout.findViewById(R.id.contact_service_negative),
					negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}

		private void initButton(final DialogContactService dialog, TextView button, String text,
				final DialogInterface.OnClickListener listener, final int which)
		{
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					dialog.dismiss();
				}
			});
		}
	}
}
