/*
 * Order data for the payment screen: the order number and three amounts, kept as strings.
 * AlipayClientsActivity shows each amount unchanged behind a ￥ sign.
 */
package galtenor.bodong.com.entiy;

//支付订单信息
public class AlipayOrder extends Entity {
	/**
	 * Shown in the payment amount field.
	 */
	private String payPrice;
	/**
	 * Shown in the order amount field.
	 */
	private String totalPrice;
	private String orderNo;
	/**
	 * Shown in the discount field.
	 */
	private String deductionTotal;
	private String wares;

	public String getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(String payPrice) {
		this.payPrice = payPrice;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getDeductionTotal() {
		return deductionTotal;
	}

	public void setDeductionTotal(String deductionTotal) {
		this.deductionTotal = deductionTotal;
	}

	public void setWares(String wares) {
		this.wares = wares;
	}
}
