/*
 * Pairs a ware id with a count, both held as strings.
 */
package galtenor.bodong.com.entiy;

public class Ware extends Entity {
	private String ware_id;
	private String ware_count;
	public String getWare_id() {
		return ware_id;
	}
	public String getWare_count() {
		return ware_count;
	}
	public void setWare_id(String ware_id) {
		this.ware_id = ware_id;
	}
	public void setWare_count(String ware_count) {
		this.ware_count = ware_count;
	}
	/**
	 * This is the only constructor and it needs both values, so Java provides no implicit
	 * no-argument constructor.
	 */
	public Ware(String ware_id, String ware_count) {
		this.ware_id = ware_id;
		this.ware_count = ware_count;
	}
	
}
