/*
 * Handles the result of fetching a token: success starts the broker connection and moves to
 * StateConnectingBroker, a retryable failure discards the client and arms a timer without changing
 * state, and a protocol difference ends startup by reporting failure and moving to StateDestroyed.
 * This retry loop stays inside the state, since the timeout here only recreates the client.
 */
package jp.co.welrirel.uniAgent.service.state;

import jp.co.welrirel.uniAgent.service.Context;

/**
 * トークン取得ステート
 *
 */
public class StateGettingToken extends AbstractServiceManagerState {

    /** シングルトンインスタンス */
    private static StateGettingToken instance = new StateGettingToken();

    /**
     * コンストラクタ
     */
    private StateGettingToken() {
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
    public void doReceiveToken(Context context) {
        context.connectBroker();
        context.changeState(StateConnectingBroker.getInstance());
    }

    @Override
    public void doFailedGetToken(Context context) {
        // トークン取得を再試行する
        // 状態遷移は行わない
        context.discardMqttClient();
        long interval = context.getConnectIntervalNextValue();
        context.startTimer(interval);

    }

    /**
     * A protocol difference is not retried: the client is dropped, the context terminates, and the
     * application hears startup failed instead of stopped.
     */
    @Override
    public void doReceiveProtocolDifference(Context context) {
        context.discardMqttClient();
        context.terminate();
        context.notifyStartupFailed();
        context.changeState(StateDestroyed.getInstance());
    }

    /**
     * With no transition, whatever token result follows the new client is again handled by this
     * state, so repeated failures cycle through failure, timer and timeout here.
     */
    @Override
    public void doNotifyTimeout(Context context) {
        // リトライアラーム時はMQTTをリコネクト
        // トークン取得からリトライする
        context.createMqttClient();
        // 状態遷移は行わない
    }

    @Override
    public String toString() {
        return "State:GettingToken";
    }


}
