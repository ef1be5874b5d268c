/*
 * Returns the per-person evaluation results of one task by nesting the domain service's output
 * under resultInfo in a success map built by ResultUtils.
 */
package kd.hrmp.bes.mservice;

import java.util.Map;

import kd.hrmp.bes.business.domain.result.EvalTaskResultDomainServiceImpl;
import kd.hrmp.bes.mservice.api.IEvalTaskResultService;

/**
 * @description: 任务结果
 */
public class EvalTaskResultService implements IEvalTaskResultService {

    private final EvalTaskResultDomainServiceImpl evalTaskResultDomainService = new EvalTaskResultDomainServiceImpl();

    /**
     * 获取任务下的人员评价结果列表
     *
     * @param taskId 任务主键id
     * @return 每个人员的评价结果信息
     */
    @Override
    public Map<String, Object> getEvalTaskResult(Long taskId) {
        // Success is set before the lookup runs, and no exception is caught, so a domain failure
        // propagates to the caller instead of producing a failure map.
        Map<String, Object> result = ResultUtils.getResult(Boolean.TRUE, null);
        result.put("resultInfo", evalTaskResultDomainService.getEvalTaskResult(taskId));
        return result;
    }
}
