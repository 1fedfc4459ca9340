/*
 * Static helpers that disconnect and close a Paho async client and log failures instead of
 * throwing them. disconnectClient waits for a normal disconnect. If that fails and the client
 * still reports a connection, it falls back to disconnectForcibly. closeClient releases the
 * client. Both restore the thread's interrupt flag when a failure was caused by an
 * InterruptedException, so callers can still see the interruption.
 */
package jp.co.welrirel.uniAgent.broker.client;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * MqttClientの切断、クローズクラス
 */
public class MqttClientClose {

	/**	log4j */
	private static final Logger log = LogManager.getLogger(MqttClientClose.class);

	/**
	 * MQTTサーバーとの切断。クライアントは閉じない。
	 * 
	 * 接続断を行う。disconnectでエラーの場合は、disconnectForcibly を行う。
	 * @param client MQTTクライアント
	 */
	public static void disconnectClient(IMqttAsyncClient client) {
		boolean interrupted = false;
		if (client != null) {
			try {
				//MQTTサーバーと切断
				log.info("Client disconnect. clientID: " + client.getClientId());
				IMqttToken disconnectToken = client.disconnect();
				// Waiting with no timeout blocks until the disconnect finishes or fails.
				disconnectToken.waitForCompletion(); 
			} catch (MqttException e) {
				log.warn("Client disconnect error. clientID: " + client.getClientId() +" . " ,e);	
				if (e.getCause() != null && e.getCause() instanceof InterruptedException) {
					interrupted = true;
				}
				try {
					// 接続断
					if (client.isConnected()) {
						log.warn("Client disconnectForcibly. clientID: " + client.getClientId());		
						client.disconnectForcibly();
					}
				} catch (MqttException e1) {
					log.error("Client disconnectForcibly error. clientID: " + client.getClientId(), e1);	
					if (e1.getCause() != null && e1.getCause() instanceof InterruptedException) {
						interrupted = true;
					}
				}	
			}
			if(interrupted) {
				// 切断処理でスレッドがinterruptされた。
				log.warn("This thread is interrupt.");
				// The flag is set only after both attempts, so the forced disconnect still runs
				// before the caller observes the interrupt.
				Thread.currentThread().interrupt();
			}
		} else {
			log.warn("client is null.");	
		}
	}
	
	/**
	 * paho のクライアントクローズ処理。
	 * 
	 * @param client MQTTクライアント
	 */
	public static void closeClient(IMqttAsyncClient client) {
		boolean interrupted = false;
		if (client != null) {
			try {
				log.info("Client close. clientID: " + client.getClientId());			
				// Paho's close needs the client to be disconnected, so disconnectClient should run
				// first.
				client.close();
			} catch (MqttException e2) {
				log.error("Client close error. clientID: " + client.getClientId() , e2);	
				if (e2.getCause() != null && e2.getCause() instanceof InterruptedException) {
					interrupted = true;
				}
			}
			if (interrupted) {
				// 切断処理でスレッドがinterruptされた。
				log.warn("This thread is interrupt.");
				Thread.currentThread().interrupt();
			}
		} else {
			log.warn("client is null.");	
		}
	}
}
