/*
 * Builder-made confirm dialog with an optional title, message, password field and two buttons. The
 * Builder collects text and listeners through chained setters. create() then inflates the layout,
 * hides each part whose value was never set, and applies the outside-touch setting. The Builder
 * keeps a reference to the password field of the dialog it created last, so getPwd() is meant to
 * be read, for example from a button listener, after create().
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.obdevex.gardenschool.R;

/**
 * 带标题的确认对话框，可选显示一个密码输入框
 */
public class DialogStyleThree extends Dialog
{

	public DialogStyleThree(Context context, int theme)
	{
		super(context, theme);
	}

	/**
	 * 对话框的建造者类
	 */
	public static class Builder
	{
		/**
		 * These are protected so subclass builders, such as DialogContactService.Builder, can read
		 * and fill them in their own create().
		 */
		protected Context context;
		protected String title;
		protected String message;
		protected String positiveButtonText;
		protected String negativeButtonText;
		protected DialogInterface.OnClickListener positiveButtonClickListener;
		protected DialogInterface.OnClickListener negativeButtonClickListener;
		private boolean pwdVisible = false;
		private boolean touchOutsideCancel = true;
		/**
		 * Set by create(); each call points it at the newest dialog's field, replacing the old
		 * one.
		 */
		private EditText pwdEdit;

		public Builder(Context context)
		{
			this.context = context;
		}

		/**
		 * The resource-id overloads resolve the string through the context at call time, so the
		 * stored value is plain text.
		 */
		public Builder setTitle(int title)
		{
			this.title = context.getString(title);
			return this;
		}

		public Builder setTitle(String title)
		{
			this.title = title;
			return this;
		}

		public Builder setMessage(int message)
		{
			this.message = context.getString(message);
			return this;
		}

		public Builder setMessage(String message)
		{
			this.message = message;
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

		/** 显示密码输入框 */
		public Builder setPwdVisible()
		{
			this.pwdVisible = true;
			return this;
		}

		/** 点击框外不关闭 */
		public Builder setDialogTouchNotMis()
		{
			// The default is true, so dialogs cancel on an outside touch unless this is called.
			this.touchOutsideCancel = false;
			return this;
		}

		/** create() 之后密码框里的内容，没有密码框时为空串 */
		public String getPwd()
		{
			return pwdEdit == null ? "" : pwdEdit.getText().toString();
		}

		public DialogStyleThree create()
		{
			final DialogStyleThree dialog = new DialogStyleThree(context,
					R.style.DialogAppTheme);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_style_three, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if (title != null) {
				((TextView) layout.findViewById(R.id.style_three_title_text)).setText(title);
			} else {
				layout.findViewById(R.id.style_three_title_linela).setVisibility(View.GONE);
			}
			if (message != null) {
				((TextView) layout.findViewById(R.id.style_three_message_text)).setText(message);
			} else {
				layout.findViewById(R.id.style_three_message_linela).setVisibility(View.GONE);
			}
			// The field is looked up even when hidden, so getPwd() reads it whether or not
			// pwdVisible was set.
			pwdEdit = (EditText) layout.findViewById(R.id.pwd_text);
			layout.findViewById(R.id.pwd_linela).setVisibility(pwdVisible ? View.VISIBLE : View.GONE);
			initButton(dialog, layout.findViewById(R.id.style_three_positiveButton_linela),
					(TextView) layout.findViewById(R.id.style_three_positiveButton_text),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			initButton(dialog, layout.findViewById(R.id.style_three_negativeButton_linela),
					(TextView) layout.findViewById(R.id.style_three_negativeButton_text),
					negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setCanceledOnTouchOutside(touchOutsideCancel);
			return dialog;
		}

		/** 没有文字的按钮隐藏；没有监听的按钮只关闭对话框 */
		private void initButton(final DialogStyleThree dialog, View button, TextView textView,
				String text, final DialogInterface.OnClickListener listener, final int which)
		{
			// A null text hides the whole button container, not just its label.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			textView.setText(text);
			// Made visible explicitly so a button shows whenever it has text, whatever the
			// layout's default.
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if (listener != null) {
						// The dialog stays open here; a listener that should close it must call
						// dismiss on the dialog it receives.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
