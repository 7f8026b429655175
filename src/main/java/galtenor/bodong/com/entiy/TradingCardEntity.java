/*
 * Groups a list of BCategory items, a list of BusinessList items, a consoleDomain string and a
 * head image kept in two forms. The lists are stored as passed, not copied, and start null.
 */
package galtenor.bodong.com.entiy;

import java.util.List;

public class TradingCardEntity extends Entity {
	private List<BCategory> category2List;
	/**
	 * headImg and headImgObj are set independently, so setting one does not update the other.
	 */
	private String headImg;
	private HeadImg headImgObj;
	private String consoleDomain;
	private List<BusinessList> businessList;

	public List<BCategory> getCategory2List() {
		return category2List;
	}

	public void setCategory2List(List<BCategory> category2List) {
		this.category2List = category2List;
	}

	public String getHeadImg() {
		return headImg;
	}

	public HeadImg getHeadImgObj() {
		return headImgObj;
	}

	public void setHeadImgObj(HeadImg headImgObj) {
		this.headImgObj = headImgObj;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getConsoleDomain() {
		return consoleDomain;
	}

	public void setConsoleDomain(String consoleDomain) {
		this.consoleDomain = consoleDomain;
	}

	public List<BusinessList> getBusinessList() {
		return businessList;
	}

	public void setBusinessList(List<BusinessList> businessList) {
		this.businessList = businessList;
	}
}
