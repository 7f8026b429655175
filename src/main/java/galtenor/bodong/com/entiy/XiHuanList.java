/*
 * Holds an int img and four strings: name, jiaGe, yiShou and pingJia.
 */
package galtenor.bodong.com.entiy;

public class XiHuanList extends Entity {
	/**
	 * img is the only int field, so it defaults to 0 rather than null until setImg is called. The
	 * string fields default to null.
	 */
	private int img;
	private String name;
	private String jiaGe;
	private String yiShou;
	private String pingJia;

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public String getJiaGe() {
		return jiaGe;
	}

	public void setJiaGe(String jiaGe) {
		this.jiaGe = jiaGe;
	}

	public String getYiShou() {
		return yiShou;
	}

	public void setYiShou(String yiShou) {
		this.yiShou = yiShou;
	}

	public String getPingJia() {
		return pingJia;
	}

	public void setPingJia(String pingJia) {
		this.pingJia = pingJia;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
