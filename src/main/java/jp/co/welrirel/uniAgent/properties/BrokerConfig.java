/*
 * Builds one eagerly created set of broker connection settings when the class is first
 * initialised: service, endpoint URLs, TLS files, proxy, credentials, HTTP timeouts and
 * fixed-token options. The constructor loads a common and a custom properties file into static
 * fields, using paths from ServiceConfig. It then resolves each setting through setBrokerConfig,
 * which tries an environment variable first, then the custom file, then the common file or a
 * default. Numbers and flags are parsed after lookup, and file paths go through
 * FileUtil.getFilePathString. Debug logging masks any value whose key contains "pass".
 */
package jp.co.welrirel.uniAgent.properties;

import java.util.Locale;
import java.util.Properties;

import jp.co.welrirel.uniAgent.util.FileUtil;

import lombok.Data;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/* ブローカー通信用プロパティファイル */
@Data
public class BrokerConfig {
    // Logger
    private static final Logger log = LogManager.getLogger(BrokerConfig.class);

    // インスタンス
    private static BrokerConfig brokerConfig = new BrokerConfig();

    // プロパティファイル情報取得インスタンス
    private static Properties properties;
    // プロパティファイル情報取得インスタンス(カスタム)
    private static Properties propertiesCustom;

    // Broker指定値
    private static final String DEF_SERVICE = "general";
    // SSL CACertType指定値
    private static final String DEF_CA_CERT_TYPE = "keyStore";
    // HTTP_CONNECT_TIMEOUT指定値(秒)
    private static final int DEF_HTTP_CONNECT_TIMEOUT = 60;
    // HTTP_READ_TIMEOUT指定値(秒)
    private static final int DEF_HTTP_READ_TIMEOUT = 120;

    private String service;
    private String awsAuthType;
    private String url;
    private String authLoginUrl;
    /**
     * These initialisers run before the constructor body, so a timeout value that fails to parse
     * keeps 60 or 120 seconds.
     */
    private int httpConnectTimeout = DEF_HTTP_CONNECT_TIMEOUT;
    private int httpReadTimeout = DEF_HTTP_READ_TIMEOUT;
    private String IAMLoginUrl;
    private String IAMLoginUsername;
    private String IAMLoginPassword;
    private String certFile;
    private String keyFile;
    private String brokerUserName;
    private String brokerUserPass;
    private boolean enableProxy = false;
    private String proxyHost;
    private int proxyPort = 0;
    private String proxyUser;
    private String proxyPass;
    private String sslCaCrtType;
    private String sslCaCertFile;
    private String sslKeyStoreFile;
    private boolean disableCertValidation = false;
    private boolean enableFixedToken = false;
	private String topicPolicyPrefix = "";

    /**
     * Returns the same instance on every call; its values are fixed during class initialisation
     * unless changed through the Lombok-generated setters.
     */
    public static BrokerConfig getInstance() {
        return brokerConfig;
    }
    
