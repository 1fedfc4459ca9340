// デバイスSDK sharpIotDeviceSdk のスタンドイン（stand-in）。uniAgent が呼ぶメンバーだけを持つ。
package jp.co.welrirel;

import java.util.concurrent.ScheduledExecutorService;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.ScheduledExecutorPingSender;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Paho の MqttAsyncClient のラッパー。
 * トピックはエージェントが指定したままブローカーへ渡す。
 */
public class SharpMqttClient extends MqttAsyncClient {

    /**
     * コンストラクタ
     *
     * @param serverURI ブローカーURL
     * @param clientId クライアントID
     * @param executorService Paho用ScheduledExecutorService
     * @throws MqttException MQTT関連例外
     */
    SharpMqttClient(String serverURI, String clientId, ScheduledExecutorService executorService)
            throws MqttException {
        super(serverURI, clientId, new MemoryPersistence(), new ScheduledExecutorPingSender(executorService),
                executorService);
    }
}
