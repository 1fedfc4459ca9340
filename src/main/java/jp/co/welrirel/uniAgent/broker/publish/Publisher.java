/*
 * Holds one message, topic and shared IMqttAsyncClient, and publishes them either by blocking
 * until delivery completes or by returning right after the client accepts the message. Both ways
 * build a fresh MqttMessage from the stored bytes with the QoS from BrokerUtil.QOS_PUBLISH, so one
 * instance can be published again on each retry.
 */
package jp.co.welrirel.uniAgent.broker.publish;

import java.nio.charset.StandardCharsets;

import jp.co.welrirel.uniAgent.util.BrokerUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * publish処理クラス
 */
public class Publisher {
    /** ロガー */
    private static final Logger log = LogManager.getLogger(Publisher.class);
    
    /** グローバルデバイスID */
    private String globalDeviceId;
    /** トピック文字列 */
    private String command;
    /** 送信データ byte配列 */
    private byte[] byteMessage;
    /** MQTTクライアント */
    private IMqttAsyncClient mqttClient;

    /**
     * コンストラクタ
     * 
     * @param globalDeviceId グローバルデバイスID
     * @param command トピック文字列
     * @param message 送信データ byte配列
     * @param mqttClient MQTTクライアント
     */
    public Publisher(String globalDeviceId, String command, byte[] message, IMqttAsyncClient mqttClient) {
        this.globalDeviceId = globalDeviceId;
        this.command = command;
        this.byteMessage = message;
        this.mqttClient = mqttClient;
    }

    /**
     * メッセージを同期でPublish
     * 
     * @return true：送信成功、false：送信失敗
     * @throws MqttException MQTT関連例外を送出します
     */
    public boolean syncPublish() throws MqttException {
        // 送信結果(デフォルトは失敗)
        boolean result = false;
        // 送信データがnullまたは空の場合、処理を行わない
        if (byteMessage == null || byteMessage.length <= 0) {
            log.warn("Mqtt Message is null.");
            return result;
        }
        // publish returns a token at once, and waitForCompletion then blocks this thread until
        // delivery at the configured QoS ends. It throws MqttException when delivery fails, and
        // that exception propagates to the caller.
        MqttMessage mqttMessage = new MqttMessage(byteMessage);
        mqttMessage.setQos(BrokerUtil.QOS_PUBLISH);
        
        // 非同期でメッセージを送信
        IMqttDeliveryToken token = mqttClient.publish(command, mqttMessage);
        // 同期の場合はトークンを待機
        token.waitForCompletion();
        
        // The payload is decoded as UTF-8 only for the debug log, so bytes that are not valid
        // UTF-8 show up as replacement characters there.
        if (log.isDebugEnabled()) {
            // 送信先BrokerURL
            log.debug("Publish broker : " + mqttClient.getServerURI());
            // クライアントID
            log.debug("Publish clientId : " + mqttClient.getClientId());
            // 送信先トピック
            log.debug("Publish command : " + command);
            // 送信メッセージ
            log.debug("Publish message : " + new String(byteMessage, StandardCharsets.UTF_8));
        }
        // 例外が発生した場合は、エラーログを出力し、処理終了する。
        if (token.getException() == null) {
            // The token's exception is checked again after the wait. Success is logged with the
            // device ID and topic, and failure with the decoded payload.
            result = true;
            log.info("Publish success.  globalDeviceId -> " + globalDeviceId + ", command -> " + command);
        } else {
            log.error("Publish error. message -> " + new String(byteMessage, StandardCharsets.UTF_8));
        }
        return result;
    }
    
    /**
     * メッセージを非同期でPublish
     * 
     * @throws MqttException MQTT関連例外を送出します
     */
    public void asyncPublish() throws MqttException {
        // No wait on the returned token, so returning without an exception means only that the
        // client accepted the message for sending.
        MqttMessage mqttMessage = new MqttMessage(byteMessage);
        mqttMessage.setQos(BrokerUtil.QOS_PUBLISH);
        
        // 非同期でメッセージを送信
        mqttClient.publish(command, mqttMessage);

        if (log.isDebugEnabled()) {
            // 送信先BrokerURL
            log.debug("Publish broker   : " + mqttClient.getServerURI());
            // クライアントID
            log.debug("Publish clientId : " + mqttClient.getClientId());
            // 送信先トピック
            log.debug("Publish command    : " + command);
            // 送信メッセージ
            log.debug("Publish message  : " + new String(byteMessage, StandardCharsets.UTF_8));
        }
        log.info("asyncPublish complete. deviceId -> " + globalDeviceId + ", topic type -> " + command);
    }
}