    /**
     * Runs during static initialisation, because brokerConfig is declared after log but before
     * properties and propertiesCustom. log must stay declared first, or the debug calls here would
     * hit a null logger. The two Properties fields have no initialisers, so the values assigned
     * here are not overwritten afterwards.
     */
    private BrokerConfig() {
        // 共通プロパティ読み込み
        String brokerConfPathCommon = ServiceConfig.getInstance().getBrokerConfigPathCommon();
        // getProperties returns a Properties object even when the file can't be read, so the
        // lookups below still run and fall back to defaults.
        properties = GetProperties.getProperties(brokerConfPathCommon);

        //ユーザ指定のプロパティ読み込み
        String brokerConfPathCustom = ServiceConfig.getInstance().getBrokerConfigPathCustom();
        // Loaded second, but setBrokerConfig gives its entries precedence over the common file.
        propertiesCustom = GetProperties.getProperties(brokerConfPathCustom);

        // ブローカ―に渡す 「service」の値
        service = setBrokerConfig("UA_SERVICE", "service", DEF_SERVICE);
        // A null default leaves the field null when no environment variable or file sets it.
        awsAuthType = setBrokerConfig("UA_AWSAUTHTYPE", "awsAuthType", null);
        // Brokerのロケーション
        url = setBrokerConfig("UA_URL", "url", "");
        // 認証ログインURL
        authLoginUrl = setBrokerConfig("UA_AUTHLOGINURL", "authLoginUrl", null);
        // CA証明書のタイプ
        sslCaCrtType = setBrokerConfig("UA_SSLCACERTTYPE", "sslCaCertType", DEF_CA_CERT_TYPE);
        // 証明書ファイル
        certFile = setBrokerConfig("UA_SSLCERTFILE", "sslCertFile", null);
        // Only non-null paths are resolved; an empty string from a file is still passed to
        // FileUtil.getFilePathString.
        if(certFile != null){
            certFile = FileUtil.getFilePathString(certFile);
        }
        // 秘密鍵ファイル
        keyFile = setBrokerConfig("UA_SSLKEYFILE", "sslKeyFile", null);
        if(keyFile != null){
            keyFile = FileUtil.getFilePathString(keyFile);
        }
        // ブローカー認証局ファイル
        sslCaCertFile = setBrokerConfig("UA_SSLCACERTFILE", "sslCaCertFile", null);
        if(sslCaCertFile != null){
            sslCaCertFile = FileUtil.getFilePathString(sslCaCertFile);
        }
        // キーストアファイル
        sslKeyStoreFile = setBrokerConfig("UA_SSLKEYSTOREFILE", "sslKeyStoreFile", null);
        if(sslKeyStoreFile != null){
            sslKeyStoreFile = FileUtil.getFilePathString(sslKeyStoreFile);
        }
        // 証明書署名検証抑止-Flag
        String strDisableCertValidation = setBrokerConfig("UA_DISABLECERTVALIDATION", "disableCertValidation", null);
        try{
            // Any positive integer enables it, e.g. "1" or "3". "0" or a negative number leaves it
            // false, and so does "yes", which also logs a NumberFormatException.
            if(strDisableCertValidation != null && Integer.parseInt(strDisableCertValidation) > 0){
                disableCertValidation = true;
            }
        }catch (NumberFormatException e){
            log.debug("disableCertValidation : NumberFormatException");
        }
        // プロキシ経由設定-有効Flag
        String strEnableProxy = setBrokerConfig("UA_ENABLEPROXY", "enableProxy", "0");
        if(strEnableProxy != null){
            try{
                // Only exactly 1 enables the proxy, unlike disableCertValidation above, which
                // accepts any positive number; "2" leaves this false.
                if(Integer.parseInt(strEnableProxy) == 1){
                    enableProxy = true;
                }
            }catch (NumberFormatException e){
                log.debug("enableProxy : NumberFormatException");
            }
        }
        // プロキシ経由設定-Host名
        proxyHost = setBrokerConfig("UA_PROXYHOST", "ProxyHost", "");
        // プロキシ経由設定-Port番号
        String strProxyPort = setBrokerConfig("UA_PROXYPORT", "ProxyPort", "0");
        if(strProxyPort != null){
            try{
                // A non-numeric port leaves proxyPort at its field default 0, and no range check
                // is applied, so a value like 70000 is kept.
                proxyPort = Integer.parseInt(strProxyPort);
            }catch(NumberFormatException e){
                log.debug("proxyPort : NumberFormatException");
            }
        }
        // プロキシ経由設定-User名
        proxyUser = setBrokerConfig("UA_PROXYUSER", "ProxyUser", null);
        // プロキシ経由設定-Password
        proxyPass = setBrokerConfig("UA_PROXYPASS", "ProxyPass", null);
        // 認証-Broker UserName
        brokerUserName = setBrokerConfig("UA_USERNAME", "username", null);
        // 認証-Broker UserPass
        brokerUserPass = setBrokerConfig("UA_PASS", "pass", null);
        // IAM認証URL
        IAMLoginUrl = setBrokerConfig("UA_IAMLOGINURL", "IAMLoginUrl", null);
        // IAMログインユーザー名
        IAMLoginUsername = setBrokerConfig("UA_IAMLOGINUSERNAME", "IAMLoginUsername", null);
        // IAMログインパスワード
        IAMLoginPassword = setBrokerConfig("UA_IAMLOGINPASSWORD", "IAMLoginPassword", null);
        // HTTP接続タイムアウト時間(秒)
        String strConnectTimeout = setBrokerConfig("UA_HTTP_CONNECTTIMEOUT", "httpConnectTimeout", String.valueOf(DEF_HTTP_CONNECT_TIMEOUT));
        if(strConnectTimeout != null){
            try{
                // On a parse failure the field keeps its initialiser value (60 here, 120 for the
                // read timeout), while a parsable value such as "-5" is accepted unchecked.
                httpConnectTimeout = Integer.parseInt(strConnectTimeout);
            }catch(NumberFormatException e){
                log.debug("httpConnectTimeout : NumberFormatException");
            }
        }
        // HTTPリードタイムアウト時間(秒)
        String strReadTimeout = setBrokerConfig("UA_HTTP_READTIMEOUT", "httpReadTimeout", String.valueOf(DEF_HTTP_READ_TIMEOUT));
        if(strReadTimeout != null){
            try{
                httpReadTimeout = Integer.parseInt(strReadTimeout);
            }catch(NumberFormatException e){
                log.debug("httpReadTimeout : NumberFormatException");
            }
        }
        // 固定トークン利用
        String strEnableFixedToken = setBrokerConfig(null, "fixedToken.enable", "false");
        if(strEnableFixedToken != null){
            // Boolean.parseBoolean ignores case and never throws: "TRUE" enables the flag, while
            // "1" or "yes" give false.
            enableFixedToken = Boolean.parseBoolean(strEnableFixedToken);
        }
        // topicポリシープレフィクス
        topicPolicyPrefix = setBrokerConfig(null, "fixedToken.topicPolicyPrefix", "");
    }

