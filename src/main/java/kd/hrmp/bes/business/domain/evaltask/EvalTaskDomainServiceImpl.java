/*
 * Creates evaluation tasks with one relation per evaluator and evaluatee, moves tasks through
 * their statuses, deletes them and reports on their relations. Status A is set on creation, B once
 * started, then C when completed or D when terminated. The batch status and end-date calls go
 * through changeTasks, which checks every id before changing any. A relation can only be given a
 * new evaluator while it has no score.
 */
package kd.hrmp.bes.business.domain.evaltask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.DataServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hrmp.bes.common.dto.evalrel.AdjustEvalRelationDto;
import kd.hrmp.bes.common.dto.evalrel.DeleteEvalRelationDto;
import kd.hrmp.bes.mservice.ResultUtils;

public class EvalTaskDomainServiceImpl implements IEvalTaskDomainService {

    private static final String TASK = "hbes_evaltask";
    private static final String RELATION = "hbes_evalrelation";
    private static final String STATUS = "status";
    /**
     * A task counts as running only in status B, the status startUpEvalTask sets.
     */
    private static final Predicate<DynamicObject> RUNNING = task -> "B".equals(task.get(STATUS));

    public Map<String, Object> createEvalTaskPerRealName(Map<String, Object> evalParam) {
        return createEvalTask(evalParam, Boolean.FALSE);
    }

