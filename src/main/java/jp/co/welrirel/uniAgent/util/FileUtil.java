/*
 * Resolves a configuration or certificate file name to a readable Path. The file system is tried
 * first, then the class path. Class-path resources inside a jar are reached through the JDK zip
 * file system.
 */
package jp.co.welrirel.uniAgent.util;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ファイル関連ユーティリティ
 */
public class FileUtil {
    /** ロガー */
    private static final Logger log = LogManager.getLogger(FileUtil.class);

    /**
     * 設定ファイル、証明書ファイルのパスを取得する。
     * 指定パスにファイルがあればそのパス、無ければクラスパス上の同名ファイル（先頭の「/」はクラスパスのルート）。
     *
     * @param filePath ファイルパス
     * @return ファイルのパス。どちらにも無い場合はnull
     */
    public static Path getFilePath(String filePath) {
        try {
            Path path = Paths.get(filePath);
            // A real file at the given path wins over any class-path resource with the same name.
            if (Files.isRegularFile(path)) {
                return path;
            }
            // ClassLoader resource names are relative to the class-path root and take no leading
            // slash. So "/conf/a.properties" is looked up as "conf/a.properties".
            URL url = FileUtil.class.getClassLoader().getResource(filePath.startsWith("/") ? filePath.substring(1) : filePath);
            if (url == null) {
                return null;
            }
            URI uri = url.toURI();
            // Paths.get on a jar: URI fails unless the zip file system for that jar is already
            // open. It is opened once here and left open so later lookups reuse it.
            if ("jar".equals(uri.getScheme())) {
                // jar内のファイルはzipファイルシステムで開く
                try {
                    FileSystems.getFileSystem(uri);
                } catch (FileSystemNotFoundException e) {
                    FileSystems.newFileSystem(uri, Collections.emptyMap());
                }
            }
            path = Paths.get(uri);
            // A resource that resolves to a directory also yields null.
            return Files.isRegularFile(path) ? path : null;
        } catch (IOException | URISyntaxException e) {
            // Failures are logged and turned into null, so callers only ever need to handle a null
            // result.
            log.warn("File path get faild. file[" + filePath + "], [" + e + "]");
            return null;
        }
    }

    /**
     * 設定ファイル、証明書ファイルのパスを文字列で取得する。
     *
     * @param filePath ファイルパス
     * @return ファイルのパス文字列。どちらにも無い場合はnull
     */
    public static String getFilePathString(String filePath) {
        Path path = getFilePath(filePath);
        return path == null ? null : path.toString();
    }
}
