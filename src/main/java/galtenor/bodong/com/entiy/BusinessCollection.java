/*
 * A merchant entry for recommendation and favourite lists. It holds id, name, address, picture,
 * media domain, purchase type and a recommended column, all as strings. Only id, name and
 * mediaDomain have setters.
 */
package galtenor.bodong.com.entiy;

//推荐/收藏商户
public class BusinessCollection extends Entity {
	private String id;
	private String name;
	private String address;
	private String picUrl;
	private String mediaDomain;
	private String buyType;
	private String recommendedColumn;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getMediaDomain() {
		return mediaDomain;
	}

	public void setMediaDomain(String mediaDomain) {
		this.mediaDomain = mediaDomain;
	}

	public String getBuyType() {
		return buyType;
	}

	public String getRecommendedColumn() {
		return recommendedColumn;
	}
}
