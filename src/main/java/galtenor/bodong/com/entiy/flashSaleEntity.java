/*
 * Describes a timed sale of one ware: start and end times, total and saled quantities, flashPrice,
 * site and business ids, and review and valid status, plus nested business and ware objects. All
 * values are strings or references stored as given, with no parsing, validation or cross-field
 * checks.
 */
package galtenor.bodong.com.entiy;

public class flashSaleEntity extends Entity {
	private String id;
	private String wareId;
	private String startTime;
	private String endTime;
	/**
	 * Remaining quantity is not stored, so a caller computes it; for example, totalQuantity "50"
	 * minus saledQuantity "12" gives 38 once both are parsed. Nothing here stops saledQuantity
	 * from exceeding totalQuantity.
	 */
	private String totalQuantity;
	private String saledQuantity;
	private String flashPrice;
	private String businessId;
	/**
	 * business is a BusinessCollection and ware is a WareList. Both are kept by reference beside
	 * the businessId and wareId strings, and nothing keeps the ids in step with them.
	 */
	private BusinessCollection business;
	private String siteId;
	private String reviewStatus;
	private String validStatus;
	private WareList ware;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWareId() {
		return wareId;
	}

	public void setWareId(String wareId) {
		this.wareId = wareId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTotalQuantity() {
		return totalQuantity;
	}

	public void setTotalQuantity(String totalQuantity) {
		this.totalQuantity = totalQuantity;
	}

	public String getSaledQuantity() {
		return saledQuantity;
	}

	public void setSaledQuantity(String saledQuantity) {
		this.saledQuantity = saledQuantity;
	}

	public String getFlashPrice() {
		return flashPrice;
	}

	public void setFlashPrice(String flashPrice) {
		this.flashPrice = flashPrice;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getReviewStatus() {
		return reviewStatus;
	}

	public void setReviewStatus(String reviewStatus) {
		this.reviewStatus = reviewStatus;
	}

	public String getValidStatus() {
		return validStatus;
	}

	public void setValidStatus(String validStatus) {
		this.validStatus = validStatus;
	}

	public WareList getWare() {
		return ware;
	}

	public void setWare(WareList ware) {
		this.ware = ware;
	}

	public BusinessCollection getBusiness() {
		return business;
	}

	public void setBusiness(BusinessCollection business) {
		this.business = business;
	}

}
