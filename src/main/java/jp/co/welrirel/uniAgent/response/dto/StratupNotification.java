package jp.co.welrirel.uniAgent.response.dto;

import lombok.Data;

/**
 * 起動通知Dto
 */
@Data
public class StratupNotification {
    /** 通知種別 */
    private String type;
    /** タイムスタンプ */
    private long timestamp;
    /** エージェントのバージョン */
    private String version;
}
