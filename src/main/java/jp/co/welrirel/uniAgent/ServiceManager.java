package jp.co.welrirel.uniAgent;

import jp.co.welrirel.uniAgent.callbackInterface.IAgentCustomCallback;
import jp.co.welrirel.uniAgent.callbackInterface.IAgentRequestCallback;
import jp.co.welrirel.uniAgent.callbackInterface.IJobScheduleExecCallback;

/**
 * サービス制御クラスのAPI
 * 
 */
public interface ServiceManager {

    /**
     * サービスの開始
     * @param commandSet				サブスクライブするコマンド（トピック）
	 * @param isClientIdUUID 		ClientIDをUUIDとするか
	 * @param isNoNeedWakeupMessage 	初期メッセージ(/wup)送信 不要か否か
     * @param initialSetTypes		初期メッセージとするsetメッセージのType
     */
	public void start(String[] commandSet, boolean isClientIdUUID, boolean isNoNeedWakeupMessage, String[] initialSetTypes);
	/**
	 * サービスの停止
	 */
	public void stop();
	/**
	 *リソース開放
	 * 
	 */
	public void destroy();
	/**
	 * デバイスが受信する任意の要求に対するコールバック設定
	 * @param agentRequestCallback	コールバッククラス
	 */
	public void setAgentRequestCallback(IAgentRequestCallback agentRequestCallback);
	/**
	 * 任意のデバイスカスタム処理を行うコールバックの設定
	 * @param agentCustomCallback
	 */
	public void setAgentCustomCallback(IAgentCustomCallback agentCustomCallback);

	
	/**
	 * UniAgentのスケジュール処理を行うためのコールバック設定
	 * @param iJobScheduleExecCallback
	 */
	public void setJobScheduleExecCallback (IJobScheduleExecCallback iJobScheduleExecCallback );

	/**
     * 非同期で報告トピックへパブリッシュを行う。
     * @param topic			トピック						グローバルデバイスID/デバイス報告情報/カテゴリ/カテゴリ名/イベント/イベント名
     * @param content 		パブリッシュメッセージ
     * @param isUntilSucceed 	true：送信が成功するまで送信を繰り返す、false：1度のみ送信
     */
	public void asyncPublish(String topic, String content, boolean isUntilSucceed);
	
	/**
	 * 非同期で報告トピックへパブリッシュを行う。
	 * @param topic				トピック					グローバルデバイスID/デバイス報告情報/カテゴリ/カテゴリ名/イベント/イベント名
	 * @param content 			パブリッシュメッセージ
	 * @param isUntilSucceed 	true：送信が成功するまで送信を繰り返す、false：1度のみ送信
     *
     */
	public void asyncPublish(String topic, byte[] content, boolean isUntilSucceed);

	/**
	 * 同期で報告トピックへパブリッシュを行う。
	 * @param topic			トピック						グローバルデバイスID/デバイス報告情報/カテゴリ/カテゴリ名/イベント/イベント名
	 * @param content 		パブリッシュメッセージ
	 * @return				パブリッシュの成功：true　失敗：false
	 */
	public boolean syncPublish(String topic, String content);

	/**
	 * 同期で報告トピックへパブリッシュを行う。
	 * @param topic			トピック							グローバルデバイスID/デバイス報告情報/カテゴリ/カテゴリ名/イベント/イベント名
	 * @param content 		パブリッシュメッセージ
	 * @return				パブリッシュの成功：true　失敗：false
	 */
	public boolean syncPublish(String topic, byte[] content);

	/**
	 * パブリッシュ応答と通知用の周期処理をスケジュールする。
	 * すでに存在するスケジュール名が指定された場合は、スケジュールを上書きする。
	 * @param settingScheduleDto	パブリッシュ応答と通知用スケジュール設定Dto。
	 */
	public void setSchedule(SettingScheduleDto settingScheduleDto);

	/**
	 * 一回だけの処理をスケジュールする。
	 * @param settingScheduleDto	パブリッシュ応答と通知用スケジュール設定Dto。
	 */
	public void setOnetimeSchedule(SettingScheduleDto settingScheduleDto);

	/**
	 * スケジュール処理を停止する。
	 * 設定されているスケジュールすべてに対して停止を行う。
	 */
	public void stopSchedule();

	/**
	 * スケジュール処理を停止する。
	 * スケジュール名を指定してスケジュール停止を行う。
	 * @param scheduleName	スケジュールの名前。
	 */
	public void stopSchedule(String scheduleName);

}
