/*
 * Process-wide factory that builds MQTT clients for the agent. getFactory creates the default
 * implementation on its first call while holding a class lock, and returns that same instance on
 * later calls. The default createClient passes every connection argument to GetMqttClient and
 * returns its SharpMqttClient as a Paho IMqttAsyncClient. Authentication errors, rejected
 * parameters and mismatched subscribe and publish protocols reach the caller as checked
 * exceptions, unchanged.
 */
package jp.co.welrirel.uniAgent.broker.client;

import java.util.concurrent.ScheduledExecutorService;

import jp.co.welrirel.CustomAuthException;
import jp.co.welrirel.DifferentProtocolException;
import jp.co.welrirel.InvalidParameterException;
import jp.co.welrirel.SharpMqttClient;
import jp.co.welrirel.uniAgent.broker.client.getter.GetMqttClient;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * MqttClientを取得する抽象ファクトリーメソッド
 */
public abstract class MqttClientFactory {
	
	/** for log  */
	private static final Logger log = LogManager.getLogger(MqttClientFactory.class);	

	/**
	 * MQTTクライエントの抽象ファクトリクラス
	 */
	private static MqttClientFactory factory;

	/**
	 * Factoryクラスを取得する
	 */
	public static MqttClientFactory getFactory() {
		// Every caller passes through the lock, so the null check and the creation are atomic and
		// all threads see the one instance.
		synchronized (MqttClientFactory.class) {
			if (factory == null) {
				factory = new DefaultMqttClientFactory();
			}
		}
		return factory;
	}

	/**
	 * MQTTクライアントの生成メソッド 
	 * @param globalDeviceId			MQTT接続用　グローバルデバイスID
	 * @param iotAccessSecret			MQTT接続用　IoTアクセスシークレット を使用
	 * @param launcherGlobalDeviceId	UniLauncherのグローバルデバイスID（IF仕様上の理由で引数設定するが、接続には使用しない）
	 * @param clientUUID				MQTTライブラリ取得用UUID
	 * @param protocol					ブローカー接続に使用するMQTTプロトコル
	 * @param subProtocol				サブスクライブ先ブローカーのプロトコル
	 * @param pubProtocol				パブリッシュ先ブローカーのプロトコル
	 * @param pahoExecutorService		Paho用ScheduledExecutorServiceクラス
	 * @return							MQTTクライアント
	 * @throws MqttException			MQTTに関する例外
	 * @throws CustomAuthException		新認証サーバー　応答ステータス異常が戻った場合発生
	 * @throws InvalidParameterException 入力パラメータチェックで許可されない値、パラメータが入力されたときにスローされます。
	 * @throws DifferentProtocolException サブスクライブブローカープロトコルとパブリッシュブローカープロトコルが異なる場合発生
	 */
	public abstract IMqttAsyncClient createClient(String globalDeviceId, String iotAccessSecret,
			String launcherGlobalDeviceId,boolean clientUUID, String protocol, String subProtocol, String pubProtocol,
			ScheduledExecutorService pahoExecutorService) throws MqttException, CustomAuthException,
			InvalidParameterException, DifferentProtocolException;

	/**
	 * Factoryクラス内部クラス
	 */
	static class DefaultMqttClientFactory extends MqttClientFactory {

		/**
		 * MQTTクライエントの生成メソッド
		 */
		@Override
		public IMqttAsyncClient createClient(String globalDeviceId, String iotAccessSecret,
				String launcherGlobalDeviceId, boolean clientUUID, String protocol, String subProtocol, String pubProtocol,
				ScheduledExecutorService pahoExecutorService) throws MqttException, CustomAuthException, InvalidParameterException,
				DifferentProtocolException {
			// Only the two device IDs are logged, and the access secret stays out of this line.
			log.info("MqttClient create. globalDeviceId[" + globalDeviceId + "]" + ", launcherGlobalDeviceId["
					+ launcherGlobalDeviceId + "]");
			//sharpIotDevice ライブラリからのラッパークラス　SharpMqttClientを生成する。
			GetMqttClient getMqttClient = new GetMqttClient(globalDeviceId, clientUUID);
			// globalDeviceId goes both to the GetMqttClient constructor, together with clientUUID,
			// and to this call, which also takes the secret, the protocols and the Paho executor.
			SharpMqttClient client = getMqttClient.getPahoWrapClient(globalDeviceId, iotAccessSecret, launcherGlobalDeviceId, protocol, subProtocol, pubProtocol, pahoExecutorService);
			// The client is returned through the Paho interface, so callers depend only on
			// IMqttAsyncClient.
			return client;
		}
	}
}
