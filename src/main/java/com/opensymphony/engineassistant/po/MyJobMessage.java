/*
 * Mutable holder pairing a workflow type with a count. RightControlImpl.getMyJobMessage fills one
 * for each row of its grouped query.
 */
package com.opensymphony.engineassistant.po;

/**
 * 我的待办：某类工作流中可经办的实例数
 */
public class MyJobMessage {
	private String workflowType;
	/**
	 * Number of distinct entries of this type that the worker may handle now.
	 */
	private Long count;

	public String getWorkflowType() {
		return workflowType;
	}

	public void setWorkflowType(String workflowType) {
		this.workflowType = workflowType;
	}

	public Long getCount() {
		return count;
	}

	public void setCount(Long count) {
		this.count = count;
	}
}
