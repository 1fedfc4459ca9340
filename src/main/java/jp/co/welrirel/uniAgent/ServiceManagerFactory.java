package jp.co.welrirel.uniAgent;

import jp.co.welrirel.uniAgent.service.ServiceManagerImpl;

/**
 * サービス制御クラスのファクトリークラス
 * 
 */
public abstract class ServiceManagerFactory {
	
    /**
     * サービス制御クラスを生成するファクトリークラス
     */
    private static ServiceManagerFactory factory;

	/**
	 * サービスファクトリークラスを取得する。
	 * @return ServiceManagerFactory	サービスファクトリークラス
	 */
    public static ServiceManagerFactory getFactory() {
        // Lazy singleton: the lock makes concurrent first callers share one factory instead of
        // each creating its own.
        synchronized (ServiceManagerFactory.class) {
            if (factory == null) {
                factory = new DefaultServiceManagerFactory();
            }
        }
        return factory;
    }

	/**
	 * サービス制御クラスを取得する。
	 * @param globalDeviceId		ブローカー接続に使用するグローバルデバイスID
	 * @param iotAccessSecret 		ブローカー接続に使用するIoTアクセスシークレット
	 * @param launcherGlobalDeviceId		UniLauncherのグローバルデバイスID（IF仕様上の理由で引数設定するが、接続には使用しない）
	 * @param request_app			要求アプリ
	 * @param report_app			報告アプリ
	 * @param protocol				ブローカー接続に使用するMQTTプロトコル（"http://"、"https://"、"ssl://"、"tcp://"）
	 * @param eventListener			イベントリスナー、接続断絶・再接続成功、パブリッシュメッセージ到着通知用
	 * @return ServiceManager		サービス制御クラス
	 */
    public abstract ServiceManager getServiceManager(
			String globalDeviceId,
			String iotAccessSecret,
			String launcherGlobalDeviceId,
			String request_app, 
			String report_app, 
    		String protocol, 
    		ServiceManagerActionListener eventListener);

    /**
     * DefaultServiceManagerFactoryクラス
     */
    static class DefaultServiceManagerFactory extends ServiceManagerFactory {
		/**
		 * ServiceManagerを生成する。
		 * @param globalDeviceId		ブローカー接続に使用するグローバルデバイスID
		 * @param iotAccessSecret 		ブローカー接続に使用するIoTアクセスシークレット
		 * @param launcherGlobalDeviceId		UniLauncherのグローバルデバイスID（IF仕様上の理由で引数設定するが、使用しない）
		 * @param request_app			要求アプリ
		 * @param report_app			報告アプリ
		 * @param protocol				ブローカー接続に使用するMQTTプロトコル（"http://"、"https://"、"ssl://"、"tcp://"）
		 * @param eventListener			イベントリスナー、接続断絶・再接続成功、パブリッシュメッセージ到着通知用
		 * @return ServiceManager		サービス制御クラス
		 */
    	@Override
		public ServiceManager getServiceManager(
				String globalDeviceId,
				String iotAccessSecret,
				String launcherGlobalDeviceId,
				String request_app, 
				String report_app, 
	    		String protocol, 
	    		ServiceManagerActionListener eventListener) {
			// A new ServiceManagerImpl is built on every call; nothing is cached, so two calls
			// give two independent managers with their own connections and listeners.
			return new ServiceManagerImpl(
								globalDeviceId,
								iotAccessSecret,
								launcherGlobalDeviceId,
								request_app, 
								report_app, 
					    		protocol, 
					    		eventListener);
		}
    }
}
