/*
 * Carries the id of one relation whose deletion is checked.
 */
package kd.hrmp.bes.common.dto.evalrel;

public record DeleteEvalRelationDto(Long contentId) {
}
