/*
 * Summarises one task's scores per evaluatee, giving the average of the scores given and how many
 * there were.
 */
package kd.hrmp.bes.business.domain.result;

import java.util.ArrayList;
import java.util.DoubleSummaryStatistics;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hrmp.bes.business.domain.evaltask.EvalTaskDomainServiceImpl;

public class EvalTaskResultDomainServiceImpl {

    public List<Map<String, Object>> getEvalTaskResult(Long taskId) {
        // Keeps evaluatees in the order their first relation is returned.
        Map<String, DoubleSummaryStatistics> scores = new LinkedHashMap<>();
        for (DynamicObject relation : EvalTaskDomainServiceImpl.queryRelations(taskId)) {
            DoubleSummaryStatistics statistics = scores.computeIfAbsent(relation.getString("evaluatee"), evaluatee -> new DoubleSummaryStatistics());
            // An unscored relation still creates its evaluatee's entry but adds nothing, so an
            // evaluatee without scores gets null and count 0; scores 80 and 91 give 85.5 with
            // count 2, and a task without relations gives an empty list.
            if (relation.get("score") instanceof Number score) {
                statistics.accept(score.doubleValue());
            }
        }
        List<Map<String, Object>> result = new ArrayList<>(scores.size());
        scores.forEach((evaluatee, statistics) -> {
            Map<String, Object> evaluateeResult = new LinkedHashMap<>(3);
            evaluateeResult.put("evaluatee", evaluatee);
            evaluateeResult.put("score", statistics.getCount() == 0 ? null : statistics.getAverage());
            evaluateeResult.put("count", statistics.getCount());
            result.add(evaluateeResult);
        });
        return result;
    }
}
