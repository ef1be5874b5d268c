/*
 * Declares the service giving one task's per-evaluatee result summary.
 */
package kd.hrmp.bes.mservice.api;

import java.util.Map;

public interface IEvalTaskResultService {

    Map<String, Object> getEvalTaskResult(Long taskId);
}
