// デバイスSDK sharpIotDeviceSdk のスタンドイン（stand-in）。uniAgent が呼ぶメンバーだけを持つ。
// ローカルのブローカーで不要な設定（サービス種別、プロキシ、TLSファイル、IAM、AWS認証種別）は保持するだけで使用しない。
package jp.co.welrirel;

import java.util.concurrent.ScheduledExecutorService;

import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * SharpMqttClient のビルダー
 */
public class SharpIotMqttClientBuilder {

    private String service;
    private String awsAuthType;
    private String requestUrl;
    private String mqttClientId;
    private String appProtocol;
    private CustomAuthToken customAuthToken;
    private String subProtocol;
    private String pubProtocol;
    private boolean enableProxy;
    private String proxyHost;
    private int proxyPort;
    private String proxyUser;
    private String proxyPass;
    private String caCertType;
    private String caCertFile;
    private String keyStoreFile;
    private String certFile;
    private String keyFile;
    private boolean disableCertValidation;
    private String iamLoginUrl;
    private String iamLoginUsername;
    private String iamLoginPassword;
    private ScheduledExecutorService executorService;

    private SharpIotMqttClientBuilder() {
    }

    public static SharpIotMqttClientBuilder newBuilder() {
        return new SharpIotMqttClientBuilder();
    }

    public SharpIotMqttClientBuilder service(String service) {
        this.service = service;
        return this;
    }

    public SharpIotMqttClientBuilder awsAuthType(String awsAuthType) {
        this.awsAuthType = awsAuthType;
        return this;
    }

    public SharpIotMqttClientBuilder requestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public SharpIotMqttClientBuilder mqttClientId(String mqttClientId) {
        this.mqttClientId = mqttClientId;
        return this;
    }

    public SharpIotMqttClientBuilder appProtocol(String appProtocol) {
        this.appProtocol = appProtocol;
        return this;
    }

    public SharpIotMqttClientBuilder customAuthToken(CustomAuthToken customAuthToken) {
        this.customAuthToken = customAuthToken;
        return this;
    }

    public SharpIotMqttClientBuilder topicProtocol(String subProtocol, String pubProtocol) {
        this.subProtocol = subProtocol;
        this.pubProtocol = pubProtocol;
        return this;
    }

    public SharpIotMqttClientBuilder enableProxy(boolean enableProxy) {
        this.enableProxy = enableProxy;
        return this;
    }

    public SharpIotMqttClientBuilder proxyInfo(String proxyHost, int proxyPort, String proxyUser, String proxyPass) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyUser = proxyUser;
        this.proxyPass = proxyPass;
        return this;
    }

    public SharpIotMqttClientBuilder serverAuth(String caCertType, String caCertFile, String keyStoreFile) {
        this.caCertType = caCertType;
        this.caCertFile = caCertFile;
        this.keyStoreFile = keyStoreFile;
        return this;
    }

    public SharpIotMqttClientBuilder clientAuth(String certFile, String keyFile) {
        this.certFile = certFile;
        this.keyFile = keyFile;
        return this;
    }

    public SharpIotMqttClientBuilder disableCertValidation(boolean disableCertValidation) {
        this.disableCertValidation = disableCertValidation;
        return this;
    }

    public SharpIotMqttClientBuilder iamAuthInfo(String iamLoginUrl, String iamLoginUsername, String iamLoginPassword) {
        this.iamLoginUrl = iamLoginUrl;
        this.iamLoginUsername = iamLoginUsername;
        this.iamLoginPassword = iamLoginPassword;
        return this;
    }

    public SharpIotMqttClientBuilder executorServiceForPaho(ScheduledExecutorService executorService) {
        this.executorService = executorService;
        return this;
    }

    /**
     * SharpMqttClient を生成する。
     *
     * @return MQTTクライアント
     * @throws MqttException MQTT関連例外
     * @throws InvalidParameterException 接続先URLが空の場合
     * @throws DifferentProtocolException subProtocol と pubProtocol の片方だけが null の場合
     */
    public SharpMqttClient build() throws MqttException, InvalidParameterException, DifferentProtocolException {
        if ((subProtocol == null) != (pubProtocol == null)) {
            throw new DifferentProtocolException(
                    "subProtocol[" + subProtocol + "], pubProtocol[" + pubProtocol + "]");
        }
        if (requestUrl == null || requestUrl.isEmpty()) {
            throw new InvalidParameterException("requestUrl is empty.");
        }
        return new SharpMqttClient(requestUrl, mqttClientId, executorService);
    }
}
