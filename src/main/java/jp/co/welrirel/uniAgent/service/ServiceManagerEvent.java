/*
 * An EventObject whose source is fixed at construction and whose userObj payload can be read and
 * replaced; Lombok's toString lists userObj but not the source.
 */
package jp.co.welrirel.uniAgent.service;

import java.util.EventObject;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * サービスマネージャイベント
 *
 */
@ToString
@Getter
@Setter
public class ServiceManagerEvent extends EventObject {

    /**
     * UID
     */
    private static final long serialVersionUID = -6233034390689573923L;

    /**
     * ユーザデータ
     */
    private Object userObj;

    /**
     * @param source
     */
    public ServiceManagerEvent(Object source) {
        // EventObject rejects a null source with IllegalArgumentException, so every event needs a
        // non-null source.
        super(source);
    }

}
