/*
 * A read-only record of an image url, a buy type and a business id; with no setters, its values
 * come only from direct field filling such as JsonUtil's by-name mapping.
 */
package galtenor.bodong.com.entiy;

//商户列表头部广告图
public class HeadImg extends Entity {
	private String imgUrl;
	private String buyType;
	private String businessId;

	public String getImgUrl() {
		return imgUrl;
	}

	public String getBuyType() {
		return buyType;
	}

	public String getBusinessId() {
		return businessId;
	}
}
