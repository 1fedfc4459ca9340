// デバイスSDK sharpIotDeviceSdk のスタンドイン（stand-in）。uniAgent が呼ぶメンバーだけを持つ。
package jp.co.welrirel;

/**
 * カスタム認証で異常応答が返った場合の例外。
 */
public class CustomAuthException extends Exception {

    private static final long serialVersionUID = 1L;

    public CustomAuthException(String message) {
        super(message);
    }
}
