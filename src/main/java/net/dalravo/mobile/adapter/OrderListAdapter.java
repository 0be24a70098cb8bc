/*
 * Shows the user's orders. Each row shows the order number, product, count, total and status, and
 * only status 0 reveals the pay and cancel buttons. Paying starts a Pay with the row's product
 * name and total and the screen's handler. Cancelling asks for confirmation, opens a progress
 * dialog and calls AliService.cancelOrder with the person id, order number and
 * MyOrderActivity.CancelOrder. Both results therefore arrive at the screen's handler, and the
 * dialog opened here is not closed in this class.
 */
package net.dalravo.mobile.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.service.AliService;
import net.dalravo.mobile.ui.ali.MyOrderActivity;
import net.dalravo.mobile.ui.bean.OrderKListItem;
import net.dalravo.mobile.utils.ali.Pay;
import net.dalravo.mobile.widget.CustomProgressDialog;
import net.dalravo.mobile.widget.DialogContactService;

/**
 * 我的订单列表。待付款的订单可以去支付或取消，结果都发给页面的 handler
 * （取消为 MyOrderActivity.CancelOrder，支付为 Pay.SDK_PAY_FLAG）。
 */
public class OrderListAdapter extends BaseAdapter {

	/** 订单状态 */
	public static final int Status_unpaid = 0;
	/**
	 * Values of getOrderStatus. The switch below tests only the unpaid and paid values.
	 */
	public static final int Status_paid = 1;
	public static final int Status_canceled = 2;

	private Activity mActivity;
	private ArrayList<OrderKListItem> mOrderList;
	private Handler mHandler;
	private int mPersonId;

	public OrderListAdapter(Activity activity, ArrayList<OrderKListItem> orderList,
			Handler handler, Jacksons jacksons, int personId) {
		mActivity = activity;
		mOrderList = orderList;
		mHandler = handler;
		mPersonId = personId;
	}

	@Override
	public int getCount() {
		return mOrderList.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.my_order_list_item,
					parent, false);
		}
		final OrderKListItem item = mOrderList.get(position);
		((TextView) convertView.findViewById(R.id.order_id_text)).setText("订单号：" + item.getOrderNo());
		((TextView) convertView.findViewById(R.id.order_name1)).setText(item.getProName());
		((TextView) convertView.findViewById(R.id.order_count)).setText("x" + item.getProNum());
		((TextView) convertView.findViewById(R.id.order_money)).setText("合计：" + item.getTotalPay() + "元");
		TextView statusText = (TextView) convertView.findViewById(R.id.order_status_text);
		View dealLayout = convertView.findViewById(R.id.order_deal_layout);
		// Any status other than 0 or 1, including 2 and unknown values, shows as cancelled with
		// the action buttons hidden.
		switch (item.getOrderStatus()) {
		case Status_unpaid:
			statusText.setText("待付款");
			dealLayout.setVisibility(View.VISIBLE);
			break;
		case Status_paid:
			statusText.setText("已付款");
			dealLayout.setVisibility(View.GONE);
			break;
		default:
			statusText.setText("已取消");
			dealLayout.setVisibility(View.GONE);
			break;
		}
		// Listeners are set again on every bind, so a recycled row acts on its current item rather
		// than the one it was first inflated for.
		convertView.findViewById(R.id.order_pay_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 订单已在服务端创建，这里直接按订单金额去支付
				new Pay(mActivity, mHandler, item.getProName(), item.getProName(),
						item.getTotalPay(), null).pay();
			}
		});
		convertView.findViewById(R.id.order_cancel_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelOrder(item);
			}
		});
		return convertView;
	}

	/**
	 * The negative button has no listener, so only the positive button sends a cancel request.
	 */
	private void cancelOrder(final OrderKListItem item) {
		DialogContactService.Builder builder = new DialogContactService.Builder(mActivity);
		builder.setTitle("确定要取消该订单吗？");
		builder.setNegativeButton("再想想", null);
		builder.setPositiveButton("取消订单", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is started before the request; closing it is left to whoever handles
				// MyOrderActivity.CancelOrder on mHandler.
				CustomProgressDialog.startProgressDialog(mActivity, "正在取消...");
				AliService.cancelOrder(mActivity, mHandler, mPersonId, item.getOrderNo(),
						MyOrderActivity.CancelOrder);
			}
		});
		builder.create().show();
	}
}
