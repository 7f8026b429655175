/*
 * A game entry holding a name, a picture URL and a url as strings; only name has a setter.
 */
package galtenor.bodong.com.entiy;

//游戏
public class GamesEntity extends Entity {
	private String name;
	private String imgUrl;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getUrl() {
		return url;
	}
}
