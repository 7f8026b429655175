/*
 * Wraps one FleaMarketEntity under an id of its own, which is a separate field from anything
 * inside the wrapped item. Both fields can be set and read.
 */
package galtenor.bodong.com.entiy;

//我的跳蚤(园子/收藏)
public class MyFleaMarketEntity extends Entity {
	private String id;
	private FleaMarketEntity jumpMarket;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public FleaMarketEntity getJumpMarket() {
		return jumpMarket;
	}

	public void setJumpMarket(FleaMarketEntity jumpMarket) {
		this.jumpMarket = jumpMarket;
	}
}
