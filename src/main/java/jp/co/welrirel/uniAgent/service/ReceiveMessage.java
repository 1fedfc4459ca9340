package jp.co.welrirel.uniAgent.service;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * 待ち受けスレッドから受け取ったpublishメッセージ
 * topic, messageをセットで保持し同一インスタンスで扱う
 *
 */
@Builder
@Getter
@ToString
public class ReceiveMessage implements Serializable {

    /**
     * UID
     */
    private static final long serialVersionUID = -3787139256727081977L;

    /**
     * topic
     */
    private String[] topics;

    /**
     * メッセージ
     */
    private String message;

}
