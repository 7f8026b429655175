/*
 * An order: id, number, status, seller, send type, quantity, total price, a flag, and snapshots of
 * the wares bought. Quantity and price are Strings, so any arithmetic needs parsing first. Only
 * id, orderNo, status and totalPrice can be set.
 */
package galtenor.bodong.com.entiy;

import java.util.List;

//订单
public class OrderBook extends Entity {
	private String id;
	private String orderNo;
	private String status;
	private String sellerName;
	private String sendType;
	private String quantity;
	private String totalPrice;
	private String pjFlag;
	/**
	 * Returned as the held list object itself, so it is null if it was never filled.
	 */
	private List<WareShop> wareSnapshotList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSellerName() {
		return sellerName;
	}

	public String getSendType() {
		return sendType;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getPjFlag() {
		return pjFlag;
	}

	public List<WareShop> getWareSnapshotList() {
		return wareSnapshotList;
	}
}
