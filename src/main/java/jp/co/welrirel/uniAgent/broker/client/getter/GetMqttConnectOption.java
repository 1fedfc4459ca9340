/*
 * Builds one Paho MqttConnectOptions from BrokerConfig and ServiceConfig at construction.
 * getConnectOption returns that same instance on every call, so changes a caller makes to it are
 * seen by later callers.
 */
package jp.co.welrirel.uniAgent.broker.client.getter;

import jp.co.welrirel.uniAgent.properties.BrokerConfig;
import jp.co.welrirel.uniAgent.properties.ServiceConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

/**
 * MQTTの接続オプション取得
 */
public class GetMqttConnectOption {
    /** ロガー */
    private static final Logger log = LogManager.getLogger(GetMqttConnectOption.class);

    /** MqttConnectOptionsオブジェクト */
    private MqttConnectOptions connOpts;

    /**
     * コンストラクタ
     */
    public GetMqttConnectOption() {
        this.connOpts = new MqttConnectOptions();
        this.connOpts.setCleanSession(true);
        // Broker user name and password go into the options only when the service is not exactly
        // the string "aws". For "aws", no credentials are set here.
        if (!BrokerConfig.getInstance().getService().equals("aws")) {
            this.connOpts.setUserName(BrokerConfig.getInstance().getBrokerUserName());
            this.connOpts.setPassword(BrokerConfig.getInstance().getBrokerUserPass().toCharArray());
        }
        log.debug("MaxInflight : " + ServiceConfig.getInstance().getMaxInflight());
        // The same max-inflight value also sizes PublishExecutor's thread pool.
        this.connOpts.setMaxInflight(ServiceConfig.getInstance().getMaxInflight());
        // With automatic reconnect off, Paho does not reconnect by itself after the connection is
        // lost.
        this.connOpts.setAutomaticReconnect(false);
    }

    /**
     * オプション取得
     * 
     * @return MqttConnectOptionsオブジェクト
     */
    public MqttConnectOptions getConnectOption() {
        return this.connOpts;
    }
}
