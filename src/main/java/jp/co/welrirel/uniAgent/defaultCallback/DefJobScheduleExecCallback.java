/*
 * Placeholder job-schedule callback that only logs a message and ignores both the schedule name
 * and the parameter object.
 */
package jp.co.welrirel.uniAgent.defaultCallback;

import jp.co.welrirel.uniAgent.callbackInterface.IJobScheduleExecCallback;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DefJobScheduleExecCallback implements IJobScheduleExecCallback {

	private static final Logger log = LogManager.getLogger(DefJobScheduleExecCallback.class);

	@Override
	public void exec(String schedulename, Object paramObj) {
		// The same message is logged for every schedule, since neither argument is read.
		log.info("JobScheduleExecCallback has not been set.");
	}

}
