/*
 * Holds service settings read once from /ServiceConfig.properties in one shared instance: the
 * properties field initializer loads the file, the private constructor parses each key with a
 * default for absent ones, and getInstance returns that instance.
 */
package jp.co.welrirel.uniAgent.properties;

import java.util.Properties;

import jp.co.welrirel.uniAgent.properties.keys.ServiceConfigKeys;
import lombok.Data;

/**
 *
 * 設定値管理クラス
 *
 */
@Data
public class ServiceConfig {

    /**
     * Built eagerly at class initialization; a non-numeric value for any integer key makes
     * Integer.parseInt throw NumberFormatException there, and the class fails to load.
     */
    private static ServiceConfig serviceConfig = new ServiceConfig();

    /**
     * コンストラクタ
     */
    private ServiceConfig() {

        // The properties field initializer runs before this body, so these reads see the loaded
        // file; with no interval.initialValue key the value is 5.
        intervalInitialValue = Integer.parseInt(properties.getProperty(ServiceConfigKeys.INTERVAL_INITIALVALUE, "5"));
        intervalMax = Integer.parseInt(properties.getProperty(ServiceConfigKeys.INTERVAL_MAX, "2048"));
        wupInitialValue = Integer.parseInt(properties.getProperty(ServiceConfigKeys.WUP_INTERVAL_INITIALVALUE, "10"));
        wupIntervalMax = Integer.parseInt(properties.getProperty(ServiceConfigKeys.WUP_INTERVAL_MAX, "60"));
        brokerConfigPathCommon = properties.getProperty(ServiceConfigKeys.BROKERCONFIG_PATH_COMMON, "BrokerConfig.properties");
        // An absent custom path yields an empty string, not null.
        brokerConfigPathCustom = properties.getProperty(ServiceConfigKeys.BROKERCONFIG_PATH_CUSTOM, "");
        brokerQos = Integer.parseInt(properties.getProperty(ServiceConfigKeys.BROKER_QOS, "1"));
        maxInflight = Integer.parseInt(properties.getProperty(ServiceConfigKeys.OPTION_MAXINFLIGHT,String.valueOf(10)));

    }

    /**
     * 唯一のインスタンスを取得する。
     * @return 設定値管理クラスのインスタンス
     */
    public static ServiceConfig getInstance() {
        return serviceConfig;
    }

    /**
     * サービス設定管理クラス
     * 取得したサービス設定情報はここで保有する。
     */
    private int intervalInitialValue;
    private int intervalMax;
    private int wupInitialValue;
    private int wupIntervalMax;
    private String brokerConfigPathCommon;
    private String brokerConfigPathCustom;
    private int brokerQos;
    private int maxInflight;

    private Properties properties = GetProperties.getProperties("/ServiceConfig.properties");
}
