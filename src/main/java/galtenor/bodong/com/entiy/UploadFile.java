/*
 * The read-only id and path of an uploaded file, filled by direct field mapping.
 */
package galtenor.bodong.com.entiy;

//上传文件
public class UploadFile extends Entity {
	private String uploadFileId;
	private String path;

	public String getUploadFileId() {
		return uploadFileId;
	}

	public String getPath() {
		return path;
	}
}
