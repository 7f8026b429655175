/*
 * Records a special price for one ware over a time span. normalPrice, specialPrice, beginTime and
 * endTime are strings that nothing here parses or orders. The ware field is a single WareList
 * object, and only callers link it to wareId.
 */
package galtenor.bodong.com.entiy;

public class SpecWares extends Entity {
	private String id;
	private String businessId;
	private String wareId;
	private String normalPrice;
	private String specialPrice;
	/**
	 * beginTime and endTime are never compared here, so a span whose end comes before its start is
	 * stored as given. Checking whether the offer is active is left to callers.
	 */
	private String beginTime;
	private String endTime;
	private String status;
	private WareList ware;
	public String getId() {
		return id;
	}
	public String getBusinessId() {
		return businessId;
	}
	public String getWareId() {
		return wareId;
	}
	public String getNormalPrice() {
		return normalPrice;
	}
	public String getSpecialPrice() {
		return specialPrice;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public String getStatus() {
		return status;
	}
	public WareList getWare() {
		return ware;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}
	public void setWareId(String wareId) {
		this.wareId = wareId;
	}
	public void setNormalPrice(String normalPrice) {
		this.normalPrice = normalPrice;
	}
	public void setSpecialPrice(String specialPrice) {
		this.specialPrice = specialPrice;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setWare(WareList ware) {
		this.ware = ware;
	}
	

}
