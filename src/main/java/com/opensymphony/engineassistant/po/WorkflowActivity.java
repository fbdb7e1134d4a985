/*
 * Mutable holder for one workflow step with its id, its name and the actions it offers.
 * RunFlowFileInfoJdbcImpl.toActivity builds it from a step descriptor.
 */
package com.opensymphony.engineassistant.po;

import java.util.List;

/**
 * 工作流环节及其动作
 */
public class WorkflowActivity {
	private Long stepId;
	private String stepName;
	/**
	 * Filled in descriptor order; a step with no actions gets an empty list.
	 */
	private List<WorkflowEvent> actions;

	public Long getStepId() {
		return stepId;
	}

	public void setStepId(Long stepId) {
		this.stepId = stepId;
	}

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	public List<WorkflowEvent> getActions() {
		return actions;
	}

	public void setActions(List<WorkflowEvent> actions) {
		this.actions = actions;
	}
}
