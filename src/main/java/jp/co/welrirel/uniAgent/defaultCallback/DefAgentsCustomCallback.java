/*
 * Placeholder for the custom lifecycle callbacks, in which every method only logs that no custom
 * callback was set. Because wakeup answers with an empty string and setup reports false, a caller
 * gets no version back and sees setup as failed.
 */
package jp.co.welrirel.uniAgent.defaultCallback;

import jp.co.welrirel.uniAgent.callbackInterface.IAgentCustomCallback;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DefAgentsCustomCallback implements IAgentCustomCallback {

	private static final Logger log = LogManager.getLogger(DefAgentsCustomCallback.class);

	@Override
	public void create() {
		log.info("AgentCustomCallback has not been set.");
	}

	@Override
	public void startup() {
		log.info("AgentCustomCallback has not been set.");
	}

	@Override
	public String wakeup(String deviceFirmVersion) {

		log.info("AgentCustomCallback has not been set.");
		return "";
	}

	@Override
	public boolean setup(String jsonStr) {

		log.info("AgentCustomCallback has not been set.");
		// By the interface's contract false means error, so this default always reports a failed
		// setup.
		return false;
	}

	@Override
	public void idle() {

		log.info("AgentCustomCallback has not been set.");
	}

	@Override
	public void shutdown() {
		log.info("AgentCustomCallback has not been set.");
	}

	@Override
	public void destroy() {
		log.info("AgentCustomCallback has not been set.");
	}
}
