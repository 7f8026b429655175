/*
 * One post image's absolute path, read-only; Invitation holds a list of these.
 */
package galtenor.bodong.com.entiy;

//帖子图片
public class ImgPaths extends Entity {
	private String absolutePath;

	public String getAbsolutePath() {
		return absolutePath;
	}
}
