/*
 * One merchant's data, held entirely as strings. SubscribeMarkActivity shows name and address and
 * loads propagandaColumn as a picture URL.
 */
package galtenor.bodong.com.entiy;

//商户实体
public class BusinessList extends Entity {
	private String id;
	private String name;
	private String maiImgUrl;
	private String buyType;
	private String tradePrice;
	private String saleStatus;
	private String deliveryDistance;
	/**
	 * Used as an image URL. It may be null or empty, and the caller checks for both before
	 * loading.
	 */
	private String propagandaColumn;
	private String address;
	private String callPhone;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMaiImgUrl() {
		return maiImgUrl;
	}

	public String getBuyType() {
		return buyType;
	}

	public String getTradePrice() {
		return tradePrice;
	}

	public String getSaleStatus() {
		return saleStatus;
	}

	public String getDeliveryDistance() {
		return deliveryDistance;
	}

	public String getPropagandaColumn() {
		return propagandaColumn;
	}

	public String getAddress() {
		return address;
	}

	public String getCallPhone() {
		return callPhone;
	}
}
