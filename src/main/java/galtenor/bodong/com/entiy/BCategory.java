/*
 * A category record. SimplePopupWindow labels it with categoryName when its type is "trad" and
 * with name otherwise. Only name and icon have setters.
 */
package galtenor.bodong.com.entiy;

//商品/商户分类
public class BCategory extends Entity {
	private String cid;
	private String name;
	private String icon;
	private String categoryName;
	private String cateId;

	public String getCid() {
		return cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getCateId() {
		return cateId;
	}
}