    /**
     * A set environment variable wins, even if it is empty. Otherwise the custom file's value is
     * used whenever the key is present, even as an empty string. Failing that, the common file's
     * value is used, or def. The default applies only at that last step, so an empty custom entry
     * overrides it. Example: with UA_URL unset and no url key in either file, url becomes "".
     */
    private static String setBrokerConfig(String envName, String name, String def) {
        String config = null;
        // 環境変数優先確認
        if (envName != null && checkEnv(envName)) {
            // 環境変数による指定あり
            config = System.getenv(envName);
            log.debug("env-"+envName+":" +maskSecret(envName, config));
        } else {
            // カスタム設定が有無
            config = propertiesCustom.getProperty(name);
            if (config == null) {
                // 共通プロパティから取得
                if (def != null) {
                    config = properties.getProperty(name, def);
                } else {
                    config = properties.getProperty(name);
                }
            }
        }
        log.debug(name + ":" + maskSecret(name, config));
        return config;
    }

    // 環境変数有無チェック
    private static boolean checkEnv(String name) {
        String env = System.getenv(name);
        log.debug(name + "-checkEnv:" + maskSecret(name, env));
        if (env == null) {
            return false;
        }
        return true;
    }  

    // パスワード系の設定値はログに出さない
    private static String maskSecret(String name, String value) {
        // The match ignores case, so "UA_PASS", "ProxyPass" and "IAMLoginPassword" all print
        // "****". A null value passes through unmasked and logs as null.
        if (value != null && name != null && name.toLowerCase(Locale.ROOT).contains("pass")) {
            return "****";
        }
        return value;
    }
}
