/*
 * Waits for the outcome of publishing the wakeup message. Success arms a timer from the wakeup
 * interval sequence and moves to StateWaitingInitialMessage, whose timeout sends the wakeup again
 * and returns here; failure drops the client and arms a timer from the connect interval sequence,
 * whose timeout recreates the client and restarts from StateGettingToken. Messages arriving
 * meanwhile go to discardMessage, not to the application.
 */
package jp.co.welrirel.uniAgent.service.state;

import jp.co.welrirel.uniAgent.service.Context;
import jp.co.welrirel.uniAgent.service.ReceiveMessage;

/**
 * 起動メッセージ送信ステート
 *
 *
 */
public class StatePublishingWakeup extends AbstractServiceManagerState {

    /** シングルトンインスタンス */
    private static StatePublishingWakeup instance = new StatePublishingWakeup();

    /**
     * コンストラクタ
     */
    private StatePublishingWakeup() {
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
        // publishのリトライ中のアラーム、MQTTクライアントを破棄して、停止完了にして破棄済み状態へ遷移
        context.cancelTimer();
        context.discardMqttClient();
        context.terminate();
        context.notifyStopped();
        context.changeState(StateDestroyed.getInstance());
    }

    @Override
    public void doSucceededPublishWakeup(Context context) {

        // This timer bounds how long StateWaitingInitialMessage waits for the initial message
        // before a wakeup is resent.
        long interval = context.getWupIntervalNextValue();
        context.startTimer(interval);
        context.changeState(StateWaitingInitialMessage.getInstance());
    }

    @Override
    public void doFailedPublishWakeup(Context context) {
        // 再接続を試みる
        // 状態遷移は行わない
        context.discardMqttClient();
        long interval = context.getConnectIntervalNextValue();
        context.startTimer(interval);
    }

    @Override
    public void doRcvMessageSet(Context context, Object userObj) {
        // 受信を破棄する
        ReceiveMessage rcvMsg = (ReceiveMessage) userObj;
        context.discardMessage(rcvMsg);
    }

    @Override
    public void doRcvMessageOther(Context context, Object userObj) {
        // 受信を破棄する
        ReceiveMessage rcvMsg = (ReceiveMessage) userObj;
        context.discardMessage(rcvMsg);
    }

    @Override
    public void doNotifyTimeout(Context context) {
        // リトライアラーム時はMQTTクライアントを再生成し、トークン取得からリトライする
        context.createMqttClient();
        context.changeState(StateGettingToken.getInstance());
    }

    /**
     * A lost connection is only reported: no timer is cancelled and the state stays as it is.
     */
    @Override
    public void doConnectionLost(Context context) {
        context.notifyConnectionLost();
    }

    @Override
    public String toString() {
        return "State:PubishingWakeup";
    }

}
