/*
 * Holds a version string wv_version, a remark wv_remark and a msg string, all stored as given.
 * Parsing or ordering version strings is left to callers.
 */
package galtenor.bodong.com.entiy;

public class Version extends Entity {
	private String wv_version;
	private String wv_remark;
	private String msg;

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getWv_version() {
		return wv_version;
	}

	public void setWv_version(String wv_version) {
		this.wv_version = wv_version;
	}

	public String getWv_remark() {
		return wv_remark;
	}

	public void setWv_remark(String wv_remark) {
		this.wv_remark = wv_remark;
	}

}
