/*
 * Mutable holder for one approval-opinion record. WorkflowHistoryControllImpl inserts its seven
 * fields in one statement and reads them back in the same column order, casting ids to Long.
 */
package com.opensymphony.engineassistant.po;

/**
 * 审批意见，对应WF_J_HISTORYOPERATION表的一行
 */
public class WfJHistoryoperation {
	private Long entryId;
	/**
	 * The tests expect 0 here for the opinion recorded by the global void action, so it need not
	 * name a defined step.
	 */
	private Long stepId;
	private String stepName;
	private Long actionId;
	private String actionName;
	/**
	 * Worker code of whoever took the action, as the tests read it back.
	 */
	private String caller;
	private String opinion;

	public Long getEntryId() {
		return entryId;
	}

	public void setEntryId(Long entryId) {
		this.entryId = entryId;
	}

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

	public String getCaller() {
		return caller;
	}

	public void setCaller(String caller) {
		this.caller = caller;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}
}
