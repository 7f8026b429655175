/*
 * Snapshot of one ordered ware: main image, title, price and quantity, all as Strings. OrderBook
 * holds a list of these.
 */
package galtenor.bodong.com.entiy;

//订单商品快照
public class WareShop extends Entity {
	private String mainImg;
	private String title;
	private String price;
	private String quantity;

	public String getMainImg() {
		return mainImg;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public String getQuantity() {
		return quantity;
	}
}
