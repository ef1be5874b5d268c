/*
 * Declares the task service: creating real-name or anonymous tasks, starting, completing,
 * terminating and deleting tasks, changing end dates, and listing evaluators who have not finished
 * scoring. All but getIncompleteEvaluator answer with a general result map.
 */
package kd.hrmp.bes.mservice.api;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IEvalTaskService {

    Map<String, Object> createEvalTaskPerRealName(Map<String, Object> evalParam);

    Map<String, Object> createEvalTaskPerAnonymous(Map<String, Object> evalParam);

    Map<String, Object> startUpEvalTask(List<Long> ids);

    Map<String, Object> deleteEvalTask(List<Long> ids);

    Map<String, Object> terminateEvalTask(Map<Long, Object> param);

    Map<String, Object> completeEvalTask(List<Long> ids);

    Map<String, Object> adjustTaskEndDate(Map<Long, Date> param);

    Map<Long, List<String>> getIncompleteEvaluator(List<Long> ids);
}
