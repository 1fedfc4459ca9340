/*
 * Terminal state with no transition out: destroy is the only event it handles, asking the context
 * to terminate, and every other event falls back to the logged warning of the base class.
 */
package jp.co.welrirel.uniAgent.service.state;

import jp.co.welrirel.uniAgent.service.Context;

/**
 * 破棄済みステート
 *
 */
public class StateDestroyed extends AbstractServiceManagerState {

    /** シングルトンインスタンス */
    private static StateDestroyed instance = new StateDestroyed();

    /**
     * コンストラクタ
     */
    private StateDestroyed() {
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
    public void doDestroy(Context context) {
        // handlerスレッド終了
        context.terminate();

    }

    @Override
    public String toString() {
        return "State:Destroyed";
    }
}
