/*
 * Mutable holder for one action of a step, copied from an action descriptor by
 * RunFlowFileInfoJdbcImpl.toActivity.
 */
package com.opensymphony.engineassistant.po;

/**
 * 工作流环节的动作
 */
public class WorkflowEvent {
	private Long actionId;
	private String actionName;

	public Long getActionId() {
		return actionId;
	}

	public void setActionId(Long actionId) {
		this.actionId = actionId;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
}
