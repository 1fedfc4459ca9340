/*
 * Callback that receives an MQTT topic as a string array, together with the message payload.
 */
package jp.co.welrirel.uniAgent.callbackInterface;

public interface IAgentRequestCallback {
	public void exec(String[] mqttTopic, String mqttPayload);

}
