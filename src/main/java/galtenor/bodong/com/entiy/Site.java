/*
 * Pairs one current SiteList with a list of SiteList entries. Both start null, and the list is
 * stored without copying.
 */
package galtenor.bodong.com.entiy;

import java.util.List;

//定位实体，返回字段
public class Site extends Entity {
	
	private SiteList site;
	private List<SiteList> siteList;
	public SiteList getSite() {
		return site;
	}
	public List<SiteList> getSiteList() {
		return siteList;
	}
	public void setSite(SiteList site) {
		this.site = site;
	}
	public void setSiteList(List<SiteList> siteList) {
		this.siteList = siteList;
	}
	
}
