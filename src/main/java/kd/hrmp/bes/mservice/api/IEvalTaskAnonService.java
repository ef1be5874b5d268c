/*
 * Declares the service for anonymous settings and account generation.
 */
package kd.hrmp.bes.mservice.api;

import java.util.Map;

public interface IEvalTaskAnonService {

    Map<String, Object> getAnonConfig();

    Map<String, Object> generateAnonAccount(Map<String, Object> anonInfoMap);
}