    public Map<String, Object> createEvalTaskPerAnonymous(Map<String, Object> evalParam) {
        return createEvalTask(evalParam, Boolean.TRUE);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> createEvalTask(Map<String, Object> evalParam, Boolean anonymous) {
        String name = (String) evalParam.get("name");
        Date endDate = (Date) evalParam.get("endDate");
        List<String> evaluators = (List<String>) evalParam.get("evaluators");
        List<String> evaluatees = (List<String>) evalParam.get("evaluatees");
        // Rejects before anything is saved, so a bad plan leaves no task; the end date must be
        // later than now.
        if (HRStringUtils.isEmpty(name) || CollectionUtils.isEmpty(evaluators) || CollectionUtils.isEmpty(evaluatees) || !isAfterNow(endDate)) {
            return ResultUtils.getResult(Boolean.FALSE, "evalParam is incomplete or endDate is not after now");
        }
        DynamicObject task = new DynamicObject(TASK);
        task.set("name", name);
        task.set("anonymous", anonymous);
        task.set(STATUS, "A");
        task.set("enddate", endDate);
        // The task is saved first because saving gives it the id that each relation stores in its
        // task field.
        DataServiceHelper.save(task);
        // Two evaluators and two evaluatees give four relations; repeated names give repeated
        // relations.
        for (String evaluator : evaluators) {
            for (String evaluatee : evaluatees) {
                DynamicObject relation = new DynamicObject(RELATION);
                relation.set("task", task.get("id"));
                relation.set("evaluator", evaluator);
                relation.set("evaluatee", evaluatee);
                DataServiceHelper.save(relation);
            }
        }
        Map<String, Object> result = ResultUtils.getSucResult();
        result.put("taskId", task.get("id"));
        return result;
    }

    public void startUpEvalTask(List<Long> ids) {
        // Unlike the other status calls, this throws with all collected messages instead of
        // returning the result.
        OperationResult result = changeTasks(ids, task -> "A".equals(task.get(STATUS)), "is not in status A", task -> task.set(STATUS, "B"));
        if (!result.isSuccess()) {
            throw new IllegalStateException(result.getAllErrorOrValidateInfo().toString());
        }
    }

    /**
     * Each task is removed, then every relation whose task field holds its id; no status is
     * checked.
     */
    public void deleteEvalTaskById(List<Long> ids) {
        for (Long id : ids) {
            DataServiceHelper.delete(TASK, id);
            queryRelations(id).forEach(relation -> DataServiceHelper.delete(RELATION, relation.get("id")));
        }
    }

    public OperationResult terminateEvalTask(Map<Long, Object> param) {
        // Only the map's keys are used; its values are ignored.
        return changeTasks(param.keySet(), RUNNING, "is not running", task -> task.set(STATUS, "D"));
    }

    public OperationResult completedEvalTaskByOp(List<Long> ids) {
        return changeTasks(ids, RUNNING, "is not running", task -> task.set(STATUS, "C"));
    }

    public OperationResult adjustTaskEndDate(Map<Long, Date> param) {
        // Each task must be in A or B and its own new end date later than now; one failure leaves
        // every end date unchanged.
        return changeTasks(param.keySet(), task -> List.of("A", "B").contains(task.get(STATUS)) && isAfterNow(param.get(task.get("id"))), "is finished or endDate is not after now", task -> task.set("enddate", param.get(task.get("id"))));
    }

    public Map<Long, List<String>> getIncompleteEvaluator(List<Long> ids) {
        Map<Long, List<String>> result = new HashMap<>(ids.size());
        for (Long id : ids) {
            // An evaluator stays listed once while any of their relations for the task lacks a
            // score; a task with no relations maps to an empty list.
            result.put(id, queryRelations(id).stream().filter(relation -> relation.get("score") == null).map(relation -> relation.getString("evaluator")).distinct().toList());
        }
        return result;
    }

    @Override
    public Map<Long, Map<String, Object>> adjustEvalRelation(List<AdjustEvalRelationDto> adjustEvalRelationDtoList) {
        Map<Long, Map<String, Object>> result = new HashMap<>();
        for (AdjustEvalRelationDto dto : adjustEvalRelationDtoList) {
            // Entries are handled one by one, so a missing or scored relation fails only its own
            // entry.
            DynamicObject relation = DataServiceHelper.load(RELATION, dto.evalContentId());
            String error = verifyRelation(relation);
            if (error == null) {
                relation.set("evaluator", dto.evaluator());
                DataServiceHelper.save(relation);
            }
            // Entries with the same id share one key, so only the last outcome is kept.
            result.put(dto.evalContentId(), ResultUtils.getResult(error == null, error));
        }
        return result;
    }

    @Override
    public Map<DeleteEvalRelationDto, String> deleteEvalRelVerify(List<DeleteEvalRelationDto> deleteEvalRelationDtoList) {
        Map<DeleteEvalRelationDto, String> result = new HashMap<>();
        for (DeleteEvalRelationDto dto : deleteEvalRelationDtoList) {
            String error = verifyRelation(DataServiceHelper.load(RELATION, dto.contentId()));
            if (error != null) {
                result.put(dto, error);
            }
        }
        return result;
    }

    private static boolean isAfterNow(Date date) {
        return date != null && date.after(new Date());
    }

    private static String verifyRelation(DynamicObject relation) {
        // Null means the relation exists and is unscored, the only state in which it may be
        // changed.
        return relation == null ? "evalRelation does not exist" : relation.get("score") == null ? null : "evalRelation is already scored";
    }

    public static List<DynamicObject> queryRelations(Long taskId) {
        return DataServiceHelper.query(RELATION, relation -> taskId.equals(relation.get("task")));
    }

    /**
     * The first pass loads and checks every id, adding one message per missing or failing task;
     * changes are applied and saved only when no message was added. Example: ids 7 and 9 with 9 in
     * status A under RUNNING give the message evalTask 9 is not running, and 7 stays as it was.
     */
    private static OperationResult changeTasks(Collection<Long> ids, Predicate<DynamicObject> check, String error, Consumer<DynamicObject> change) {
        OperationResult result = new OperationResult();
        List<DynamicObject> tasks = new ArrayList<>(ids.size());
        for (Long id : ids) {
            DynamicObject task = DataServiceHelper.load(TASK, id);
            if (task == null || !check.test(task)) {
                result.getAllErrorOrValidateInfo().add("evalTask " + id + " " + error);
            } else {
                tasks.add(task);
            }
        }
        if (result.isSuccess()) {
            tasks.forEach(task -> {
                change.accept(task);
                DataServiceHelper.save(task);
            });
        }
        return result;
    }
}
