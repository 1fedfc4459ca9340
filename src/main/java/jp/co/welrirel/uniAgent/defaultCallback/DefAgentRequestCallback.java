/*
 * Fallback request callback: exec only logs that no real handler is set, and run likewise just
 * logs.
 */
package jp.co.welrirel.uniAgent.defaultCallback;

import jp.co.welrirel.uniAgent.callbackInterface.IAgentRequestCallback;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DefAgentRequestCallback implements IAgentRequestCallback, Runnable {

	private static final Logger log = LogManager.getLogger(DefAgentRequestCallback.class);
	
	//セットアップ完了フラグ(true:完了, false:未セットアップ)
	private boolean setupFlg = false;

	@Override
	public void run() {
		log.info("Not implemented.");
	}

	@Override
	public void exec(String[] mqttTopic, String mqttPayload) {

		log.info("VirtualAgentRequestCallback has not been set.");

		// setupFlg is only ever initialised to false in this class, so both messages are logged on
		// each call.
		if (setupFlg == false) {
			log.info("RequestExecutor setting has not been completed.");
		}
	}
}
