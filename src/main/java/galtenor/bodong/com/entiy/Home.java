/*
 * Gathers the data of one home page into a single holder: one site and one flash-sale object, plus
 * lists of categories, images, wares, businesses, posts, games and classifications. Each field is
 * a plain reference that is set and returned as is, with no copying or null checks. A list that
 * was never filled stays null, so callers must check before iterating.
 */
package galtenor.bodong.com.entiy;

import java.util.List;

//首页数据
public class Home extends Entity {
	/**
	 * One SiteList held on its own, separate from the siteList list below; the two are set
	 * independently.
	 */
	private SiteList site;
	private flashSaleEntity flashSale;
	private List<BCategory> categorys;
	/**
	 * Shares the HomeImg element type with footImgObj; the two lists are filled separately and
	 * never merged here.
	 */
	private List<HomeImg> headImgsObj;
	private List<RecWares> recWares;
	private List<SpecWares> specWares;
	private List<BusinessList> recBizs;
	private List<HomeImg> footImgObj;
	private List<SiteList> siteList;
	/**
	 * Headlines reuse the Invitation post type, so each one carries a title, content, author and
	 * images.
	 */
	private List<Invitation> headLines;
	private List<MySayEntity> voices;
	private List<GamesEntity> games;
	private List<Tribune> acts;
	/**
	 * footBizs and heaDbizs share BusinessCollection. The unusual capitalisation of heaDbizs is
	 * part of the field name, which a by-name JSON mapping such as JsonUtil's must match exactly.
	 */
	private List<BusinessCollection> footBizs;
	private List<BusinessCollection> heaDbizs;
	private List<Classifies> clasfs;

	public SiteList getSite() {
		return site;
	}

	public void setSite(SiteList site) {
		this.site = site;
	}

	public flashSaleEntity getFlashSale() {
		return flashSale;
	}

	public void setFlashSale(flashSaleEntity flashSale) {
		this.flashSale = flashSale;
	}

	public List<BCategory> getCategorys() {
		return categorys;
	}

	public void setCategorys(List<BCategory> categorys) {
		this.categorys = categorys;
	}

	public void setHeadImgsObj(List<HomeImg> headImgsObj) {
		this.headImgsObj = headImgsObj;
	}

	public List<RecWares> getRecWares() {
		return recWares;
	}

	public void setRecWares(List<RecWares> recWares) {
		this.recWares = recWares;
	}

	public void setSpecWares(List<SpecWares> specWares) {
		this.specWares = specWares;
	}

	public void setRecBizs(List<BusinessList> recBizs) {
		this.recBizs = recBizs;
	}

	public List<HomeImg> getFootImgObj() {
		return footImgObj;
	}

	public void setFootImgObj(List<HomeImg> footImgObj) {
		this.footImgObj = footImgObj;
	}

	public List<SiteList> getSiteList() {
		return siteList;
	}

	public void setSiteList(List<SiteList> siteList) {
		this.siteList = siteList;
	}

	public List<Invitation> getHeadLines() {
		return headLines;
	}

	public void setHeadLines(List<Invitation> headLines) {
		this.headLines = headLines;
	}

	public List<MySayEntity> getVoices() {
		return voices;
	}

	public void setVoices(List<MySayEntity> voices) {
		this.voices = voices;
	}

	public List<GamesEntity> getGames() {
		return games;
	}

	public void setGames(List<GamesEntity> games) {
		this.games = games;
	}

	public List<Tribune> getActs() {
		return acts;
	}

	public void setActs(List<Tribune> acts) {
		this.acts = acts;
	}

	public List<BusinessCollection> getFootBizs() {
		return footBizs;
	}

	public void setFootBizs(List<BusinessCollection> footBizs) {
		this.footBizs = footBizs;
	}

	public List<BusinessCollection> getHeaDbizs() {
		return heaDbizs;
	}

	public void setHeaDbizs(List<BusinessCollection> heaDbizs) {
		this.heaDbizs = heaDbizs;
	}

	public List<Classifies> getClasfs() {
		return clasfs;
	}

	public void setClasfs(List<Classifies> clasfs) {
		this.clasfs = clasfs;
	}
}
