/*
 * Builds a configured SharpMqttClient from the BrokerConfig singleton and leaves only the MQTT
 * client ID to a subclass, through getClientId. getPahoWrapClient first obtains a custom auth
 * token. That token is either assembled locally when a fixed token is enabled, or fetched over
 * HTTP from the auth login URL. It then passes the token, the client ID, the protocols, proxy, TLS
 * and IAM settings, and the caller's Paho executor to the builder. An exception from the token
 * fetch or from the build propagates to the caller, and no client is returned.
 */
package jp.co.welrirel.uniAgent.broker.client.getter;

import java.util.concurrent.ScheduledExecutorService;

import jp.co.welrirel.AwsCustomAuthProvider;
import jp.co.welrirel.CustomAuthException;
import jp.co.welrirel.CustomAuthToken;
import jp.co.welrirel.DifferentProtocolException;
import jp.co.welrirel.InvalidParameterException;
import jp.co.welrirel.SharpIotMqttClientBuilder;
import jp.co.welrirel.SharpMqttClient;
import jp.co.welrirel.uniAgent.properties.BrokerConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * MQTTクライアント取得
 */
public abstract class GetMqttClientAbstract {
    /** ロガー */
    private static final Logger log = LogManager.getLogger(GetMqttClientAbstract.class);

    /**
     * clientIdを取得します。
     * 
     * @return clientId
     */
    abstract String getClientId();

    /**
     * Mqttクライアントを取得
     * 
     * @param globalDeviceId グローバルデバイスID
     * @param iotAccessSecret
     * @param launcherGlobalDeviceId Launcherグローバルデバイス
     * @param protocol アプリケーションプロトコル
     * @param subProtocol 購読トピックプロトコル
     * @param pubProtocol 発行トピックプロトコル
     * @param pahoExecutorService
     * @return MQTTクライアント
     * @throws MqttException MQTT関連例外
     * @throws CustomAuthException カスタムAuth関連の例外
     * @throws InvalidParameterException IoTClient管理の設定エラー
     * @throws DifferentProtocolException subProtocol か pubProtocolが
     *         null の場合で、片方だけnullであった場合、発生します
     */
    public SharpMqttClient getPahoWrapClient(
            String globalDeviceId,
            String iotAccessSecret,
            String launcherGlobalDeviceId,
            String protocol,
            String subProtocol,
            String pubProtocol,
            ScheduledExecutorService pahoExecutorService)
            throws MqttException, CustomAuthException, InvalidParameterException, DifferentProtocolException {
        BrokerConfig brokerConfig = BrokerConfig.getInstance();
        // Read once and reused below, because an implementation may return a new value on each
        // call, as GetMqttClient does in UUID mode. Reading it once means the builder and the log
        // line see the same ID.
        String clientId = getClientId();
        
        CustomAuthToken customAuthToken;
        // Fixed-token mode makes no network request. The token carries only the protocol, the
        // configured topic policy prefix and the device ID, so iotAccessSecret and
        // launcherGlobalDeviceId play no part in it.
        if (brokerConfig.isEnableFixedToken()) {
            customAuthToken = CustomAuthToken.CustomAuthTokenBuilder.builder()
                    .protocol(protocol)
                    .topicPolicyPrefix(brokerConfig.getTopicPolicyPrefix())
                    .globalDeviceId(globalDeviceId)
                    .build();
        } else {
            // The provider gets the same proxy flag, host, port, user and password that the MQTT
            // builder receives below, so the token request and the broker connection use the same
            // proxy settings.
            AwsCustomAuthProvider provider = new AwsCustomAuthProvider(brokerConfig.isEnableProxy());
            provider.setProxyInfo(
                    brokerConfig.getProxyHost(),
                    brokerConfig.getProxyPort(),
                    brokerConfig.getProxyUser(),
                    brokerConfig.getProxyPass());
            // Server auth is set on the provider only when a CA cert type is configured; otherwise
            // setServerAuth is not called. The builder below receives these three values whether
            // or not they are null.
            if (brokerConfig.getSslCaCrtType() != null) {
                provider.setServerAuth(
                        brokerConfig.getSslCaCrtType(),
                        brokerConfig.getSslCaCertFile(),
                        brokerConfig.getSslKeyStoreFile());
            }
            // Both HTTP timeouts come from config and apply only to the token fetch; the MQTT
            // builder is not given them.
            provider.setConnectTimeout(brokerConfig.getHttpConnectTimeout());
            provider.setReadTimeout(brokerConfig.getHttpReadTimeout());
            
            // カスタム認証情報を取得する
            customAuthToken = provider.fetchToken(
                    brokerConfig.getAuthLoginUrl(),
                    globalDeviceId,
                    iotAccessSecret,
                    launcherGlobalDeviceId);
        }

        SharpIotMqttClientBuilder builder = SharpIotMqttClientBuilder.newBuilder();
        SharpMqttClient client = builder
                .service(brokerConfig.getService())
                .awsAuthType(brokerConfig.getAwsAuthType())
                .requestUrl(brokerConfig.getUrl())
                .mqttClientId(clientId)
                .appProtocol(protocol)
                .customAuthToken(customAuthToken)
                .topicProtocol(subProtocol, pubProtocol)
                .enableProxy(brokerConfig.isEnableProxy())
                .proxyInfo(
                        brokerConfig.getProxyHost(), 
                        brokerConfig.getProxyPort(), 
                        brokerConfig.getProxyUser(), 
                        brokerConfig.getProxyPass())
                .serverAuth(
                        brokerConfig.getSslCaCrtType(), 
                        brokerConfig.getSslCaCertFile(), 
                        brokerConfig.getSslKeyStoreFile())
                .clientAuth(brokerConfig.getCertFile(), brokerConfig.getKeyFile())
                .disableCertValidation(brokerConfig.isDisableCertValidation())
                .iamAuthInfo(
                        brokerConfig.getIAMLoginUrl(), 
                        brokerConfig.getIAMLoginUsername(), 
                        brokerConfig.getIAMLoginPassword())
                .executorServiceForPaho(pahoExecutorService)
                .build();
        // These lines run only after build returns, so a failed build logs none of these values
        // here.
        log.info("service : " + brokerConfig.getService());
        log.info("url : " + brokerConfig.getUrl());
        log.info("launcherGlobalDeviceId : " + launcherGlobalDeviceId);
        log.info("clientId : " + clientId);
        return client;
    }
}
