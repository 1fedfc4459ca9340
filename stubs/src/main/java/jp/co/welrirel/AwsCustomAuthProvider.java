// デバイスSDK sharpIotDeviceSdk のスタンドイン（stand-in）。uniAgent が呼ぶメンバーだけを持つ。
// 認証サーバー（サインインサービス）は再現しない：引数からトークンを作り、シークレットが空なら拒否する。
package jp.co.welrirel;

/**
 * カスタム認証プロバイダー
 */
public class AwsCustomAuthProvider {

    /**
     * コンストラクタ
     *
     * @param enableProxy プロキシ経由の有無（スタンドインでは使用しない）
     */
    public AwsCustomAuthProvider(boolean enableProxy) {
    }

    /** プロキシ情報の設定（スタンドインでは使用しない） */
    public void setProxyInfo(String host, int port, String user, String pass) {
    }

    /** サーバー認証情報の設定（スタンドインでは使用しない） */
    public void setServerAuth(String caCertType, String caCertFile, String keyStoreFile) {
    }

    /** 接続タイムアウトの設定（スタンドインでは使用しない） */
    public void setConnectTimeout(int timeout) {
    }

    /** 読み込みタイムアウトの設定（スタンドインでは使用しない） */
    public void setReadTimeout(int timeout) {
    }

    /**
     * カスタム認証トークンを取得する。
     *
     * @param url 認証ログインURL（スタンドインでは使用しない）
     * @param globalDeviceId グローバルデバイスID
     * @param iotAccessSecret IoTアクセスシークレット
     * @param launcherGlobalDeviceId LauncherのグローバルデバイスID（スタンドインでは使用しない）
     * @return カスタム認証トークン
     * @throws CustomAuthException シークレットが空の場合（認証拒否）
     */
    public CustomAuthToken fetchToken(String url, String globalDeviceId, String iotAccessSecret,
            String launcherGlobalDeviceId) throws CustomAuthException {
        if (iotAccessSecret == null || iotAccessSecret.isEmpty()) {
            throw new CustomAuthException("Authentication refused. globalDeviceId[" + globalDeviceId + "]");
        }
        return CustomAuthToken.CustomAuthTokenBuilder.builder().globalDeviceId(globalDeviceId).build();
    }
}
