package jp.co.welrirel.uniAgent.schedule.job;

/**
 * スケジュールジョブ実行クラスが実装するインタフェース。
 *
 */
public interface IScheduleJobExec {

    /**
     * スケジュールジョブを実行する。
     *
     * @param scheduleId
     *            スケジュールID
     * @param param
     *            ジョブパラメータ
     * @param scheduleTime
     *            実行時刻
     */
    void exec(String scheduleId, String param, long scheduleTime);

}
