/*
 * Defines a Dialog subclass that has only theme-taking constructors, plus a nested Builder. The
 * Builder collects a message and up to two button labels with listeners, then inflates the
 * dialog_style_two layout in create(). The setters only store values, so they can be called in any
 * order before create(), which is where everything is read. create() returns a DialogStyleThree
 * themed with DialogAppThemeTwo, not an instance of the enclosing class. A button row is shown
 * only when its label was set. A click on it passes the dialog and BUTTON_POSITIVE or
 * BUTTON_NEGATIVE to the stored listener, which must dismiss the dialog itself if that is wanted.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.obdevex.gardenschool.R;

/**
 * 自定义对话框
 * 
 */
public class DialogStyleTwo extends Dialog
{

	public DialogStyleTwo(Context context, int theme)
	{
		super(context, theme);
	}

	public DialogStyleTwo(Context context)
	{
		super(context);
	}

	/**
	 * 对话框的建造者类
	 */
	@SuppressWarnings("deprecation")
	public static class Builder
	{
		/**
		 * Used by every setter that takes a resource id, and by create() to get the layout
		 * inflater.
		 */
		private Context context;
		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;
		private String positiveButtonText;
		private String negativeButtonText;
		private String message;
		private View contentView;

		public Builder(Context context)
		{
			this.context = context;
		}

		/**
		 * Set the Dialog message from resource
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(int message)
		{
			// The id is resolved at once through the builder's context, and a later setMessage
			// call of either form overwrites the stored text.
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message)
		{
			this.message = message;
			return this;
		}

		public Builder setContentView(View v)
		{
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener)
		{
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener)
		{
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener)
		{
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener)
		{
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public DialogStyleThree create()
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final DialogStyleThree dialog = new DialogStyleThree(context,
					R.style.DialogAppThemeTwo);
			// Inflated without a parent, so the params passed to addContentView set its size: full
			// width, and height wrapping the content.
			View layout = inflater.inflate(R.layout.dialog_style_two, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog message
			((TextView) layout.findViewById(R.id.style_two_message_text))
					.setText(message);
			// set the negative button
			if (negativeButtonText != null)
			{
				// If a label is set with a null listener, the row still shows, but taps do nothing
				// because no click listener is attached.
				layout.findViewById(R.id.style_two_negativeButton_linela)
						.setVisibility(View.VISIBLE);
				((TextView) layout.findViewById(R.id.style_two_negativeButton_text))
						.setText(negativeButtonText);
				if (negativeButtonClickListener != null)
				{
					((LinearLayout) layout.findViewById(R.id.style_two_negativeButton_linela))
							.setOnClickListener(new View.OnClickListener()
							{
								public void onClick(View v)
								{
									// The listener receives the dialog itself so it can call
									// dismiss(); the row click does not dismiss on its own.
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			}
			else
			{
				// if no negative button just set the visibility to GONE
				layout.findViewById(R.id.style_two_negativeButton_linela)
						.setVisibility(View.GONE);
			}
			// set the positive button
			if (positiveButtonText != null)
			{
				((TextView) layout.findViewById(R.id.style_two_positiveButton_text))
						.setText(positiveButtonText);			
				layout.findViewById(R.id.style_two_positiveButton_linela)
						.setVisibility(View.VISIBLE);
				// Same rule as the negative row: without a listener, the visible row ignores taps.
				if (positiveButtonClickListener != null)
				{
					((LinearLayout) layout.findViewById(R.id.style_two_positiveButton_linela))
							.setOnClickListener(new View.OnClickListener()
							{
								public void onClick(View v)
								{
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			}
			else
			{
				// if no positive button just set the visibility to GONE
				layout.findViewById(R.id.style_two_positiveButton_linela)
						.setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			// A tap outside the window cancels the dialog without calling either button listener.
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}
	}
}
