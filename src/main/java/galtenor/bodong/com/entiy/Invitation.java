/*
 * A post or headline: id, title, content, updater's name, the author as a CUser, and a list of
 * ImgPaths images. The updater's name and the image list have no setters, so they come only from
 * direct field filling. Home's headLines list reuses this type.
 */
package galtenor.bodong.com.entiy;

import java.util.List;

//帖子/头条
public class Invitation extends Entity {
	private String id;
	private String title;
	private String content;
	private String updateName;
	private CUser user;
	private List<ImgPaths> imgPaths;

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

	public String getUpdateName() {
		return updateName;
	}

	public CUser getUser() {
		return user;
	}

	public void setUser(CUser user) {
		this.user = user;
	}

	public List<ImgPaths> getImgPaths() {
		return imgPaths;
	}
}
