/*
 * Handles events while a broker connection is pending: success requests the subscription and moves
 * to StateStartingSubscribe, failure discards the client and arms a retry timer while staying
 * here, and the timer's expiry builds a new client and restarts from StateGettingToken. A stop
 * from here cancels the timer, tears everything down and ends in StateDestroyed.
 */
package jp.co.welrirel.uniAgent.service.state;

import jp.co.welrirel.uniAgent.service.Context;

/**
 * ブローカー接続ステート
 *
 */
public class StateConnectingBroker extends AbstractServiceManagerState {

    /** シングルトンインスタンス */
    private static StateConnectingBroker instance = new StateConnectingBroker();

    /**
     * コンストラクタ
     */
    private StateConnectingBroker() {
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
        // リトライ中のアラーム、MQTTクライアントを破棄して、停止完了にして破棄済み状態へ遷移
        context.cancelTimer();
        context.discardMqttClient();
        context.terminate();
        context.notifyStopped();
        context.changeState(StateDestroyed.getInstance());
    }

    @Override
    public void doSucceededConnect(Context context) {
        context.requestSubscribe();
        context.changeState(StateStartingSubscribe.getInstance());
    }

    /**
     * Because the client is discarded before the timer starts, the later timeout must create a
     * fresh one; the delay comes from the connect interval sequence.
     */
    @Override
    public void doFailedConnect(Context context) {
        // 再接続を試みる
        // 状態遷移は行わない
        context.discardMqttClient();
        long interval = context.getConnectIntervalNextValue();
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
        return "State:ConnectingBroker";
    }

}
