/*
 * Waits for the initial message on the set topic after a wakeup was published. Any set message
 * stops the wait timer; if it passes both checkInitMessage and analizeSetCommand, the idle
 * callback runs, the state becomes StateServiceIdle and startup is reported complete, otherwise
 * the timer restarts from the wakeup interval sequence. When the timer expires, the wakeup is sent
 * again and control returns to StatePublishingWakeup.
 */
package jp.co.welrirel.uniAgent.service.state;

import jp.co.welrirel.uniAgent.service.Context;
import jp.co.welrirel.uniAgent.service.ReceiveMessage;

/**
 * 初期メッセージ待ちステート
 *
 */
public class StateWaitingInitialMessage extends AbstractServiceManagerState {

    /** シングルトンインスタンス */
    private static StateWaitingInitialMessage instance = new StateWaitingInitialMessage();

    /**
     * コンストラクタ
     */
    private StateWaitingInitialMessage() {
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
    public void doRcvMessageSet(Context context, Object userObj) {
        // アラームの停止
        context.cancelTimer();

        // setトピック受信判定
        ReceiveMessage rcvMsg = (ReceiveMessage) userObj;
        boolean analizeResult;
        // When the payload is null, checkInitMessage is skipped and the outcome rests only on
        // analizeSetCommand with an empty string.
        if(rcvMsg != null) {
            // 初期メッセージチェック
            analizeResult = context.checkInitMessage(rcvMsg.getMessage());

            // Command analysis runs only after the check passes, so a message rejected by
            // checkInitMessage is never analysed and leaves analizeResult false.
            if(analizeResult) {
                // コマンド解析を行う
                analizeResult = context.analizeSetCommand(rcvMsg.getMessage());
            }
        } else {
            // パラメータnullは不正なフォーマットと等価として処理する
            analizeResult = context.analizeSetCommand("");
        }

        // Here the state changes before the startup-complete notice, the reverse of the no-wakeup
        // branch in StateStartingSubscribe.
        if (analizeResult) {
            // 初期メッセージを受け取ったため、登録した処理を直後に実行
            context.executeAppCallbackIdle();

            // 次はメインループ状態へ遷移する
            context.changeState(StateServiceIdle.getInstance());
            // アプリへ起動完了通知
            context.notifyStartupComplete();
        } else {
            // 状態はwaitingInitialMessageのままとする
            // 待ち受けタイマ再始動
            long interval = context.getWupIntervalNextValue();
            // The timer was cancelled at the top, so a rejected message restarts the full wait
            // with the next wakeup interval value.
            context.startTimer(interval);
        }
    }

    @Override
    public void doRcvMessageOther(Context context, Object userObj) {
        // ステート変更をしない
        // 受信を破棄する
        ReceiveMessage rcvMsg = (ReceiveMessage) userObj;
        // Other-topic messages are dropped without touching the timer, so the wait for the initial
        // message continues.
        context.discardMessage(rcvMsg);
    }

    @Override
    public void doConnectionLost(Context context) {
        // Unlike StatePublishingWakeup, a loss here also cancels the wait timer, while the state
        // stays as it is.
        context.cancelTimer();
        context.notifyConnectionLost();
    }

    @Override
    public void doNotifyTimeout(Context context) {
        // リトライアラーム時はwakeupメッセージ送信、状態変更
        context.sendWakeupMessage();
        // Sending before the transition lets StatePublishingWakeup receive the resulting publish
        // outcome.
        context.changeState(StatePublishingWakeup.getInstance());
    }

    @Override
    public String toString() {
        return "State:WaitingInitialMessage";
    }

}
