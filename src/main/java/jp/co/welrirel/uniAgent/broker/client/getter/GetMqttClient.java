/*
 * Supplies the MQTT client ID used when GetMqttClientAbstract builds a client, choosing by a
 * constructor flag between a fresh random UUID and the configured global device ID.
 */
package jp.co.welrirel.uniAgent.broker.client.getter;

import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *MQTTクライアント取得
 */
public class GetMqttClient extends GetMqttClientAbstract {
    /** ロガー */
    private static final Logger log = LogManager.getLogger(GetMqttClient.class);

    /** グローバルデバイスID */
    private String globalDeviceId;
    /** クライアントIDをUUIDとするか */
    private boolean clientUUID;
    
    /**
     * コンストラクタ
     * 
     * @param globalDeviceId グローバルデバイスID
     * @param clientUUID クライアントIDをUUIDとするか
     */
    public GetMqttClient(String globalDeviceId, boolean clientUUID) {
        this.globalDeviceId = globalDeviceId;
        this.clientUUID = clientUUID;
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * jp.co.welrirel.uniAgent.broker.client.getter.GetMqttClientAbstract#getClientId()
     */
    @Override
    String getClientId() {
        String clientId;
        // With the flag set, every call yields a new UUID, so two clients built from one instance
        // get different IDs. Otherwise the constructor's device ID is returned, and that ID is
        // held apart from the device ID passed to getPahoWrapClient.
        if(clientUUID) {
            clientId = UUID.randomUUID().toString();
        } else {
            clientId = globalDeviceId;
        }
        log.info("ClientID setting. globalDeviceId[" + globalDeviceId + "], clientID[" + clientId + "]");
        return clientId;
    }
}
