/*
 * Reads the anonymous-evaluation settings from the evalparamconfig.properties class-path resource
 * into an hbes_evalparamconfig entity, then uses its accountprefix and accountlength values to
 * give each evaluator a random numeric account. generateAnonAccount reads the settings again on
 * every call through getConfigDyn.
 */
package kd.hrmp.bes.business.domain.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.util.CollectionUtils;
import kd.hrmp.bes.mservice.ResultUtils;

import org.apache.commons.lang3.RandomStringUtils;

public class EvalParamConfigService {

    /**
     * Returns null when the resource is absent; otherwise each property becomes a field of the
     * same name, with its value kept as text.
     */
    public static DynamicObject getConfigDyn() throws IOException {
        try (InputStream in = EvalParamConfigService.class.getResourceAsStream("/evalparamconfig.properties")) {
            if (in == null) {
                return null;
            }
            Properties properties = new Properties();
            properties.load(in);
            DynamicObject configDyn = new DynamicObject("hbes_evalparamconfig");
            properties.forEach((key, value) -> configDyn.set((String) key, value));
            return configDyn;
        }
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> generateAnonAccount(Map<String, Object> anonInfoMap) throws IOException {
        List<String> evaluators = (List<String>) anonInfoMap.get("evaluators");
        if (CollectionUtils.isEmpty(evaluators)) {
            return ResultUtils.getResult(Boolean.FALSE, "evaluators is empty");
        }
        DynamicObject configDyn = getConfigDyn();
        String prefix = configDyn.getString("accountprefix");
        // The length is stored as text and parsed here; with prefix anon and length 6 an account
        // looks like anon followed by six random digits.
        int length = Integer.parseInt(configDyn.getString("accountlength"));
        Map<String, String> accountInfo = new HashMap<>();
        for (String evaluator : evaluators) {
            String account;
            // Redraws until the account differs from every one already given out in this call, so
            // accounts are unique within one result; a repeated evaluator name overwrites its
            // earlier entry.
            do {
                account = prefix + RandomStringUtils.secure().nextNumeric(length);
            } while (accountInfo.containsValue(account));
            accountInfo.put(evaluator, account);
        }
        Map<String, Object> result = ResultUtils.getSucResult();
        result.put("accountInfo", accountInfo);
        return result;
    }
}
