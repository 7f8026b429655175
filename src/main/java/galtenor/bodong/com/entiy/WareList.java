/*
 * Describes a single ware with name, prices, stock, buy count, cartCount, code and image URL, plus
 * nested category and business objects beside their id strings. SpecWares and flashSaleEntity each
 * hold one WareList in a field named ware. Accessors store and return values as given, with no
 * parsing or validation.
 */
package galtenor.bodong.com.entiy;

public class WareList extends Entity {
	private String id;
	private String businessId;
	private String name;
	private String retailPrice;
	private String transactionPrice;
	private String categoryId;
	private String status;
	private String buyNum;
	/**
	 * stock and cartCount are both strings. Checking that a cart count such as "4" fits a stock of
	 * "3" means parsing both, because comparing the strings orders them by character, so "10"
	 * sorts before "9".
	 */
	private String stock;
	private String cartCount;
	private String mainImgUrl;
	/**
	 * category and business are stored exactly as the caller passes them, so they can disagree
	 * with categoryId and businessId.
	 */
	private BCategory category;
	private BusinessList business;
	private String code;
	
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCartCount() {
		return cartCount;
	}

	public void setCartCount(String cartCount) {
		this.cartCount = cartCount;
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

	public String getBuyNum() {
		return buyNum;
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

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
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

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}

	public void setMainImgUrl(String mainImgUrl) {
		this.mainImgUrl = mainImgUrl;
	}

	public void setCategory(BCategory category) {
		this.category = category;
	}
}
