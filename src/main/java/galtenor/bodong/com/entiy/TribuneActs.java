/*
 * Bundles two lists, recList of HomeImg and acts of Tribune. Both start null, and the setters keep
 * the caller's list reference.
 */
package galtenor.bodong.com.entiy;

import java.util.List;

public class TribuneActs extends Entity {
	private List<HomeImg> recList;
	private List<Tribune> acts;

	public List<HomeImg> getRecList() {
		return recList;
	}

	public void setRecList(List<HomeImg> recList) {
		this.recList = recList;
	}

	public List<Tribune> getActs() {
		return acts;
	}

	public void setActs(List<Tribune> acts) {
		this.acts = acts;
	}
}
