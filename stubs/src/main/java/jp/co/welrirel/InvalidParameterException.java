// デバイスSDK sharpIotDeviceSdk のスタンドイン（stand-in）。uniAgent が呼ぶメンバーだけを持つ。
package jp.co.welrirel;

/**
 * 入力パラメータに許可されない値が指定された場合の例外。
 */
public class InvalidParameterException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidParameterException(String message) {
        super(message);
    }
}
