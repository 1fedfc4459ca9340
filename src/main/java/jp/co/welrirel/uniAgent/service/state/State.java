package jp.co.welrirel.uniAgent.service.state;

import jp.co.welrirel.uniAgent.service.Context;

/**
 * サービスマネージャの状態を表すインターフェース。<br>
 * 本インターフェースを実装するそれぞれのクラスは状態毎のイベントの処理を実装する。
 *
 */
public interface State {
    /**
     * 開始要求
     *
     * @param context
     */
    void doStart(Context context);

    /**
     * 停止要求
     *
     * @param context
     */
    void doStop(Context context);

    /**
     * 破棄要求
     *
     * @param context
     */
    void doDestroy(Context context);

    /**
     * トークン取得成功通知
     *
     * @param context
     */
    void doReceiveToken(Context context);

    /**
     * トークン取得失敗通知
     *
     * @param context
     */
    void doFailedGetToken(Context context);

    /**
     * プロトコルバージョン違い通知
     *
     * @param context
     */
    void doReceiveProtocolDifference(Context context);

    /**
     * 接続成功通知
     *
     * @param context
     */
    void doSucceededConnect(Context context);

    /**
     * 接続失敗通知
     *
     * @param context
     */
    void doFailedConnect(Context context);

    /**
     * サブスクライブ成功通知
     *
     * @param context
     */
    void doSucceededSubscribe(Context context);

    /**
     * サブスクライブ失敗通知
     *
     * @param context
     */
    void doFailedSubscribe(Context context);

    /**
     * wakeupパブリッシュ成功通知
     *
     * @param context
     */
    void doSucceededPublishWakeup(Context context);

    /**
     * wakeupパブリッシュ失敗通知
     *
     * @param context
     */
    void doFailedPublishWakeup(Context context);

    /**
     * メッセージ受信（set:key/value）
     *
     * @param context
     * @param args
     */
    void doRcvMessageSet(Context context, Object args);

    /**
     * メッセージ受信（その他）
     *
     * @param context
     * @param args
     */
    void doRcvMessageOther(Context context, Object args);

    /**
     * 接続断発生通知
     *
     * @param context
     */
    void doConnectionLost(Context context);

    /**
     * アラーム時間達成通知
     *
     * @param context
     */
    void doNotifyTimeout(Context context);

}
