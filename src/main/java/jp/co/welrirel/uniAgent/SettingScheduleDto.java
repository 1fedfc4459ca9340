package jp.co.welrirel.uniAgent;

import jakarta.validation.constraints.NotEmpty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * スケジュール設定Dto
 * 
 *
 */
@Data
public class SettingScheduleDto implements Serializable{
	/**
	 * シリアライズ時のバージョン識別子。
	 */
	private static final long serialVersionUID = 725813639672055652L;
	
	/** スケジュールの名前 */
	@NotEmpty
	private String scheduleName;
	
	/** スケジュールのタイミング設定 */
	private List<SetSchedule> scheduleList = new ArrayList<SetSchedule>();
	
	/** コールバックに渡すオブジェクト */
	private Object paramObj;
	
	/** グループ */
	private String group;

	/**
	 * スケジュール設定内部クラス
	 */
	@Data
	public class SetSchedule implements Serializable {
		/**
		 * シリアライズ時のバージョン識別子。
		 */
		private static final long serialVersionUID = 1L;

		/** 開始日時 */
		private long startTimestamp;
		/** 終了日時 */
		private long endTimestamp;
		/** インターバル周期 */
		private int interval;
	}
}
