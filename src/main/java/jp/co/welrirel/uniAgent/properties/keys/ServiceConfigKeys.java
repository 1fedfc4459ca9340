package jp.co.welrirel.uniAgent.properties.keys;

/**
 * サービス設定ファイルのキー
 *
 */
public class ServiceConfigKeys {

    /** 端末動作異常時の、リカバリ開始時間を算出するための係数 */
    public static final String INTERVAL_INITIALVALUE = "interval.initialValue";
    /** 端末動作異常時の、リカバリ開始時間の上限値 */
    public static final String INTERVAL_MAX = "interval.max";
    /** 端末探索スレッドプールの最大スレッド数(FINDDEVICE) */
    public static final String THREAD_SCHEDULE_FINDDEVICE_MAX = "thread.schedule.findDevice.max";
    /** 端末状態取得スレッドプールの最大スレッド数(DEVICESTATUS) */
    public static final String THREAD_SCHEDULE_DEVICESTATUS_MAX = "thread.schedule.deviceStatus.max";
    /** アプリ向け端末探索スレッドプールの最大スレッド数(FINDDEVICE) */
    public static final String THREAD_UI_FINDDEVICE_MAX = "thread.ui.findDevice.max";
    /** アプリ向け端末状態取得スレッドプールの最大スレッド数(DEVICESTATUS) */
    public static final String THREAD_UI_DEVICESTATUS_MAX = "thread.ui.deviceStatus.max";
    /** WUP端末探索/状態取得時のキャッチアップ/リカバリ処理間隔延長の係数 */
    public static final String WUP_INTERVAL_INITIALVALUE = "wup.interval.initialValue";
    /** WUP端末探索/状態取得時のキャッチアップ/リカバリ処理間隔延長の上限値 */
    public static final String WUP_INTERVAL_MAX = "wup.interval.max";
    /** エージェント接続先設定ファイル（全ベンダ共通部分）のパス */
    public static final String BROKERCONFIG_PATH_COMMON = "BrokerConfig.path.common";
    /** エージェント接続先設定ファイル（ベンダ別独自部分）のパス */
    public static final String BROKERCONFIG_PATH_CUSTOM = "BrokerConfig.path.custom";
    /** MQTTのQoS値 */
    public static final String BROKER_QOS = "broker.qos";
    /** Option:MaxInFlight */
    public static final String OPTION_MAXINFLIGHT = "client.option.maxInflight";
}
