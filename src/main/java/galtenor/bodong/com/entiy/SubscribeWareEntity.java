/*
 * Holds a ware's full set of details: prices, stock, view and buy counts, publish and shelf times,
 * status flags, images, extra cost and code, plus nested business and category objects. Every
 * field is a string or a reference stored as given, and accessors do no parsing, defaulting or
 * checking. Every field starts null. Callers must convert numeric strings such as stock or
 * agencyPrice before doing arithmetic, and must keep categoryId and businessId consistent with
 * category and business themselves.
 */
package galtenor.bodong.com.entiy;

public class SubscribeWareEntity extends Entity {
	private String id;
	/**
	 * specialWare is kept as plain text, and nothing here links it to another object.
	 */
	private String specialWare;
	private String businessId;
	private BusinessCollection business;
	private String name;
	private String description;
	private String imgs;
	/**
	 * retailPrice, transactionPrice and agencyPrice are three unrelated strings. No method derives
	 * one from another or keeps them in order.
	 */
	private String retailPrice;
	private String transactionPrice;
	private String agencyPrice;
	private String brokerage;
	private String categoryId;
	private String stock;
	private String viewNum;
	private String publishTime;
	private String shelvesTime;
	private String status;
	private String mainImg;
	private String valid;
	private String buyNum;
	private String mainImgUrl;
	private String choseSkuBase;
	private String invalidReason;
	/**
	 * onsale and valid are strings, not booleans, so an on-sale check must compare against
	 * whatever text the data holds.
	 */
	private String onsale;
	/**
	 * extraCost is text. Adding extraCost "5" to transactionPrice "20" needs both parsed first,
	 * because joining the strings with + gives "205", not 25.
	 */
	private String extraCost;
	private String extraCostName;
	private String code;
	private BCategory category;
	/**
	 * imgFile is a separate string from imgs, mainImg and mainImgUrl, and none of them is filled
	 * from the others.
	 */
	private String imgFile;
	/**
	 * ware_id and ware_coun use underscore names, unlike the other fields. Their getters and
	 * setters use the same spelling, so any name-based mapping must use these exact names.
	 */
	private String ware_id;
	public String getWare_id() {
		return ware_id;
	}

	public void setWare_id(String ware_id) {
		this.ware_id = ware_id;
	}

	public String getWare_coun() {
		return ware_coun;
	}

	public void setWare_coun(String ware_coun) {
		this.ware_coun = ware_coun;
	}

	/**
	 * This field is declared after its accessors, which Java allows. It still starts null like the
	 * other fields.
	 */
	private String ware_coun;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSpecialWare() {
		return specialWare;
	}

	public void setSpecialWare(String specialWare) {
		this.specialWare = specialWare;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public BusinessCollection getBusiness() {
		return business;
	}

	public void setBusiness(BusinessCollection business) {
		this.business = business;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(String retailPrice) {
		this.retailPrice = retailPrice;
	}

	public String getTransactionPrice() {
		return transactionPrice;
	}

	public void setTransactionPrice(String transactionPrice) {
		this.transactionPrice = transactionPrice;
	}

	public String getAgencyPrice() {
		return agencyPrice;
	}

	public void setAgencyPrice(String agencyPrice) {
		this.agencyPrice = agencyPrice;
	}

	public String getBrokerage() {
		return brokerage;
	}

	public void setBrokerage(String brokerage) {
		this.brokerage = brokerage;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getViewNum() {
		return viewNum;
	}

	public void setViewNum(String viewNum) {
		this.viewNum = viewNum;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getShelvesTime() {
		return shelvesTime;
	}

	public void setShelvesTime(String shelvesTime) {
		this.shelvesTime = shelvesTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMainImg() {
		return mainImg;
	}

	public void setMainImg(String mainImg) {
		this.mainImg = mainImg;
	}

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	public String getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}

	public String getMainImgUrl() {
		return mainImgUrl;
	}

	public void setMainImgUrl(String mainImgUrl) {
		this.mainImgUrl = mainImgUrl;
	}

	public String getChoseSkuBase() {
		return choseSkuBase;
	}

	public void setChoseSkuBase(String choseSkuBase) {
		this.choseSkuBase = choseSkuBase;
	}

	public String getInvalidReason() {
		return invalidReason;
	}

	public void setInvalidReason(String invalidReason) {
		this.invalidReason = invalidReason;
	}

	public String getOnsale() {
		return onsale;
	}

	public void setOnsale(String onsale) {
		this.onsale = onsale;
	}

	public String getExtraCost() {
		return extraCost;
	}

	public void setExtraCost(String extraCost) {
		this.extraCost = extraCost;
	}

	public String getExtraCostName() {
		return extraCostName;
	}

	public void setExtraCostName(String extraCostName) {
		this.extraCostName = extraCostName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getImgFile() {
		return imgFile;
	}

	public void setImgFile(String imgFile) {
		this.imgFile = imgFile;
	}

	public BCategory getCategory() {
		return category;
	}

	public void setCategory(BCategory category) {
		this.category = category;
	}

}
