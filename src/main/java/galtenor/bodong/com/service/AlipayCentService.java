/*
 * Fetches order details for Alipay payment and submits an Alipay payment request, each through one
 * CommonService HTTP call whose JSON reply is read by hand. The reply's data field is itself JSON
 * text, so it is parsed a second time.
 */
package galtenor.bodong.com.service;

import org.json.JSONObject;

import galtenor.bodong.com.entiy.AlipayOrder;
import galtenor.bodong.com.service.common.CommonService;

public class AlipayCentService extends CommonService {
	/**
	 * 支付宝支付
	 */
	public AlipayOrder getAlipayOrder(String orderid, String userId)
			throws Exception {
		String[] paramets = { "userId", "orderNo" };
		String[] values = { userId, orderid };
		// The names and values arrays pair by index, so userId carries the user ID and orderNo the
		// order ID; any missing key in data throws JSONException.
		String result = runHttpService("getOrderInfos.do?", paramets, values);
		JSONObject obj = new JSONObject(result);
		String data = obj.getString("data");
		JSONObject objdata = new JSONObject(data);
		String payPrice = objdata.getString("payPrice");
		String totalPrice = objdata.getString("totalPrice");
		String orderNo = objdata.getString("orderNo");
		String deductionTotal = objdata.getString("deductionTotal");
		String wares = objdata.getString("wares");
		AlipayOrder alipayOrder = new AlipayOrder();
		alipayOrder.setDeductionTotal(deductionTotal);
		alipayOrder.setOrderNo(orderNo);
		alipayOrder.setPayPrice(payPrice);
		alipayOrder.setTotalPrice(totalPrice);
		alipayOrder.setWares(wares);
		return alipayOrder;

	}

	public String getalipay(String orderNo) throws Exception {
		String[] paramets = { "orderNo" };
		String[] values = { orderNo };
		String result = runHttpService("orderApply_alipay.do?", paramets,
				values);
		JSONObject obj = new JSONObject(result);
		String code = obj.getString("code");
		String msg = "";

		// On code 200 the code itself, "200", is returned as the success marker; any other code
		// returns data.error, so callers tell success from an error message by comparing with
		// "200".
		if ("200".equals(code)) {
			msg = code;
		} else {
			String data = obj.getString("data");
			JSONObject objdata = new JSONObject(data);
			String error = objdata.getString("error");
			msg = error;
		}
		return msg;
	}

	

}
