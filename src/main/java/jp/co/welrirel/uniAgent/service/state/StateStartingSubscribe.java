/*
 * Handles the subscription result. Success either sends the wakeup message and moves to
 * StatePublishingWakeup, or, when the context reports that no wakeup is needed, completes startup
 * at once and moves to StateServiceIdle. Failure drops the client and arms a retry timer, and its
 * timeout recreates the client and restarts from StateGettingToken.
 */
package jp.co.welrirel.uniAgent.service.state;

import jp.co.welrirel.uniAgent.service.Context;

/**
 * 購読登録ステート
 *
 */
public class StateStartingSubscribe extends AbstractServiceManagerState {

    /** シングルトンインスタンス */
    private static StateStartingSubscribe instance = new StateStartingSubscribe();

    /**
     * コンストラクタ
     */
    private StateStartingSubscribe() {
        super();
    }

    /**
     * インスタンスを返す
     *
     * @return インスタンス
     */
    public static State getInstance() {
        return instance;
    }

    @Override
    public void doStart(Context context) {
        // 処理なし
        context.nothing();
    }

    @Override
    public void doStop(Context context) {
        // 再試行のタイマー停止、MQTTクライアントを破棄して、停止完了にして破棄済み状態へ遷移
        context.cancelTimer();
        context.discardMqttClient();
        context.terminate();
        context.notifyStopped();
        context.changeState(StateDestroyed.getInstance());
    }

    @Override
    public void doSucceededSubscribe(Context context) {
        // wakeupメッセージの送信要否を確認する
        if(!context.isNoNeedWakeupMessege()) {
            // wakeupメッセージ送信
            context.sendWakeupMessage();
            // The initial-message exchange then runs through StatePublishingWakeup and
            // StateWaitingInitialMessage before idle is reached.
            context.changeState(StatePublishingWakeup.getInstance());
        } else {
            // wakeupメッセージ不要設定の場合、登録した処理を直後に実行
            context.executeAppCallbackIdle();
            // アプリへ起動完了通知
            context.notifyStartupComplete();
            // ステート変更
            context.changeState(StateServiceIdle.getInstance());
        }

    }

    @Override
    public void doFailedSubscribe(Context context) {
        // 再接続を試みる
        // 状態遷移は行わない
        context.discardMqttClient();
        long interval = context.getConnectIntervalNextValue();
        // The delay comes from the connect interval sequence shared with the token and broker
        // retries.
        context.startTimer(interval);

    }

    @Override
    public void doNotifyTimeout(Context context) {
        // リトライアラーム時はMQTTをリコネクト
        // トークン取得からリトライする
        context.createMqttClient();
        context.changeState(StateGettingToken.getInstance());
    }

    @Override
    public String toString() {
        return "State:StartingSubscribe";
    }

}
