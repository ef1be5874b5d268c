/*
 * Acts as a service facade over EvalTaskDomainServiceImpl for creating, starting, deleting,
 * terminating and completing evaluation tasks, adjusting end dates and listing evaluators who have
 * not finished. Calls that yield an OperationResult are converted through ResultUtils into a
 * success/message map, and the other results are passed back as the domain service returns them.
 * Only startUpEvalTask and adjustTaskEndDate catch exceptions, so in every other method a domain
 * failure propagates to the caller.
 */
package kd.hrmp.bes.mservice;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hrmp.bes.business.domain.evaltask.EvalTaskDomainServiceImpl;
import kd.hrmp.bes.mservice.api.IEvalTaskService;

/**
 * 评价任务相关服务
 */
public class EvalTaskService implements IEvalTaskService {

    private static final Log log = LogFactory.getLog(EvalTaskService.class);

    /**
     * One domain service instance is created per EvalTaskService and shared by all of its methods.
     */
    private final EvalTaskDomainServiceImpl evalTaskDomainService = new EvalTaskDomainServiceImpl();

    /**
     * 依据传入实名评价方案创建评价任务
     *
     * @param evalParam 评价方案配置
     * @return 创建结果
     */
    @Override
    public Map<String, Object> createEvalTaskPerRealName(Map<String, Object> evalParam) {
        return evalTaskDomainService.createEvalTaskPerRealName(evalParam);
    }

    /**
     * 依据传入匿名评价方案创建评价任务
     *
     * @param evalParam 评价方案配置
     * @return 创建结果
     */
    @Override
    public Map<String, Object> createEvalTaskPerAnonymous(Map<String, Object> evalParam) {
        return evalTaskDomainService.createEvalTaskPerAnonymous(evalParam);
    }

    /**
     * 批量启动评价任务
     *
     * @param ids 评价任务实体主键Id列表
     * @return 操作结果
     */
    @Override
    public Map<String, Object> startUpEvalTask(List<Long> ids) {
        log.info("EvalTaskService.startUpEvalTask ids: {}", ids);
        try {
            evalTaskDomainService.startUpEvalTask(ids);
            // Reaching this line only means the domain call did not throw, since no operation
            // result is inspected before success is reported.
            return ResultUtils.getSucResult();
        } catch (Exception e) {
            log.error("EvalTaskService.startUpEvalTask error ", e);
            // The exception's own message is returned to the caller and may be null when the
            // exception carries none.
            return ResultUtils.getResult(Boolean.FALSE, e.getMessage());
        }
    }

    /**
     * 删除评价任务
     *
     * @param ids 评价任务主键id
     * @return 操作结果
     */
    @Override
    public Map<String, Object> deleteEvalTask(List<Long> ids) {
        log.info("EvalTaskService.deleteEvalTask ids: {}", ids);
        // Deletion has no try/catch, so a failure propagates. Otherwise success is reported
        // without checking any outcome.
        evalTaskDomainService.deleteEvalTaskById(ids);
        return ResultUtils.getSucResult();
    }

    /**
     * 终止评价任务
     *
     * @param param key:主键id
     * @return 操作结果
     */
    @Override
    public Map<String, Object> terminateEvalTask(Map<Long, Object> param) {
        log.info("EvalTaskService.terminateEvalTask param: {}", param);
        OperationResult operationResult = evalTaskDomainService.terminateEvalTask(param);
        log.info("EvalTaskService.terminateEvalTask operationResult: {}", operationResult);
        // The success flag and the error/validation info of the platform operation become the
        // success and message entries of the returned map.
        return ResultUtils.getResult(operationResult);
    }

    /**
     * 将传入的评价任务状态改为完成
     *
     * @param ids 主键Id
     * @return 操作结果
     */
    @Override
    public Map<String, Object> completeEvalTask(List<Long> ids) {
        log.info("EvalTaskService.completeEvalTask ids: {}", ids);
        OperationResult operationResult = evalTaskDomainService.completedEvalTaskByOp(ids);

        log.info("EvalTaskService.completeEvalTask operationResult: {}", operationResult);
        return ResultUtils.getResult(operationResult);
    }

    /**
     * 调整任务结束日期
     *
     * @param param 任务ID值对；key:任务id,value:调整截止日期
     * @return 操作结果
     */
    @Override
    public Map<String, Object> adjustTaskEndDate(Map<Long, Date> param) {
        log.info("EvalTaskService.adjustTaskEndDate ids: {}", param);
        OperationResult operationResult;
        try {
            operationResult = evalTaskDomainService.adjustTaskEndDate(param);
        } catch (Exception e) {
            log.error("EvalTaskService.adjustTaskEndDate", e);
            // Unlike startUpEvalTask, the exception text is not returned. Callers get the fixed
            // message "sys error", and the details only reach the log.
            return ResultUtils.getResult(Boolean.FALSE, "sys error");
        }
        log.info("EvalTaskService.adjustTaskEndDate operationResult: {}", operationResult);
        return ResultUtils.getResult(operationResult);
    }

    /**
     * 获取未完成评价任务的评价人
     *
     * @param ids 主键Id
     * @return key:主键id,value:未完成评价任务的评价人
     */
    @Override
    public Map<Long, List<String>> getIncompleteEvaluator(List<Long> ids) {
        log.info("EvalTaskService.getIncompleteEvaluator ids: {}", ids);
        // The map keyed by task id is returned unchanged from the domain service.
        return evalTaskDomainService.getIncompleteEvaluator(ids);
    }

}
