/*
 * Declares the map-based calls for giving relations new evaluators and checking relations before
 * deletion.
 */
package kd.hrmp.bes.mservice.api.adjevalrela;

import java.util.List;
import java.util.Map;

public interface AdjustEvalRelationMService {

    Map<Long, Map<String, Object>> adjustEvalRelation(List<Map<String, Object>> paramList);

    List<Map<String, Object>> deleteEvalRelaVerify(List<Map<String, Object>> paramList);
}
