/*
 * Holds the three callbacks a caller registers: the request handler, the custom lifecycle
 * callbacks and the job-schedule handler. They are kept as plain mutable fields behind getters and
 * setters. Each field stays null until its setter is called, and no setter checks its argument.
 */
package jp.co.welrirel.uniAgent.data;

import jp.co.welrirel.uniAgent.callbackInterface.IAgentCustomCallback;
import jp.co.welrirel.uniAgent.callbackInterface.IAgentRequestCallback;
import jp.co.welrirel.uniAgent.callbackInterface.IJobScheduleExecCallback;

public class AppCallset {

	// VirtualAgentsのメッセージ受信時に呼ばれコールバック
	private IAgentRequestCallback agentRequestCallback;

	// カスタムのコールバック
	private IAgentCustomCallback agentsCustomCallback;

	// Job Scheduler のコールバック
	private IJobScheduleExecCallback jobScheduleExecCallback;

	/*
	 * 以下Getter、Setter
	 */
	public IAgentRequestCallback getAgentRequestCallback() {
		return agentRequestCallback;
	}

	public void setAgentRequestCallback(IAgentRequestCallback agentRequestCallback) {
		// Stores the argument as given, null included, so a later call replaces the earlier
		// callback.
		this.agentRequestCallback = agentRequestCallback;
	}

	public IAgentCustomCallback getAgentsCustomCallback() {
		return agentsCustomCallback;
	}

	public void setAgentsCustomCallback(IAgentCustomCallback agentsCustomCallback) {
		this.agentsCustomCallback = agentsCustomCallback;
	}

	public IJobScheduleExecCallback getJobScheduleExecCallback() {
		return jobScheduleExecCallback;
	}

	public void setJobScheduleExecCallback(IJobScheduleExecCallback jobScheduleExecCallback) {
		this.jobScheduleExecCallback = jobScheduleExecCallback;
	}

}
