/*
 * Callback that is invoked with a schedule name and an untyped parameter object.
 */
package jp.co.welrirel.uniAgent.callbackInterface;

public interface IJobScheduleExecCallback {

	public void exec(String schaduleName, Object paramObj);
}
