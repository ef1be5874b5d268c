/*
 * Declares the relation operations EvalTaskDomainServiceImpl overrides: moving relations to new
 * evaluators and checking which may be deleted.
 */
package kd.hrmp.bes.business.domain.evaltask;

import java.util.List;
import java.util.Map;

import kd.hrmp.bes.common.dto.evalrel.AdjustEvalRelationDto;
import kd.hrmp.bes.common.dto.evalrel.DeleteEvalRelationDto;

public interface IEvalTaskDomainService {

    Map<Long, Map<String, Object>> adjustEvalRelation(List<AdjustEvalRelationDto> adjustEvalRelationDtoList);

    Map<DeleteEvalRelationDto, String> deleteEvalRelVerify(List<DeleteEvalRelationDto> deleteEvalRelationDtoList);
}
