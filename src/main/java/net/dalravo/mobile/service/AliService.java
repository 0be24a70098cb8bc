/*
 * Builds the JSON bodies for three order calls (list, create, cancel) against URL_PRO and posts
 * them on background threads through GetAliServiceData. Each call puts its business fields into
 * {head, body:{businessParam}} via getParam, and getHead adds a new seqNo and sendTime for every
 * request. The reply string reaches the caller's Handler. If the body cannot be built, what 2 is
 * sent at once and nothing is posted.
 */
package net.dalravo.mobile.service;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import net.dalravo.mobile.api.Jacksons;
import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.ui.bean.ProOrderBusinessrParamList;
import net.dalravo.mobile.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自助服务订单接口（URL_PRO）。请求体是 head/body 结构的 json，
 * 返回串经 GetAliServiceData 送到 handler：成功 what 为 4（取消订单为 request），失败为 2/3。
 */
public class AliService {

	/**
	 * 返回结果里 result 的取值
	 */
	public static final String Result_success = "success";
	public static final String Result_failure = "failure";

	private static JSONObject getHead(String apiName) throws JSONException {
		JSONObject head = new JSONObject();
		// A new random UUID is made on every call, so each request, including a retry, carries its
		// own sequence number.
		head.put("seqNo", UUID.randomUUID().toString());
		head.put("userName", "YOUR_API_USER");
		head.put("password", "YOUR_API_PASSWORD");
		head.put("apiName", apiName);
		head.put("sendLogo", "0");
		head.put("sendIp", "192");
		head.put("receiveLogo", "BHYF-SERVICE");
		// Stamped when the body is built, not when the background thread actually sends it.
		head.put("sendTime", Util.mDateFormat6.format(new Date()));
		return head;
	}

	/**
	 * Produces a string like {"head":{...},"body":{"businessParam":{...}}}, which becomes the POST
	 * body.
	 */
	private static String getParam(String apiName, JSONObject businessParam)
			throws JSONException {
		JSONObject body = new JSONObject();
		body.put("businessParam", businessParam);
		JSONObject json = new JSONObject();
		json.put("head", getHead(apiName));
		json.put("body", body);
		return json.toString();
	}

	/**
	 * 我的订单列表，返回 OrderKListData
	 */
	public static void getOrderList(Context context, Handler handler, Jacksons jacksons,
			int pageNo, int pageSize, int personId) {
		try {
			JSONObject param = new JSONObject();
			param.put("personId", personId);
			param.put("pageNo", pageNo);
			param.put("pageSize", pageSize);
			// A request value of -1 makes a successful reply arrive with what 4 rather than a
			// caller-chosen code.
			GetAliServiceData.postAsynJsonData(ServerContents.URL_PRO + "api/orders/get",
					getParam("get_direct_orderlist_by_user", param), handler, -1);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * 创建订单，返回 ProOrderResult（result、message、proName、cashPrice 等），成功后去支付
	 */
	public static void createDirectPro(Context context, Handler handler, Jacksons jacksons,
			int personId, String totalPay, String remark, int gardenId, String gardenName,
			ArrayList<ProOrderBusinessrParamList> prodList) {
		try {
			JSONObject param = new JSONObject();
			param.put("personId", personId);
			param.put("totalPay", totalPay);
			param.put("remark", remark);
			param.put("gardenId", gardenId);
			param.put("gardenName", gardenName);
			// prodList is written to a JSON string by Jacksons and parsed back into a JSONArray,
			// so it nests as an array instead of an escaped string.
			param.put("prodList", new JSONArray(jacksons.readAsString(prodList)));
			GetAliServiceData.postAsynJsonData(ServerContents.URL_PRO + "api/orders/create",
					getParam("create_direct_pro", param), handler, -1);
		} catch (Exception e) {
			// JSONException 或 Jacksons.JsonException，都当作创建失败
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * 取消订单，返回 OrderResult（data.result），成功时 what 为 request
	 */
	public static void cancelOrder(Context context, Handler handler, int personId,
			String orderNo, int request) {
		try {
			JSONObject param = new JSONObject();
			param.put("personId", personId);
			param.put("orderNo", orderNo);
			// With request passed through, a successful cancel arrives with what equal to request,
			// so the handler can tell it from other replies. Failures still arrive as 2 or 3.
			GetAliServiceData.postAsynJsonData(ServerContents.URL_PRO + "api/orders/cancel",
					getParam("cancel_direct_order", param), handler, request);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}
}
