/*
 * Builds the JSON text of the "started" notification: a StratupNotification is filled with that
 * type, the current timestamp from TimeUtil and the given agent version, then serialized by the
 * ObjectMapper each instance holds.
 */
package jp.co.welrirel.uniAgent.response;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import jp.co.welrirel.uniAgent.response.dto.StratupNotification;
import jp.co.welrirel.uniAgent.util.TimeUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * エージェントからの通知を作成。
 */
public class CreateNotification {

	/** ロガー */
	private static final Logger log = LogManager.getLogger(CreateNotification.class);

	// 通知定義

	/** 起動通知：通知種別 */ 
	private static final String NOTIFICATION_TYPE_STARTED = "started";

	/** JSON パーサ */
	private ObjectMapper mapper;

	public CreateNotification() {
		// One mapper per instance, reused by every call to startupNotification.
		mapper = new ObjectMapper();
	}
	
	/**
	 * 起動通知JSON作成
	 * @throws JsonProcessingException
	 */
	public String startupNotification(String agentVersion) throws JsonProcessingException {
		StratupNotification notif = new StratupNotification();
		notif.setType(NOTIFICATION_TYPE_STARTED);
		notif.setTimestamp(TimeUtil.getTimestamp());
		notif.setVersion(agentVersion);
		// The log message string is built before log.debug runs, so the object is serialized here
		// even when debug is off, and a JsonProcessingException is thrown from this line before
		// the return is reached.
		log.debug("APP Stratup notification : " + this.mapper.writeValueAsString(notif));

		return this.mapper.writeValueAsString(notif);
	}
}
