/*
 * Builds the two-key success/message maps that the service classes in this package return, either
 * from explicit values or from a platform OperationResult.
 */
package kd.hrmp.bes.mservice;

import com.google.common.collect.Maps;

import java.util.Map;

import kd.bos.entity.operate.result.OperationResult;

public class ResultUtils {

    public static Map<String, Object> getResult(Boolean isSuccess, Object msg) {
        Map<String, Object> result = Maps.newHashMapWithExpectedSize(2);
        result.put("success", isSuccess);
        result.put("message", msg);
        return result;
    }

    /**
     * 获取服务返回结果
     */
    public static Map<String, Object> getResult(OperationResult operationResult) {
        // The message entry holds the operation's combined error and validation info, taken as
        // returned by getAllErrorOrValidateInfo.
        return getResult(operationResult.isSuccess(), operationResult.getAllErrorOrValidateInfo());
    }

    public static Map<String, Object> getSucResult() {
        return getResult(Boolean.TRUE, null);
    }

}
