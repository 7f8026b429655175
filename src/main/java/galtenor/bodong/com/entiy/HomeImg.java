/*
 * An advertisement image entry: what to show, plus a business id and a buy type. Only objectShow
 * can be set; the other two are read-only.
 */
package galtenor.bodong.com.entiy;

//广告图实体
public class HomeImg extends Entity {
	private String objectShow;
	private String businessId;
	private String buyType;

	public String getObjectShow() {
		return objectShow;
	}

	public void setObjectShow(String objectShow) {
		this.objectShow = objectShow;
	}

	public String getBusinessId() {
		return businessId;
	}

	public String getBuyType() {
		return buyType;
	}
}
