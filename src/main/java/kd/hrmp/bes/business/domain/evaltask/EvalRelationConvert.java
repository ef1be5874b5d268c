/*
 * Turns caller maps for adjusting or deleting evaluation relations into records, checks the
 * records for missing fields, and turns a delete outcome back into a result map. The check methods
 * return only the failing entries, so an empty map means the whole batch passed.
 */
package kd.hrmp.bes.business.domain.evaltask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.hr.hbp.common.util.HRStringUtils;
import kd.hrmp.bes.common.dto.evalrel.AdjustEvalRelationDto;
import kd.hrmp.bes.common.dto.evalrel.DeleteEvalRelationDto;
import kd.hrmp.bes.mservice.ResultUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

public class EvalRelationConvert {

    /**
     * Ids may arrive as numbers or as digit text; anything else becomes null here and is then
     * reported by the check.
     */
    public static List<AdjustEvalRelationDto> convertAdjustMapToDto(List<Map<String, Object>> paramList) {
        return paramList.stream().map(param -> new AdjustEvalRelationDto(getLong(param, "evalContentId"), (String) param.get("evaluator"))).toList();
    }

    public static Map<Long, Pair<Boolean, String>> checkAdjustEvalRelationDtoParam(List<AdjustEvalRelationDto> dtoList) {
        Map<Long, Pair<Boolean, String>> result = new HashMap<>();
        // Failing entries with the same id, or with no id, share one key, so only one error per
        // key survives.
        dtoList.stream().filter(dto -> dto.evalContentId() == null || HRStringUtils.isEmpty(dto.evaluator()))
                .forEach(dto -> result.put(dto.evalContentId(), Pair.of(Boolean.FALSE, "evalContentId or evaluator is empty")));
        return result;
    }

    public static List<DeleteEvalRelationDto> convertDeleteMapToDto(List<Map<String, Object>> paramList) {
        return paramList.stream().map(param -> new DeleteEvalRelationDto(getLong(param, "contentId"))).toList();
    }

    public static Map<Long, Pair<Boolean, String>> checkDeleteDtoParam(List<DeleteEvalRelationDto> dtoList) {
        Map<Long, Pair<Boolean, String>> result = new HashMap<>();
        // Every failing entry here has a null id, so the result holds at most one entry, under the
        // null key.
        dtoList.stream().filter(dto -> dto.contentId() == null).forEach(dto -> result.put(null, Pair.of(Boolean.FALSE, "contentId is empty")));
        return result;
    }

    public static Map<String, Object> convertDeleteDtoToMap(DeleteEvalRelationDto dto, boolean success, String errorMsg) {
        Map<String, Object> result = ResultUtils.getResult(success, errorMsg);
        result.put("contentId", dto.contentId());
        return result;
    }

    /**
     * Accepts any Number, truncated by longValue, or text made only of digits: "42" gives 42,
     * while "-1", "4.2", "" and null give null; digit text beyond the long range throws
     * NumberFormatException.
     */
    public static Long getLong(Map<String, Object> map, String key) {
        Object value = map.get(key);
        if (value instanceof Number number) {
            return number.longValue();
        }
        return value instanceof String text && StringUtils.isNumeric(text) ? Long.valueOf(text) : null;
    }
}
