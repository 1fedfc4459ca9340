/*
 * Reads a properties file from a path resolved by FileUtil.getFilePath and returns its entries. If
 * the path can't be resolved or the file can't be read, it logs a warning instead of throwing.
 */
package jp.co.welrirel.uniAgent.properties;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Properties;

import jp.co.welrirel.uniAgent.util.FileUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/* プロパティファイル */
public class GetProperties {
    // Logger
    private static final Logger log = LogManager.getLogger(GetProperties.class);

    // 指定ファイルのプロパティファイルを取得
    public static Properties getProperties(String filePath){
        Properties properties = new Properties();
        // 読み込むファイルパスをログ出力
        log.debug("Properties load : " + filePath);

        // InputStreamReader without a charset decodes with the platform default, not ISO-8859-1 as
        // Properties.load(InputStream) would. Try-with-resources closes the reader and its stream.
        try (InputStreamReader isr = new InputStreamReader(Files.newInputStream(FileUtil.getFilePath(filePath)))) {      // プロパティファイルを読み込む
            properties.load(isr);
        } catch (NullPointerException | IOException e) {
            // NullPointerException : ファイルパスが取得できない場合
            // IOException : プロパティファイルを読み込むことが出来ない場合、または、不正なUnicodeエスケープが含まれている場合
            log.warn("Properties file load faild. file[" + filePath + "], [" + e + "]");
        }
        // Returned even after a failure, so callers such as BrokerConfig always get a non-null
        // object to query.
        return properties;
    }
}
