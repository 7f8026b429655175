/*
 * The user profile held in CApplication.user. Like every Entity it is Serializable, so it can be
 * put into a Bundle. All fields are strings with a getter and a setter each.
 */
package galtenor.bodong.com.entiy;

//用户实体
public class CUser extends Entity {
	/**
	 * Sent as userId to the order and merchant services and passed on to ProductDetailActivity.
	 */
	private String id;
	private String name;
	private String phone;
	private String imgPath;
	private String status;
	private String isSale;
	private String sex;
	private String msg;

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsSale() {
		return isSale;
	}

	public void setIsSale(String isSale) {
		this.isSale = isSale;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
