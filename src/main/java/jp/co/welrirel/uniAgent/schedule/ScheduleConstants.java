package jp.co.welrirel.uniAgent.schedule;

/**
 * スケジュール送信定義
 */
public final class ScheduleConstants {

    /** コンストラクタ */
    private ScheduleConstants() {
        // 何もしない
    }

    /** 引数名用キー : コールバック */
    public static final String JOBDATAMAP_KEY_CALLBACK = "callback";
    /** 引数名用キー : ユーザー設定パラメータ */
    public static final String JOBDATAMAP_KEY_USERPARAM = "user_param";
}
