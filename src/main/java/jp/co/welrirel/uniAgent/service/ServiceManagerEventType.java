package jp.co.welrirel.uniAgent.service;

/**
 * サービスマネージャイベント種別
 *
 */
public enum ServiceManagerEventType {

    /** 開始指示 */
    START,

    /** 停止指示 */
    STOP,

    /** 破棄指示 */
    DESTROY,

    /** 初期MQTTトークン取得完了 */
    AUTH_LOGIN_OK_TOKEN,

    /** 初期MQTTトークン取得失敗（要リトライ） */
    AUTH_LOGIN_FAILED_GET_TOKEN,

    /** プロトコルバージョン差異 */
    AUTH_LOGIN_PROTOCOL_DIFFERENCE,

    /** ブローカー接続成功 */
    SUCCEEDED_CONNECT_BROKER,

    /** ブローカー接続失敗 */
    FAILED_CONNECT_BROKER,

    /** トピック購読成功 */
    SUCCEEDED_SUBSCRIBE,

    /** トピック購読失敗 */
    FAILED_SUBSCRIBE,

    /** 起動メッセージ用wakeup処理成功 （publish完了で通知） */
    SUCCEEDED_PUBLISH_WAKEUP,

    /** 起動メッセージ用wakeup処理失敗（publish失敗で通知） */
    FAILED_PUBLISH_WAKEUP,

    /** setトピック メッセージ受信 */
    MESSAGE_ARRIVED_SET,

    /** setトピック以外 メッセージ受信 */
    MESSAGE_ARRIVED_OTHER,

    /** MQTT接続断発生 */
    CONNECTION_LOST_BROKER,

    /** タイマーイベント */
    TIMEOUT

}
