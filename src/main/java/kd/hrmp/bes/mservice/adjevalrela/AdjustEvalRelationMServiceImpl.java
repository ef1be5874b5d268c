/*
 * Provides service entry points for adjusting evaluation relations and for pre-checking their
 * deletion. Both methods convert the incoming parameter maps to DTOs with EvalRelationConvert and
 * validate them there. The shared domain service is called only when that validation reports
 * nothing. Outcomes are reported per content id: adjustEvalRelation returns a map keyed by
 * evalContentId, while deleteEvalRelaVerify either writes success and message into the caller's
 * maps or builds new maps from the DTOs.
 */
package kd.hrmp.bes.mservice.adjevalrela;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hrmp.bes.business.domain.evaltask.EvalRelationConvert;
import kd.hrmp.bes.business.domain.evaltask.EvalTaskDomainServiceImpl;
import kd.hrmp.bes.business.domain.evaltask.IEvalTaskDomainService;
import kd.hrmp.bes.common.dto.evalrel.AdjustEvalRelationDto;
import kd.hrmp.bes.common.dto.evalrel.DeleteEvalRelationDto;
import kd.hrmp.bes.mservice.api.adjevalrela.AdjustEvalRelationMService;

import org.apache.commons.lang3.tuple.Pair;

public class AdjustEvalRelationMServiceImpl implements AdjustEvalRelationMService {

    private static final Log LOG = LogFactory.getLog(AdjustEvalRelationMServiceImpl.class);

    /**
     * Static, so one domain service instance is shared by every instance of this class.
     */
    private static final IEvalTaskDomainService EVAL_TASK_DOMAIN_SERVICE = new EvalTaskDomainServiceImpl();

    /**
     * 调整评价关系
     *
     * @param paramList 评价内容相关信息List
     * @return 结果
     */
    @Override
    public Map<Long, Map<String, Object>> adjustEvalRelation(List<Map<String, Object>> paramList) {
        // Empty input short-circuits with an immutable empty map, and nothing is converted or
        // validated.
        if (CollectionUtils.isEmpty(paramList)) {
            return Collections.emptyMap();
        }
        Map<Long, Map<String, Object>> result = Maps.newHashMapWithExpectedSize(paramList.size());
        List<AdjustEvalRelationDto> adjustEvalRelationDtoList;
        try {

            adjustEvalRelationDtoList = EvalRelationConvert.convertAdjustMapToDto(paramList);
            Map<Long, Pair<Boolean, String>> verifyResult = EvalRelationConvert.checkAdjustEvalRelationDtoParam(adjustEvalRelationDtoList);
            if (!CollectionUtils.isEmpty(verifyResult)) {
                // Each content id flagged by validation gets success from pair.getLeft(),
                // errorCode 401, and the same fixed localized text as both message and tipMessage.
                // The pair's right-hand text is not used.
                verifyResult.forEach((contentId, pair) -> result.put(contentId, ImmutableMap.of("success", pair.getLeft(), "message", ResManager.loadKDString("数据异常，请联系管理员。", "AdjustEvalRelationMServiceImpl_0", "hrmp-bes-mservice"), "errorCode", "401", "tipMessage", ResManager.loadKDString("数据异常，请联系管理员。", "AdjustEvalRelationMServiceImpl_0", "hrmp-bes-mservice"))));
            }
            // At this point result holds only validation entries, so a non-empty map means some
            // DTO failed and the domain service is skipped for the whole batch.
            if (!CollectionUtils.isEmpty(result)) {
                return result;
            }
        } catch (Exception exception) {
            // A conversion or validation exception marks every input map failed with the exception
            // message and returns the caller's own maps, mutated and keyed by evalContentId. If
            // two maps share an id, the later one replaces the earlier.
            for (Map<String, Object> map : paramList) {
                Long evalContentId = EvalRelationConvert.getLong(map, "evalContentId");
                map.put("success", Boolean.FALSE);
                map.put("message", exception.getMessage());
                result.put(evalContentId, map);
            }
            return result;
        }

        // This call is reached only when conversion and validation produced no failures, and the
        // domain service then builds the per-content result.
        return EVAL_TASK_DOMAIN_SERVICE.adjustEvalRelation(adjustEvalRelationDtoList);
    }

    /**
     * 评价关系删除接口验证
     *
     * @param paramList 评价关系删除参数
     * @return 返回成功失败
     */
    @Override
    public List<Map<String, Object>> deleteEvalRelaVerify(List<Map<String, Object>> paramList) {
        if (CollectionUtils.isEmpty(paramList)) {
            LOG.warn("AdjustEvalRelationMServiceImpl.deleteEvalRelaVerify param is empty");
            return Collections.emptyList();
        }
        LOG.info("AdjustEvalRelationMServiceImpl.deleteEvalRelaVerify param:{}", paramList);
        List<DeleteEvalRelationDto> deleteEvalRelationDtoList = EvalRelationConvert.convertDeleteMapToDto(paramList);
        Map<Long, Pair<Boolean, String>> paramVerify = EvalRelationConvert.checkDeleteDtoParam(deleteEvalRelationDtoList);
        // Parameter errors are written back into the caller's maps, matched by contentId. Only the
        // first map with a given id is updated, and maps with no error come back without success
        // or message keys.
        if (!CollectionUtils.isEmpty(paramVerify)) {
            paramVerify.forEach((contentId, result) -> {
                paramList.stream().filter(param -> Objects.equals(contentId, EvalRelationConvert.getLong(param, "contentId"))).findFirst().ifPresent(param -> {
                    param.put("success", result.getLeft());
                    param.put("message", result.getRight());
                });
            });
            return paramList;
        }
        // Results are keyed by DTO, so the lookups below depend on DeleteEvalRelationDto equality
        // and hashing.
        Map<DeleteEvalRelationDto, String> verifyResult = EVAL_TASK_DOMAIN_SERVICE.deleteEvalRelVerify(deleteEvalRelationDtoList);
        // An empty domain result returns an empty list instead of marking each relation
        // successful.
        if (CollectionUtils.isEmpty(verifyResult)) {
            return Collections.emptyList();
        }
        List<Map<String, Object>> result = new ArrayList<>(paramList.size());
        for (DeleteEvalRelationDto deleteEvalRelationDto : deleteEvalRelationDtoList) {
            String errorMsg = verifyResult.get(deleteEvalRelationDto);
            // A DTO that is absent from verifyResult, or that maps to an empty message, counts as
            // a success.
            boolean success = HRStringUtils.isEmpty(errorMsg);
            result.add(EvalRelationConvert.convertDeleteDtoToMap(deleteEvalRelationDto, success, errorMsg));
        }
        LOG.info("AdjustEvalRelationMServiceImpl.deleteEvalRelaVerify result:{}", result);
        return result;
    }
}
