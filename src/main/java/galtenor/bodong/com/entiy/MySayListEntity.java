/*
 * Wraps a list of MySayEntity items that starts empty, so getVoiceList is non-null unless
 * setVoiceList is given null.
 */
package galtenor.bodong.com.entiy;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的说说列表
 */
public class MySayListEntity extends Entity {
	private List<MySayEntity> voiceList = new ArrayList<>();

	public List<MySayEntity> getVoiceList() {
		return voiceList;
	}

	public void setVoiceList(List<MySayEntity> voiceList) {
		this.voiceList = voiceList;
	}
}
