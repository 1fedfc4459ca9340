package jp.co.welrirel.uniAgent;

import java.util.EventListener;

/**
 * サービス動作結果による状態通知先のインターフェース
 */
public interface ServiceManagerActionListener extends EventListener {
	/**
	 * サービスの開始完了
	 */
    public void doStartupComplete();

	/**
	 * サービスの開始失敗
	 */
    public void doStartupFailed();

	/**
	 * サービスの接続断絶
	 */
    public void doConnectionLost();
    
    /**
     * サービス停止
     */
    public void doServiceStopped();

}
