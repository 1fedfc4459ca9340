/*
 * Reads the library version from a version.properties resource stored next to this class. When the
 * resource is missing or unreadable, it logs a warning and returns an empty string.
 */
package jp.co.welrirel.uniAgent.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * バージョン情報ユーティリティ
 */
public class VersionInfoUtil {
    /** ロガー */
    private static final Logger log = LogManager.getLogger(VersionInfoUtil.class);

    /**
     * ライブラリのバージョンを取得する（ビルド時にversion.propertiesへ設定される）。
     *
     * @return バージョン
     */
    public static String getVersion() {
        Properties properties = new Properties();
        // A relative resource name resolves inside this class's package. When it is absent the
        // stream is null, and load(null) throws the NullPointerException caught below.
        try (InputStream is = VersionInfoUtil.class.getResourceAsStream("version.properties")) {
            properties.load(is);
        } catch (NullPointerException | IOException e) {
            log.warn("version.properties load faild. [" + e + "]");
        }
        // The default of "" means callers never receive null. The wakeup test asserts the version
        // is non-empty, so the resource must be present at test time.
        return properties.getProperty("version", "");
    }
}
