package jp.co.welrirel.uniAgent.properties.keys;

/**
 * エージェント接続先設定ファイル(BrokerConfig.properties)のキー
 *
 */
public class BrokerConfigKeys {

    /** サービス名 */
    public static final String BROKER_SERVICE = "service";
    /** 接続先URL */
    public static final String BROKER_URL = "url";
    /** クライアント証明書。サービスがAWSの場合、証明書認証モードにだけ使用する。 */
    public static final String BROKER_SSL_CERTFILE = "sslCertFile";
    /** クライアント証明書秘密鍵。サービスがAWSの場合、証明書認証モードにだけ使用する。 */
    public static final String BROKER_SSL_KEYFILE = "sslKeyFile";
    /** サービス終端ローカル証明書 */
    public static final String BROKER_SSL_CA_CERTFILE = "sslCaCertFile";
    /** プロキシの使用有無 */
    public static final String BROKER_ENABLE_PROXY = "enableProxy";
    /** サーバ証明書の検証有無 */
    public static final String BROKER_DISABLE_CERT_VALIDATION = "disableCertValidation";
    /** プロキシホスト */
    public static final String BROKER_PROXY_HOST = "ProxyHost";
    /** プロキシポート */
    public static final String BROKER_PROXY_PORT = "ProxyPort";
    /** プロキシ認証のユーザ名 */
    public static final String BROKER_PROXY_USER = "ProxyUser";
    /** プロキシ認証のパスワード */
    public static final String BROKER_PROXY_PASS = "ProxyPass";
    /**　AWSのユーザ名　*/
    public static final String BROKER_USERNAME = "username";
    /**　AWSのパスワード　*/
    public static final String BROKER_USERPASS = "pass";
    /** IDaaS連携の場合、IDaaS連携用の認証サービスのURL */
    public static final String BROKER_IAM_LOGIN_URL = "IAMLoginUrl";
    /** IAM連携の場合、IAMログインユーザ名 */
    public static final String BROKER_IAM_LOGIN_USER = "IAMLoginUsername";
    /** IAM連携の場合、IAMログインパスワード */
    public static final String BROKER_IAM_LOGIN_PASS = "IAMLoginPassword";
    /** サービス終端ローカル証明書タイプ　パス文字列:"path" or 実データ:"data" */
    public static final String BROKER_SSL_CA_CERT_TYPE = "sslCaCertType";
    /** 証明書ファイル */
    public static final String BROKER_SSL_KEYSTORE_FILE = "sslKeyStoreFile";
    /** AWSの認証モードを指定する ";Rsa:RSA認証、""(空):通常認証 */
    public static final String BROKER_AWS_AUTH_TYPE = "awsAuthType";
    /** AWS/RSA認証時、エージェント認証サーバのアドレスを指定する ex)scheme://hostname:port */
    public static final String BROKER_AUTH_LOGIN_URL = "authLoginUrl";
    /** http接続のコネクトタイムアウト ex)1000 :1000msec */
    public static final String BROKER_HTTP_CONNECT_TIMEOUT = "httpConnectTimeout";
    /** http接続のリードタイムアウト ex)1000 :1000msec */
    public static final String BROKER_HTTP_READ_TIMEOUT = "httpReadTimeout";    
    /** フィックストークンを使用するか否か ex)true or else false*/
    public static final String BROKER_FIXED_TOKEN_ENABLE = "fixedToken.enable";    
    /** フィックストークンの用途に応じたポリシー名 ex)「xxx」 */
    public static final String BROKER_FIXED_TOKEN_TOPICPOLICYPREFIX = "fixedToken.topicPolicyPrefix";
}
