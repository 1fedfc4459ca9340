/*
 * Gives the broker client its shared settings: the publish and subscribe QoS levels, and a fresh
 * set of MQTT connect options built on each call.
 */
package jp.co.welrirel.uniAgent.util;

import jp.co.welrirel.uniAgent.broker.client.getter.GetMqttConnectOption;
import jp.co.welrirel.uniAgent.properties.ServiceConfig;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * ブローカー関連ユーティリティ
 */
public class BrokerUtil {

    /** パブリッシュのQoS */
    public static final int QOS_PUBLISH = ServiceConfig.getInstance().getBrokerQos();
    /** サブスクライブのQoS */
    public static final int QOS_SUBSCRIBE = ServiceConfig.getInstance().getBrokerQos();

    /**
     * MQTTの接続オプションを取得する。
     *
     * @return MqttConnectOptionsオブジェクト
     */
    public static MqttConnectOptions getConnectOption() {
        return new GetMqttConnectOption().getConnectOption();
    }
}
