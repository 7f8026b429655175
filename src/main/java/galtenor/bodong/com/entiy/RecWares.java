/*
 * Describes a ware together with its nested category and business objects, alongside the plain
 * categoryId and businessId strings. Each accessor only reads or stores a field. The class does
 * not check that categoryId matches category or that businessId matches business, so callers must
 * set both sides themselves. Fields default to null.
 */
package galtenor.bodong.com.entiy;

public class RecWares extends Entity {
	private String id;
	private String businessId;
	private String name;
	private String retailPrice;
	private String transactionPrice;
	private String categoryId;
	private String status;
	private String mainImgUrl;
	/**
	 * category and business hold the references passed to setCategory and setBusiness, so later
	 * changes to those objects show through this ware.
	 */
	private BCategory category;
	/**
	 * buyNum is a string, so a count like "3" needs parsing before arithmetic.
	 */
	private String buyNum;
	private BusinessList business;
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}

	public String getId() {
		return id;
	}

	public String getBusinessId() {
		return businessId;
	}

	public BusinessList getBusiness() {
		return business;
	}

	public String getName() {
		return name;
	}

	public String getRetailPrice() {
		return retailPrice;
	}

	public String getTransactionPrice() {
		return transactionPrice;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getStatus() {
		return status;
	}

	public String getMainImgUrl() {
		return mainImgUrl;
	}

	public BCategory getCategory() {
		return category;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public void setBusiness(BusinessList business) {
		this.business = business;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRetailPrice(String retailPrice) {
		this.retailPrice = retailPrice;
	}

	public void setTransactionPrice(String transactionPrice) {
		this.transactionPrice = transactionPrice;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMainImgUrl(String mainImgUrl) {
		this.mainImgUrl = mainImgUrl;
	}

	public void setCategory(BCategory category) {
		this.category = category;
	}

}
