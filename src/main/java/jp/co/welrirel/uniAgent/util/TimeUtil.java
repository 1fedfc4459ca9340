/*
 * Returns the current wall-clock time in epoch milliseconds.
 */
package jp.co.welrirel.uniAgent.util;

/**
 * 時刻関連ユーティリティ
 */
public class TimeUtil {

    /**
     * 現在時刻を取得する。
     *
     * @return 現在時刻（エポックミリ秒）
     */
    public static long getTimestamp() {
        return System.currentTimeMillis();
    }
}
