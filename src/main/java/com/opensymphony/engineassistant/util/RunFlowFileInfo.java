/*
 * Contract for reading step and action details: the first step of a configured workflow, an
 * entry's current steps (optionally only those one worker may handle) and the steps an action can
 * lead to.
 */
package com.opensymphony.engineassistant.util;

import com.opensymphony.engineassistant.po.WorkflowActivity;

import java.util.List;
import java.util.Map;

/**
 * 流程定义中的环节与流程实例的当前环节
 */
public interface RunFlowFileInfo {

	WorkflowActivity findFirstStep(String workflowCode, Map contextMap);

	List<WorkflowActivity> getCurrentSteps(Long entryId);

	List<WorkflowActivity> getCurrentSteps(Long entryId, String workerCode);

	List<WorkflowActivity> getNextSteps(Long entryId, Long actionId);

	List<WorkflowActivity> getCurrentStepsInfo(Long entryId);
}
