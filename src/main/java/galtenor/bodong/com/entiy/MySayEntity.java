/*
 * A short message with an id, content and a creation time. The time is kept as a read-only String
 * and is not parsed here.
 */
package galtenor.bodong.com.entiy;

//我说(喊话)
public class MySayEntity extends Entity {
	private String id;
	private String content;
	private String createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}
}
