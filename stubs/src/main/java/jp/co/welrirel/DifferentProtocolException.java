// デバイスSDK sharpIotDeviceSdk のスタンドイン（stand-in）。uniAgent が呼ぶメンバーだけを持つ。
package jp.co.welrirel;

/**
 * サブスクライブとパブリッシュのプロトコルの片方だけが指定された場合の例外。
 */
public class DifferentProtocolException extends Exception {

    private static final long serialVersionUID = 1L;

    public DifferentProtocolException(String message) {
        super(message);
    }
}
