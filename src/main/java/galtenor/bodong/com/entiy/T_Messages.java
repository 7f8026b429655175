/*
 * A message with an id, title, content, type, creation time, status and sender name, all Strings.
 * The id, title, content and status can be set. The type and creation time are only read, so they
 * come from direct field filling.
 */
package galtenor.bodong.com.entiy;

//消息
public class T_Messages extends Entity {
	private String id;
	private String title;
	private String content;
	private String type;
	private String createTime;
	private String status;
	private String senderName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
