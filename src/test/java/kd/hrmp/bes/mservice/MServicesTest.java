/*
 * Exercises the evaluation services end to end against the in-memory DataServiceHelper: task
 * creation and validation, status changes, deletion, end dates, incomplete evaluators, result
 * averages, anonymous settings and accounts, and relation adjustment and delete checks. The store
 * is static and shared by all tests, so each test makes its own tasks and asserts on their ids or
 * on counts taken first. plan has two evaluators and two evaluatees, so every task starts with
 * four relations, returned in the order ann-cat, ann-dan, bob-cat, bob-dan.
 */
package kd.hrmp.bes.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DataServiceHelper;
import kd.hrmp.bes.mservice.adjevalrela.AdjustEvalRelationMServiceImpl;

import org.junit.jupiter.api.Test;

class MServicesTest {

    /**
     * One day ahead, so every plan's end date passes the later-than-now check.
     */
    private static final Date LATER = new Date(System.currentTimeMillis() + 86400000L);

    private final EvalTaskService taskService = new EvalTaskService();
    private final AdjustEvalRelationMServiceImpl relationService = new AdjustEvalRelationMServiceImpl();
    private final EvalTaskAnonService anonService = new EvalTaskAnonService();

    /**
     * A fresh mutable map each call, so a test can set one field to null, which Map.of alone would
     * refuse.
     */
    private static Map<String, Object> plan() {
        return new HashMap<>(Map.of("name", "review", "endDate", LATER, "evaluators", List.of("ann", "bob"), "evaluatees", List.of("cat", "dan")));
    }

    private Long createTask() {
        return (Long) taskService.createEvalTaskPerRealName(plan()).get("taskId");
    }

    private static List<DynamicObject> relations(Long taskId) {
        return DataServiceHelper.query("hbes_evalrelation", relation -> taskId.equals(relation.get("task")));
    }

    /**
     * A score marks the relation as scored, which blocks giving it a new evaluator or deleting it.
     */
    private static void score(DynamicObject relation, Number score) {
        relation.set("score", score);
        DataServiceHelper.save(relation);
    }

    private static Object task(Object taskId, String field) {
        return DataServiceHelper.load("hbes_evaltask", taskId).get(field);
    }

    private static Map<String, Object> adjust(Object evalContentId, String evaluator) {
        return new HashMap<>(Map.of("evalContentId", evalContentId, "evaluator", evaluator));
    }

    @Test
    void createsRealNameAndAnonymousTasksWithOneRelationPerPair() {
        Long taskId = createTask();
        // false is the Boolean.FALSE stored for a real-name task, and 2 evaluators times 2
        // evaluatees give 4 relations.
        assertEquals(List.of(false, "A", 4), List.of(task(taskId, "anonymous"), task(taskId, "status"), relations(taskId).size()));
        assertEquals(true, task(taskService.createEvalTaskPerAnonymous(plan()).get("taskId"), "anonymous"));
    }

    @Test
    void planWithMissingFieldOrPastEndDateSavesNothing() {
        // Counted first because the other tests add tasks to the same store.
        int tasks = DataServiceHelper.query("hbes_evaltask", task -> true).size();
        for (String key : List.of("name", "evaluatees", "endDate")) {
            Map<String, Object> param = plan();
            // The end date becomes now, which is not later than the time taken in the check a
            // moment after.
            param.put(key, "endDate".equals(key) ? new Date() : null);
            assertEquals(false, taskService.createEvalTaskPerAnonymous(param).get("success"));
        }
        assertEquals(tasks, DataServiceHelper.query("hbes_evaltask", task -> true).size());
    }

    @Test
    void startsTasksOnlyFromStatusA() {
        Long started = createTask();
        assertEquals(true, taskService.startUpEvalTask(List.of(started)).get("success"));
        Long created = createTask();
        // started is already in B, so the whole call fails and created stays in A even though it
        // alone would pass.
        Map<String, Object> result = taskService.startUpEvalTask(List.of(created, started));
        assertTrue(result.get("message").toString().contains("evalTask " + started + " "));
        assertEquals(List.of(false, "B", "A"), List.of(result.get("success"), task(started, "status"), task(created, "status")));
    }

    @Test
    void deletesTasksWithTheirRelationsAndPassesOverUnknownIds() {
        Long taskId = createTask();
        // -1L was never saved, so deleting it changes nothing and the call still succeeds.
        assertEquals(true, taskService.deleteEvalTask(List.of(taskId, -1L)).get("success"));
        assertNull(DataServiceHelper.load("hbes_evaltask", taskId));
        assertTrue(relations(taskId).isEmpty());
    }

    @Test
    void terminatesAndCompletesOnlyRunningTasksAndNoneOfACallWithOneThatIsNot() {
        Long terminated = createTask();
        Long completed = createTask();
        Long created = createTask();
        taskService.startUpEvalTask(List.of(terminated, completed));
        // created is still in A, so neither task is terminated, and the message names only the
        // failing id.
        Map<String, Object> failed = taskService.terminateEvalTask(Map.of(terminated, "stop", created, "stop"));
        assertEquals(List.of(false, List.of("evalTask " + created + " is not running")), List.of(failed.get("success"), failed.get("message")));
        assertEquals(true, taskService.terminateEvalTask(Map.of(terminated, "stop")).get("success"));
        assertEquals(true, taskService.completeEvalTask(List.of(completed)).get("success"));
        assertEquals(List.of("D", "C"), List.of(task(terminated, "status"), task(completed, "status")));
    }

