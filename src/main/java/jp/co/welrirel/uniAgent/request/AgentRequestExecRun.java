/*
 * Wraps one agent request for running on another thread: the constructor stores the topics,
 * message and callback holder, and run passes the topics and message to the callback's exec.
 */
package jp.co.welrirel.uniAgent.request;

import jp.co.welrirel.uniAgent.data.AppCallset;

/**
 * AgentRequest実行用クラス
 */
public class AgentRequestExecRun implements Runnable {

    private AppCallset appCallset;
    private String strMessage;
    private String[] strTopics;

    /**
     * コンストラクタ
     * @param topic トピック
     * @param strMessage リクエスト情報
     * @param appCallset アプリ通知用
     */
    public AgentRequestExecRun(String[] topic, String strMessage, AppCallset appCallset) {
        this.strTopics = topic;
        this.strMessage = strMessage;
        this.appCallset = appCallset;
    }

    /**
     * メソッド「exec」の実行
     */
    @Override
    public void run() {
        // The callback is fetched from appCallset when run executes, not at construction.
        appCallset.getAgentRequestCallback().exec(strTopics, strMessage);
    }

}
