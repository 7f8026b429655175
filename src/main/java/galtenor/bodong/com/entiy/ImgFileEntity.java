/*
 * Carries one image's absolute path, read-only since there is no setter.
 */
package galtenor.bodong.com.entiy;

//跳蚤商品图片
public class ImgFileEntity extends Entity {
	private String absolutePath;

	public String getAbsolutePath() {
		return absolutePath;
	}
}