    @Test
    void adjustsEndDateOnlyWhenEveryTaskTakesIt() {
        Long taskId = createTask();
        Date later = new Date(LATER.getTime() + 1000);
        assertEquals(true, taskService.adjustTaskEndDate(Map.of(taskId, later)).get("success"));
        // The second task's epoch date fails, so the first task keeps later instead of taking
        // LATER.
        assertEquals(false, taskService.adjustTaskEndDate(Map.of(taskId, LATER, createTask(), new Date(0))).get("success"));
        assertEquals(later, task(taskId, "enddate"));
    }

    @Test
    void incompleteEvaluatorsDropAnEvaluatorOnceAllTheirRelationsAreScored() {
        Long taskId = createTask();
        List<DynamicObject> relations = relations(taskId);
        // Scoring ann-cat, ann-dan and bob-cat completes ann, while bob-dan leaves bob listed.
        score(relations.get(0), 80);
        score(relations.get(1), 90);
        score(relations.get(2), 70);
        assertEquals(Map.of(taskId, List.of("bob")), taskService.getIncompleteEvaluator(List.of(taskId)));
    }

    @Test
    void resultsAverageOnlyTheScoresGivenPerEvaluatee() {
        Long taskId = createTask();
        List<DynamicObject> relations = relations(taskId);
        // ann-cat gets 80 and bob-cat 91, so cat averages (80 + 91) / 2 = 85.5 over 2, while dan
        // has no score, giving null and 0.
        score(relations.get(0), 80);
        score(relations.get(2), 91);
        assertEquals("[{evaluatee=cat, score=85.5, count=2}, {evaluatee=dan, score=null, count=0}]",
                new EvalTaskResultService().getEvalTaskResult(taskId).get("resultInfo").toString());
        // A task id without relations gives an empty list.
        assertEquals(List.of(), new EvalTaskResultService().getEvalTaskResult(-1L).get("resultInfo"));
    }

    @Test
    void readsTheAnonConfig() {
        DynamicObject configInfo = (DynamicObject) anonService.getAnonConfig().get("configInfo");
        assertEquals(List.of("anon", "6"), List.of(configInfo.get("accountprefix"), configInfo.get("accountlength")));
    }

    @Test
    void generatesAnAccountPerEvaluatorAndFailsWithoutEvaluators() {
        Map<?, ?> accountInfo = (Map<?, ?>) anonService.generateAnonAccount(Map.of("evaluators", List.of("ann", "bob"))).get("accountInfo");
        assertEquals(2, accountInfo.size());
        // Prefix anon plus six random digits, from accountlength 6.
        assertTrue(accountInfo.get("bob").toString().matches("anon\\d{6}"));
        // Without an evaluators key the list is null, which fails.
        assertEquals(false, anonService.generateAnonAccount(Map.of()).get("success"));
    }

    @Test
    void adjustMovesEachRelationUnlessItIsUnknownOrScored() {
        List<DynamicObject> relations = relations(createTask());
        // ann-cat stays unscored and may move; ann-dan is scored and must keep ann.
        Object moved = relations.get(0).get("id");
        Object scored = relations.get(1).get("id");
        score(relations.get(1), 60);
        // -1L names no relation, so its entry fails without stopping the others.
        Map<Long, Map<String, Object>> result = relationService.adjustEvalRelation(List.of(adjust(moved, "eve"), adjust(scored, "eve"), adjust(-1L, "eve")));
        assertEquals(List.of(true, false, false), List.of(result.get(moved).get("success"), result.get(scored).get("success"), result.get(-1L).get("success")));
        assertEquals(List.of("eve", "ann"), List.of(relations.get(0).get("evaluator"), relations.get(1).get("evaluator")));
    }

    @Test
    void entryWithoutEvaluatorGivesThe401AndAdjustsNothingInTheBatch() {
        List<DynamicObject> relations = relations(createTask());
        Object failing = relations.get(1).get("id");
        // The id is passed as text, which getLong still parses; the empty evaluator fails the
        // check for the whole batch, so only the failing entry comes back and the first relation
        // is not moved either.
        Map<Long, Map<String, Object>> result = relationService.adjustEvalRelation(List.of(adjust(relations.get(0).get("id"), "eve"), adjust(failing.toString(), "")));
        assertEquals("401", result.get(failing).get("errorCode"));
        assertEquals(1, result.size());
        assertEquals("ann", relations.get(0).get("evaluator"));
    }

    @Test
    void deleteVerifyIsEmptyWhenAllAreDeletableElseOneResultPerEntryInOrder() {
        List<DynamicObject> relations = relations(createTask());
        List<Map<String, Object>> param = List.of(Map.of("contentId", relations.get(0).get("id")), Map.of("contentId", relations.get(1).get("id")));
        // When every entry may be deleted, the check returns an empty list rather than one success
        // per entry.
        assertEquals(List.of(), relationService.deleteEvalRelaVerify(param));
        score(relations.get(1), 60);
        // Once one relation is scored, every entry gets a result in input order, the deletable one
        // included.
        List<Map<String, Object>> result = relationService.deleteEvalRelaVerify(param);
        assertEquals(List.of(true, false), result.stream().map(map -> map.get("success")).toList());
        assertEquals(param.get(1).get("contentId"), result.get(1).get("contentId"));
    }

    @Test
    void deleteVerifyMarksAnEntryWithoutContentIdInTheCallersMap() {
        Map<String, Object> valid = new HashMap<>(Map.of("contentId", 1L));
        Map<String, Object> noId = new HashMap<>();
        // The entry without contentId is marked failed in the caller's own map, while the valid
        // one is left untouched.
        relationService.deleteEvalRelaVerify(List.of(valid, noId));
        assertEquals(false, noId.get("success"));
        assertNull(valid.get("success"));
    }
}
