/*
 * A flea-market listing. It holds title, details, price, type, state, release time and visitor
 * count as strings, its pictures as a list of ImgFileEntity and the buyer as a CUser. Only id and
 * title have setters.
 */
package galtenor.bodong.com.entiy;

import java.util.List;

//跳蚤市场商品
public class FleaMarketEntity extends Entity {
	private String id;
	private String title;
	private String details;
	private String price;
	private String type;
	private String state;
	private String releaseTime;
	private String visitorNum;
	private List<ImgFileEntity> imgFile;
	/**
	 * The buyer is held as a full CUser, which is itself an Entity.
	 */
	private CUser buyInfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetails() {
		return details;
	}

	public String getPrice() {
		return price;
	}

	public String getType() {
		return type;
	}

	public String getState() {
		return state;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public String getVisitorNum() {
		return visitorNum;
	}

	public List<ImgFileEntity> getImgFile() {
		return imgFile;
	}

	public CUser getBuyInfo() {
		return buyInfo;
	}
}
