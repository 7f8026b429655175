/*
 * Carries one product record as plain string fields, with a getter and setter for each. No
 * accessor parses, validates or converts anything. Prices, stock, counts and times are all
 * strings, so callers must parse them and handle null or non-numeric text before any arithmetic or
 * comparison. Every field starts as null until its setter runs.
 */
package galtenor.bodong.com.entiy;

/**
 * 店铺商品
 */
public class ProductCollection extends Entity {
	private String id;
	private String businessId;
	private String name;
	private String description;
	/**
	 * imgs is a single String, not a list. Nothing here decides how several images are packed into
	 * it, and mainImg and mainImgUrl are stored separately from it.
	 */
	private String imgs;
	/**
	 * retailPrice, transactionPrice and brokerage are independent strings, and nothing here keeps
	 * them consistent with each other.
	 */
	private String retailPrice;
	private String transactionPrice;
	private String brokerage;
	private String categoryId;
	/**
	 * stock and buyNum are text, so a value such as "12" must be parsed before stock can be
	 * compared with a wanted quantity.
	 */
	private String stock;
	private String publishTime;
	private String shelvesTime;
	private String status;
	private String mainImg;
	private String valid;
	private String buyNum;
	private String mainImgUrl;
	private String choseSkuBase;

	public String getId() {
		return id;
	}

	public String getBusinessId() {
		return businessId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getImgs() {
		return imgs;
	}

	public String getRetailPrice() {
		return retailPrice;
	}

	public String getTransactionPrice() {
		return transactionPrice;
	}

	public String getBrokerage() {
		return brokerage;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getStock() {
		return stock;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public String getShelvesTime() {
		return shelvesTime;
	}

	public String getStatus() {
		return status;
	}

	public String getMainImg() {
		return mainImg;
	}

	public String getValid() {
		return valid;
	}

	public String getBuyNum() {
		return buyNum;
	}

	public String getMainImgUrl() {
		return mainImgUrl;
	}

	public String getChoseSkuBase() {
		return choseSkuBase;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public void setRetailPrice(String retailPrice) {
		this.retailPrice = retailPrice;
	}

	public void setTransactionPrice(String transactionPrice) {
		this.transactionPrice = transactionPrice;
	}

	public void setBrokerage(String brokerage) {
		this.brokerage = brokerage;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public void setShelvesTime(String shelvesTime) {
		this.shelvesTime = shelvesTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMainImg(String mainImg) {
		this.mainImg = mainImg;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}

	public void setMainImgUrl(String mainImgUrl) {
		this.mainImgUrl = mainImgUrl;
	}

	public void setChoseSkuBase(String choseSkuBase) {
		this.choseSkuBase = choseSkuBase;
	}

}
