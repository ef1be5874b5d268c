/*
 * Holds one request to give a relation a new evaluator.
 */
package kd.hrmp.bes.common.dto.evalrel;

public record AdjustEvalRelationDto(Long evalContentId, String evaluator) {
}
