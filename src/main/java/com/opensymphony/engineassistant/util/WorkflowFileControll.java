/*
 * Contract for reading workflow configuration and for writing an instance's entry id and step into
 * the configured business table.
 */
package com.opensymphony.engineassistant.util;

import com.opensymphony.engineassistant.po.Process;

import java.util.List;

/**
 * 工作流配置及业务表的维护
 */
public interface WorkflowFileControll {

	List<Process> getWorkflowList();

	String getWorkflowType(String workflowCode);

	Process getWorkflowInfo(String workflowCode);

	Process getWorkflowInfo(Long entryId);

	String getAllWorkflowTypes(String[] workflowCodes);

	void updateBusinessInfoForInit(Process p, Long entryId, Long stepId, String busiId);

	void updateBusinessInfo(Process p, Long entryId, Long stepId);
}
