/*
 * Starting point of the state machine: only a start request is handled, creating the MQTT client
 * and moving to StateGettingToken; every other event in this state is just logged by the base
 * class.
 */
package jp.co.welrirel.uniAgent.service.state;

import jp.co.welrirel.uniAgent.service.Context;

/**
 * 初期ステート
 *
 */
public class StateInitial extends AbstractServiceManagerState {

    /** シングルトンインスタンス */
    private static StateInitial instance = new StateInitial();

    /**
     * コンストラクタ
     */
    private StateInitial() {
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
        // MQTTClientを作成
        context.createMqttClient();

        // 次はトークン取得要求へ遷移
        context.changeState(StateGettingToken.getInstance());

    }

    @Override
    public String toString() {
        return "State:Initial";
    }


}
