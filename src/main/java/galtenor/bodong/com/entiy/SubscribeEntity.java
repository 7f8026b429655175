/*
 * One appointment: its id, the SubscribeWareEntity it is for, a count, price, info text,
 * appointment time and a flag, all but the ware kept as Strings. Only the id can be set; the rest
 * come from direct field filling.
 */
package galtenor.bodong.com.entiy;

//我的预约
public class SubscribeEntity extends Entity {
	private String id;
	private SubscribeWareEntity ware;
	private String num;
	private String price;
	private String info;
	private String appointmentTime;
	private String flag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public SubscribeWareEntity getWare() {
		return ware;
	}

	public String getNum() {
		return num;
	}

	public String getPrice() {
		return price;
	}

	public String getInfo() {
		return info;
	}

	public String getAppointmentTime() {
		return appointmentTime;
	}

	public String getFlag() {
		return flag;
	}
}
