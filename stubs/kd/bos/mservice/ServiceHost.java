/*
 * Runs a sample flow: creates a real-name task, starts it, then prints incomplete evaluators,
 * results and anonymous settings.
 */
package kd.bos.mservice;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.hrmp.bes.mservice.EvalTaskAnonService;
import kd.hrmp.bes.mservice.EvalTaskResultService;
import kd.hrmp.bes.mservice.EvalTaskService;

// Stand-in for the platform host: creates the services as the platform does and calls them as a caller would.
public class ServiceHost {

    public static void main(String[] args) {
        EvalTaskService evalTaskService = new EvalTaskService();
        Date endDate = new Date(System.currentTimeMillis() + 7 * 86400000L);
        Map<String, Object> created = evalTaskService.createEvalTaskPerRealName(Map.of("name", "2026 review", "endDate", endDate, "evaluators", List.of("alice", "bob"), "evaluatees", List.of("carol")));
        System.out.println("createEvalTaskPerRealName: " + created);
        List<Long> ids = List.of((Long) created.get("taskId"));
        System.out.println("startUpEvalTask: " + evalTaskService.startUpEvalTask(ids));
        System.out.println("getIncompleteEvaluator: " + evalTaskService.getIncompleteEvaluator(ids));
        System.out.println("getEvalTaskResult: " + new EvalTaskResultService().getEvalTaskResult(ids.get(0)));
        System.out.println("getAnonConfig: " + new EvalTaskAnonService().getAnonConfig());
    }
}
