package jp.co.welrirel.uniAgent.service;

import jp.co.welrirel.uniAgent.service.state.State;

/**
 * The State classes drive the service manager only through this interface. A handler calls these
 * methods in a fixed order, and changeState decides which State receives the next event. The retry
 * timer is started with a value from getConnectIntervalNextValue or getWupIntervalNextValue. Its
 * expiry comes back as doNotifyTimeout on whatever state is current then.
 */
public interface Context {
    /**
     * 状態を遷移する。
     *
     * @param nextState
     *            遷移先の状態
     */
    void changeState(State nextState);

    /**
     * グローバルIDの取得
     *
     * @return グローバルID
     */
    String getGlobalDeviceId();

    /**
     * 起動メッセージの送信要否を取得する。
     *
     * @return true:not need, false:need
     */
    boolean isNoNeedWakeupMessege();

    /**
     * Mqttclientを生成する。
     */
    void createMqttClient();

    /**
     * mqtt通信待ち受けスレッドを破棄する
     */
    void discardMqttClient();

    /**
     * サービスマネージャのスレッドを終了する
     */
    void terminate();

    /**
     * 初期メッセージのチェック
     *
     * @param res
     *            受信メッセージ
     * @return チェック結果
     */
    boolean checkInitMessage(String res);

    /**
     * setトピック受信でのコマンド解析を行う
     *
     * @param res
     *            受信メッセージ
     * @return 解析結果
     */
    boolean analizeSetCommand(String res);

    /**
     * setトピック以外のメッセージをアプリケーション向けに配信する
     *
     * @param topics
     * @param msg
     */
    void dispatchMessage(String[] topics, String msg);

    /**
     * 在席や稼働通知に対する返信の受信、または、メッセージ遅延で待ちうけスレッドが停止してメッセージを受信した場合
     * アプリ向けに中継せずにメッセージを破棄する。
     *
     * @param rcvMsg
     */
    void discardMessage(ReceiveMessage rcvMsg);

    /**
     * ブローカーへの接続を要求する
     */
    void connectBroker();

    /**
     * トピック購読要求を出す
     */
    void requestSubscribe();

    /**
     * 起動メッセージをpublishする
     */
    void sendWakeupMessage();

    /**
     * 起動完了通知をアプリケーションに通知する
     */
    void notifyStartupComplete();

    /**
     * 起動失敗通知をアプリケーションに通知する
     */
    void notifyStartupFailed();

    /**
     * 接続断発生通知をアプリケーションに通知する
     */
    void notifyConnectionLost();

    /**
     * 停止通知をアプリケーションに通知する
     */
    void notifyStopped();

    /**
     * アプリ向けにアイドル通知を行う。
     */
    void executeAppCallbackIdle();

    /**
     * 処理をスキップする
     */
    void nothing();

    /**
     * タイマー設定を行う
     *
     * @param interbalTime
     */
    void startTimer(long interbalTime);

    /**
     * タイマーをキャンセルする
     */
    void cancelTimer();

    /**
     * イベントをキューに設定する
     *
     * @param event
     */
    void addEventQueue(ServiceManagerEvent event);

    /**
     * 次のwakeupメッセージ再送間隔を取得する。
     *
     * @return 再送間隔
     */
    long getWupIntervalNextValue();

    /**
     * 次の接続再試行間隔を取得する。
     *
     * @return 再試行間隔
     */
    long getConnectIntervalNextValue();

}
