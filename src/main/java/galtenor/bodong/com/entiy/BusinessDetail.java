/*
 * The reply for one merchant: the merchant itself, its categories and wares, a cart count and a
 * favourite flag. SubscribeMarkActivity reads business for its header and wareList for its rows,
 * and checks each for null.
 */
package galtenor.bodong.com.entiy;

import java.util.List;

//商户详情
public class BusinessDetail extends Entity {
	private String businessId;
	private BusinessList business;
	private List<BCategory> categoryList;
	private List<WareList> wareList;
	/**
	 * A primitive int, so it reads 0 when never set.
	 */
	private int cartCount;
	private String isFavBusiness;
	private String msg;

	public String getBusinessId() {
		return businessId;
	}

	public BusinessList getBusiness() {
		return business;
	}

	public List<BCategory> getCategoryList() {
		return categoryList;
	}

	public List<WareList> getWareList() {
		return wareList;
	}

	public int getCartCount() {
		return cartCount;
	}

	public void setCartCount(int cartCount) {
		this.cartCount = cartCount;
	}

	public String getIsFavBusiness() {
		return isFavBusiness;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
