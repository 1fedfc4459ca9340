/*
 * Gives every State event method a default that only logs a warning naming the method and the
 * current state, so a concrete state overrides just the events it reacts to and ignores the rest
 * apart from the log line. No default touches the Context, so an unexpected event causes no
 * transition, timer change or client action. The warning text uses the subclass's toString, which
 * is why each state returns a readable label.
 */
package jp.co.welrirel.uniAgent.service.state;

import jp.co.welrirel.uniAgent.service.Context;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * サービスマネージャの抽象状態。<br>
 * イベントメソッドでは予期しないイベント受信ログを出力する。<br>
 *
 */
public abstract class AbstractServiceManagerState implements State {

    /** ロガー */
    private static final Logger log = LogManager.getLogger(AbstractServiceManagerState.class);

    /**
     * The concrete states that accept a repeated start quietly override this with
     * context.nothing(); only StateInitial gives start real work, and StateDestroyed keeps this
     * warning.
     */
    @Override
    public void doStart(Context context) {
        //　start指示は受けない
        log.warn("doStart() is unexpected call. [" + this + "]");
    }

    @Override
    public void doStop(Context context) {
        //　stop指示は受けない
        log.warn("doStop() is unexpected call. [" + this + "]");
    }

    @Override
    public void doDestroy(Context context) {
        // destroy指示は受けない
        log.warn("doDestroy() is unexpected call. [" + this + "]");
    }

    @Override
    public void doReceiveToken(Context context) {
        // 想定しないコールバック;
        log.warn("doReceiveToken() is unexpected call. [" + this + "]");
    }

    @Override
    public void doFailedGetToken(Context context) {
        // 想定しないコールバック;
        log.warn("doFailedGetToken() is unexpected call. [" + this + "]");
    }

    @Override
    public void doReceiveProtocolDifference(Context context) {
        // 想定しないコールバック;
        log.warn("doReceiveProtocolDifference() is unexpected call. [" + this + "]");
    }

    @Override
    public void doSucceededConnect(Context context) {
        // 想定しないコールバック;
        log.warn("doSucceededConnect() is unexpected call. [" + this + "]");
    }

    @Override
    public void doFailedConnect(Context context) {
        // 想定しないコールバック;
        log.warn("doFailedConnect() is unexpected call. [" + this + "]");
    }

    @Override
    public void doSucceededSubscribe(Context context) {
        // 想定しないコールバック;
        log.warn("doSucceededSubscribe() is unexpected call. [" + this + "]");
    }

    @Override
    public void doFailedSubscribe(Context context) {
        // 想定しないコールバック;
        log.warn("doFailedSubscribe() is unexpected call. [" + this + "]");
    }

    @Override
    public void doSucceededPublishWakeup(Context context) {
        // 想定しないコールバック;
        log.warn("doSucceededPublishWakeup() is unexpected call. [" + this + "]");
    }

    @Override
    public void doFailedPublishWakeup(Context context) {
        // 想定しないコールバック;
        log.warn("doFailedPublishWakeup() is unexpected call. [" + this + "]");
    }

    /**
     * The two message handlers also log the payload through its toString; for a ReceiveMessage
     * that is the Lombok form listing topics and message, and a null payload prints as null.
     */
    @Override
    public void doRcvMessageSet(Context context, Object userObj) {
        // 想定しないコールバック;
        log.warn("doRcvMessageSet() is unexpected call. [" + this + "], userObj[" + userObj + "]");
    }

    @Override
    public void doRcvMessageOther(Context context, Object userObj) {
        // 想定しないコールバック;
        log.warn("doRcvMessageOther() is unexpected call. [" + this + "], userObj[" + userObj + "]");
    }

    /**
     * StateInitial, StateGettingToken, StateConnectingBroker, StateStartingSubscribe and
     * StateDestroyed inherit this, so a connection loss in them is only logged.
     */
    @Override
    public void doConnectionLost(Context context) {
        // 想定しないコールバック;
        log.warn("doConnectionLost() is unexpected call. [" + this + "]");
    }

    /**
     * StateInitial, StateDestroyed and StateServiceIdle inherit this, so a stray timer event in
     * them changes nothing.
     */
    @Override
    public void doNotifyTimeout(Context context) {
        // 想定しないコールバック;
        log.warn("doNotifyTimeout() is unexpected call. [" + this + "]");
    }

}
