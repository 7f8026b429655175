/*
 * A community board with an id, name, description, reply count, icon and a list of TribuneChildren
 * sub-boards. The reply count is a String, and the children list is returned as the held object.
 * Home's acts list holds these.
 */
package galtenor.bodong.com.entiy;

import java.util.List;

//社区版块
public class Tribune extends Entity {
	private String id;
	private String name;
	private String description;
	private String replayCount;
	private String icon;
	private List<TribuneChildren> children;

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

	public String getDescription() {
		return description;
	}

	public String getReplayCount() {
		return replayCount;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public List<TribuneChildren> getChildren() {
		return children;
	}
}
