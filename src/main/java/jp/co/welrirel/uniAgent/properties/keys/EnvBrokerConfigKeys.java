package jp.co.welrirel.uniAgent.properties.keys;

/**
 * エージェント接続先設定(BrokerConfig.properties)に対応する環境変数のキー
 *
 */
public class EnvBrokerConfigKeys {

    /** サービス名 */
    public static final String BROKER_SERVICE = "UA_SERVICE";
    /** 接続先URL */
    public static final String BROKER_URL = "UA_URL";
    /** クライアント証明書。サービスがAWSの場合、証明書認証モードにだけ使用する。 */
    public static final String BROKER_SSL_CERTFILE = "UA_SSLCERTFILE";
    /** クライアント証明書秘密鍵。サービスがAWSの場合、証明書認証モードにだけ使用する。 */
    public static final String BROKER_SSL_KEYFILE = "UA_SSLKEYFILE";
    /** サービス終端ローカル証明書 */
    public static final String BROKER_SSL_CA_CERTFILE = "UA_SSLCACERTFILE";
    /** プロキシの使用有無 */
    public static final String BROKER_ENABLE_PROXY = "UA_ENABLEPROXY";
    /** サーバ証明書の検証有無 */
    public static final String BROKER_DISABLE_CERT_VALIDATION = "UA_DISABLECERTVALIDATION";
    /** プロキシホスト */
    public static final String BROKER_PROXY_HOST = "UA_PROXYHOST";
    /** プロキシポート */
    public static final String BROKER_PROXY_PORT = "UA_PROXYPORT";
    /** プロキシ認証のユーザ名 */
    public static final String BROKER_PROXY_USER = "UA_PROXYUSER";
    /** プロキシ認証のパスワード */
    public static final String BROKER_PROXY_PASS = "UA_PROXYPASS";
    /**　AWSのユーザ名　*/
    public static final String BROKER_USERNAME = "UA_USERNAME";
    /**　AWSのパスワード　*/
    public static final String BROKER_USERPASS = "UA_PASS";
    /** IDaaS連携の場合、IDaaS連携用の認証サービスのURL */
    public static final String BROKER_IAM_LOGIN_URL = "UA_IAMLOGINURL";
    /** IAM連携の場合、IAMログインユーザ名 */
    public static final String BROKER_IAM_LOGIN_USER = "UA_IAMLOGINUSERNAME";
    /** IAM連携の場合、IAMログインパスワード */
    public static final String BROKER_IAM_LOGIN_PASS = "UA_IAMLOGINPASSWORD";
    /** サービス終端ローカル証明書タイプ　パス文字列:"path" or 実データ:"data" */
    public static final String BROKER_SSL_CA_CERT_TYPE = "UA_SSLCACERTTYPE";
    /** 証明書ファイル */
    public static final String BROKER_SSL_KEYSTORE_FILE = "UA_SSLKEYSTOREFILE";
    /** AWSの認証モードを指定する ";Rsa:RSA認証、""(空):通常認証 */
    public static final String BROKER_AWS_AUTH_TYPE = "UA_AWSAUTHTYPE";
    /** AWS/RSA認証時、エージェント認証サーバのアドレスを指定する ex)scheme://hostname:port */
    public static final String BROKER_AUTH_LOGIN_URL = "UA_AUTHLOGINURL";
    /** http接続のコネクトタイムアウト ex)1000 :1000msec */
    public static final String BROKER_HTTP_CONNECT_TIMEOUT = "UA_HTTP_CONNECTTIMEOUT";
    /** http接続のリードタイムアウト ex)1000 :1000msec */
    public static final String BROKER_HTTP_READ_TIMEOUT = "UA_HTTP_READTIMEOUT";
}
