/*
 * Subclass that fills the parent's injected fields at fixed points in the fragment lifecycle.
 * onCreate sets the application and service provider before the parent's onCreate runs,
 * onCreateView keeps the inflated view, and onViewCreated looks up every view field inside it.
 * Android calls onActivityCreated after onViewCreated, so the parent finds its views bound when it
 * starts filling them. A static builder creates instances that carry a fresh argument bundle.
 */
package net.dalravo.mobile.myself;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;

public final class CouponDetailsFragment_
		extends CouponDetailsFragment
{

	private View contentView_;

	/**
	 * Injects the application and the service provider
	 */
	private void init_(Bundle savedInstanceState) {
		// Set before super.onCreate, so both fields are in place before any later lifecycle step
		// of the parent reads them.
		application = ((MyApplication) getActivity().getApplication());
		serviceProvider = MyServiceProvider_.getInstance_(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	private void afterSetContentView_() {
		telInstruction3 = ((TextView) findViewById(R.id.coupon_details_tel_instructions3));
		telInstruction1 = ((TextView) findViewById(R.id.coupon_details_tel_instructions1));
		telInstruction2 = ((TextView) findViewById(R.id.coupon_details_tel_instructions2));
		telincludeLinearLayout = ((LinearLayout) findViewById(R.id.coupon_include_tel));
		detailsName = ((TextView) findViewById(R.id.coupon_details));
		confirmButton = ((Button) findViewById(R.id.coupon_details_tel_confirm_bt));
		telTimeTv = ((TextView) findViewById(R.id.coupon_include_tel_time));
		redMoneyTv = ((TextView) findViewById(R.id.coupon_include_red_money));
		redBatchTv = ((TextView) findViewById(R.id.coupon_include_red_batch));
		redincludeLinearLayout = ((LinearLayout) findViewById(R.id.coupon_include_red));
		redTimeTv = ((TextView) findViewById(R.id.coupon_include_red_time));
		passwordContentTv = ((TextView) findViewById(R.id.coupon_include_tel_password_content));
		telBatchTv = ((TextView) findViewById(R.id.coupon_include_tel_batch));
		telSerialnumberTv = ((TextView) findViewById(R.id.coupon_include_tel_serialnumber));
		telMoneyTv = ((TextView) findViewById(R.id.coupon_include_tel_money));
		// root and progressBar are inherited fields; progressBar is the one that the parent's task
		// error handlers hide.
		root = ((View) findViewById(R.id.root));
		progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
		((MyServiceProvider_) serviceProvider).afterSetContentView_();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		return contentView_;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		afterSetContentView_();
	}

	public View findViewById(int id) {
		// Returns null until onCreateView has stored the content view, so any lookup made earlier
		// leaves its field null.
		return (contentView_ == null)?null:contentView_.findViewById(id);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	public static class FragmentBuilder_ {

		private Bundle args_;

		private FragmentBuilder_() {
			args_ = new Bundle();
		}

		/**
		 * The built fragment takes the builder's bundle as its arguments, and the parent reads
		 * couponInfo and judgeUsed from that bundle.
		 */
		public CouponDetailsFragment build() {
			CouponDetailsFragment_ fragment_ = new CouponDetailsFragment_();
			fragment_.setArguments(args_);
			return fragment_;
		}

	}

}
