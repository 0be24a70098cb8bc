/*
 * Variant of DialogStyleThree whose builder inflates its own layout with a title, one line of text
 * and two buttons. The builder reuses the parent builder's title, message, button text and
 * listener fields, and setCallNumber stores into message. Unlike DialogStyleThree, each button
 * click runs its listener, if there is one, and then always dismisses, so listeners need not close
 * the dialog themselves.
 */
package net.dalravo.mobile.widget;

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
public class DialogContactService extends DialogStyleThree
{

	public DialogContactService(Context context, int theme)
	{
		super(context, theme);
	}

	public static class Builder extends DialogStyleThree.Builder
	{
		public Builder(Context context)
		{
			super(context);
		}

		/** 标题下的说明文字 */
		public Builder setCallNumber(String callNumber)
		{
			this.message = callNumber;
			return this;
		}

		@Override
		public DialogContactService create()
		{
			final DialogContactService dialog = new DialogContactService(context,
					R.style.DialogAppThemeTwo);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_contact_service, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.tv_context_title)).setText(title);
			TextView numberText = (TextView) layout.findViewById(R.id.tv_context);
			if (message != null) {
				numberText.setText(message);
			} else {
				numberText.setVisibility(View.GONE);
			}
			initButton(dialog, (TextView) layout.findViewById(R.id.contact_service_positive),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			initButton(dialog, (TextView) layout.findViewById(R.id.contact_service_negative),
					negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			// Touching outside always cancels here; this create() ignores setDialogTouchNotMis.
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}

		private void initButton(final DialogContactService dialog, TextView button, String text,
				final DialogInterface.OnClickListener listener, final int which)
		{
			// A button with no text is hidden and gets no click handler.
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
