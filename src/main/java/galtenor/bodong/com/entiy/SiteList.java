/*
 * A site's id and name; Home keeps one on its own and a list of them.
 */
package galtenor.bodong.com.entiy;

//站点实体
public class SiteList extends Entity {
	private String id;
	private String siteName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSiteName() {
		return siteName;
	}
}
