package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the platform's OperationResult: success means no error or validation message.
public class OperationResult {

    private final List<String> allErrorOrValidateInfo = new ArrayList<>();

    public boolean isSuccess() {
        return allErrorOrValidateInfo.isEmpty();
    }

    public List<String> getAllErrorOrValidateInfo() {
        return allErrorOrValidateInfo;
    }

    @Override
    public String toString() {
        return "OperationResult" + allErrorOrValidateInfo;
    }
}
