/*
 * Exposes the anonymous-evaluation settings and anonymous-account generation to service callers by
 * wrapping EvalParamConfigService calls in result maps. Those maps carry success and message plus
 * configInfo or accountInfo. An exception from the config service is logged and turned into a
 * failure map instead of being rethrown.
 */
package kd.hrmp.bes.mservice;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hrmp.bes.business.domain.config.EvalParamConfigService;
import kd.hrmp.bes.mservice.api.IEvalTaskAnonService;

/**
 * @description: 评价任务匿名配置服务
 */
public class EvalTaskAnonService implements IEvalTaskAnonService {

    private static final Log LOG = LogFactory.getLog(EvalTaskAnonService.class);

    private static final String SUCCESS = "success";
    private static final String MESSAGE = "message";
    private static final String CONFIG_INFO = "configInfo";
    private static final String ACCOUNT_INFO = "accountInfo";

    @Override
    public Map<String, Object> getAnonConfig() {
        // Capacity 3 matches the three keys that each branch writes.
        Map<String, Object> configMap = new HashMap<>(3);
        try {
            DynamicObject configDyn = EvalParamConfigService.getConfigDyn();
            if (configDyn != null) {
                configMap.put(SUCCESS, true);
                // The message key is stored explicitly as null so that a success map has the same
                // three keys as a failure map.
                configMap.put(MESSAGE, null);
                configMap.put(CONFIG_INFO, configDyn);
            } else {
                configMap.put(SUCCESS, false);
                configMap.put(MESSAGE, "configDyn is null");
                configMap.put(CONFIG_INFO, null);
            }
        } catch (Exception e) {
            LOG.error("EvalTaskAnonService getAnonConfig error: ", e);
            configMap.put(SUCCESS, false);
            configMap.put(MESSAGE, "getAnonConfig exception");
            configMap.put(CONFIG_INFO, null);
        }
        return configMap;
    }

    @Override
    public Map<String, Object> generateAnonAccount(Map<String, Object> anonInfoMap) {
        LOG.info("generateAnonAccount anonInfoMap : {}", anonInfoMap);
        Map<String, Object> accountMap = new HashMap<>(3);
        try {
            // On success the config service's own map replaces the local one, so its keys are
            // whatever that service returns. The preallocated map is only filled in when this call
            // throws.
            accountMap = EvalParamConfigService.generateAnonAccount(anonInfoMap);
        } catch (Exception e) {
            LOG.error("EvalTaskAnonService generateAnonAccount error: ", e);
            accountMap.put(SUCCESS, false);
            accountMap.put(MESSAGE, "generateAnonAccount exception");
            accountMap.put(ACCOUNT_INFO, null);
        }
        return accountMap;
    }
}
