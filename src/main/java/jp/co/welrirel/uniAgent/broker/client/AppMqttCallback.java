/*
 * Paho callback that turns broker events into ServiceManagerEvent entries on the shared Context
 * event queue. A lost connection queues CONNECTION_LOST_BROKER. Each arrived message is decoded as
 * UTF-8 and its topic is split into levels. It is queued with a ReceiveMessage, as
 * MESSAGE_ARRIVED_SET when the sixth level is "set" and as MESSAGE_ARRIVED_OTHER otherwise.
 * Delivery and connect completions are only logged.
 */
package jp.co.welrirel.uniAgent.broker.client;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;

import jp.co.welrirel.uniAgent.service.Context;
import jp.co.welrirel.uniAgent.service.ReceiveMessage;
import jp.co.welrirel.uniAgent.service.ServiceManagerEvent;
import jp.co.welrirel.uniAgent.service.ServiceManagerEventType;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * AppMqttCallbackクラス
 */
public class AppMqttCallback implements MqttCallbackExtended {

	/**	log4j */
	private static final Logger log = LogManager.getLogger(AppMqttCallback.class);

	/** サービス間の共有データ */
	private final Context context;

	/**
	 * コンストラクタ
	 * 
	 * @param context Contextクラス
	 */
	public AppMqttCallback(Context context) {
		this.context = context;
	}

	/**
	 * 
	 * 文字列化
	 */
	@Override
	public String toString() {
		return "[callback] globalDeviceId : " + context.getGlobalDeviceId();
	}

	/**
	 * 接続断絶
	 */
	@Override
	public void connectionLost(Throwable cause) {
		log.warn(context.getGlobalDeviceId() + " Connection Lost " + "\"Message : " + cause.getMessage() + " - Cause : "
				+ cause.getCause() + "\"");

		//接続断絶時の処理
		context.addEventQueue(new ServiceManagerEvent(ServiceManagerEventType.CONNECTION_LOST_BROKER));
	}

	/**
	 * QoS＝１と２のイベントを取得する。　QoS=0の場合、常に完了したと返す。
	 */
	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
		// A token that carries an exception means Paho failed the delivery, and reading the
		// token's message can itself throw, hence the nested catch.
		if (token.getException() != null) {
			// Paho内でのエラー
			try {
				log.warn("Publish error : " + token.getException() + " - Message : " + token.getMessage());
			} catch (MqttException e) {
				log.warn("getMessage error.", e);
			}
		} else {
			log.info(" \"[token] Client : " + token.getClient().getClientId() + " - Response : "
					+ token.getResponse() + "\"");
		}
	}

	@Override
	public void connectComplete(boolean reconnect, String serverURI) {
		log.info( "Connection Complete. globalDeviceId : " + context.getGlobalDeviceId()+ " URI : " + serverURI);
	}
	/**
	 * メッセージ到着時のイベント
	 */
	@Override
	public void messageArrived(String topic, MqttMessage message)
															throws MqttException, URISyntaxException, MalformedURLException {
		log.debug("globalDeviceId : " + context.getGlobalDeviceId());
		log.info("topic : " + topic);

		String strMessage = new String(message.getPayload(), StandardCharsets.UTF_8);
		log.info("Message : " + strMessage);

		// The limit of 8 keeps at most eight parts, and text past the seventh slash stays joined:
		// a/b/c/d/e/set/f/g/h gives a,b,c,d,e,set,f and "g/h".
		String[] strTopics = topic.split("/",8);
		
		for (int i = 0; strTopics.length > i; i++) {
			log.debug("Topics[" + i + "]" + strTopics[i]);
		}
		// At least seven levels are needed before index 5 is read as the command, so a six-level
		// topic such as a/b/c/d/e/set takes the else branch and is queued as OTHER.
		if (strTopics.length > 6) {
			int comIndex = 5;
			log.info("Command type  ["+strTopics[comIndex]+"]");
			// The comparison ignores case, so SET or Set also yield MESSAGE_ARRIVED_SET.
			if (strTopics[comIndex].equalsIgnoreCase("set") ) {
				ServiceManagerEvent event = new ServiceManagerEvent(ServiceManagerEventType.MESSAGE_ARRIVED_SET);
				ReceiveMessage rcvMsg = ReceiveMessage.builder().topics(strTopics).message(strMessage).build();
				event.setUserObj(rcvMsg);
				context.addEventQueue(event);
			} else {
				ServiceManagerEvent event = new ServiceManagerEvent(ServiceManagerEventType.MESSAGE_ARRIVED_OTHER);
				ReceiveMessage rcvMsg = ReceiveMessage.builder().topics(strTopics).message(strMessage).build();
				event.setUserObj(rcvMsg);
				context.addEventQueue(event);
			}
		} else {
			log.info("Arrived Topic [" + topic + "]");
			//メッセージ到着時のイベント
			ServiceManagerEvent event = new ServiceManagerEvent(ServiceManagerEventType.MESSAGE_ARRIVED_OTHER);
			// Short topics still carry their split levels, so consumers cannot assume index 5
			// exists.
			ReceiveMessage rcvMsg = ReceiveMessage.builder().topics(strTopics).message(strMessage).build();
			event.setUserObj(rcvMsg);
			context.addEventQueue(event);
		}
	}
}
