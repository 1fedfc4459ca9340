/*
 * Normal running state reached once startup completes: set-topic messages go to command analysis,
 * other topics are dispatched to the application, and a lost connection is reported without
 * leaving the state. Stop discards the client, terminates, reports stopped and moves to
 * StateDestroyed; unlike the startup states it cancels no timer.
 */
package jp.co.welrirel.uniAgent.service.state;

import jp.co.welrirel.uniAgent.service.Context;
import jp.co.welrirel.uniAgent.service.ReceiveMessage;

/**
 * 通常動作ステート
 *
 */
public class StateServiceIdle extends AbstractServiceManagerState {

    /** シングルトンインスタンス */
    private static StateServiceIdle instance = new StateServiceIdle();

    /**
     * コンストラクタ
     */
    private StateServiceIdle() {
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
        // MQTTクライアントを破棄して、停止完了にして破棄済み状態へ遷移
        context.discardMqttClient();
        context.terminate();
        context.notifyStopped();
        context.changeState(StateDestroyed.getInstance());
    }

    @Override
    public void doRcvMessageSet(Context context, Object userObj) {
        // setトピックのコマンドを解析する
        ReceiveMessage rcvMsg = (ReceiveMessage) userObj;
        // A null payload still reaches analizeSetCommand, as an empty string, so every arrival is
        // analysed; the boolean result is ignored here.
        if(rcvMsg != null) {
            context.analizeSetCommand(rcvMsg.getMessage());
        } else {
            // パラメータnullは空メッセージとして解析する
            context.analizeSetCommand("");
        }

    }

    @Override
    public void doRcvMessageOther(Context context, Object userObj) {
        // setトピック以外の値をアプリへ通知する
        ReceiveMessage rcvMsg = (ReceiveMessage) userObj;
        // With a null payload, dispatchMessage receives an empty topic array and an empty message
        // rather than null values.
        if(rcvMsg != null) {
            context.dispatchMessage(rcvMsg.getTopics(), rcvMsg.getMessage());
        } else {
            // パラメータnullはトピックなし、空メッセージとして配信
            context.dispatchMessage(new String[0], "");
        }
    }

    @Override
    public void doConnectionLost(Context context) {
        context.notifyConnectionLost();
    }

    @Override
    public String toString() {
        return "State:ServiceIdle";
    }

}
