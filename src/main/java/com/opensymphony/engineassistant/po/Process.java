/*
 * Mutable holder for one workflow configuration row. WorkflowFileControllImpl.find fills its six
 * fields by column position, in the order they are declared here. The update methods splice the
 * table and column names into SQL text.
 */
package com.opensymphony.engineassistant.po;

/**
 * 工作流配置，对应WF_C_PROCESS表的一行
 */
public class Process {
	private String workflowCode;
	private String workflowType;
	/**
	 * Business table that WorkflowFileControllImpl updates; it is concatenated into SQL, not bound
	 * as a parameter.
	 */
	private String tableName;
	/**
	 * Column that identifies the business row when an instance is first bound to it.
	 */
	private String tableKeyColName;
	/**
	 * Business column that receives the workflow entry id; later updates find the row by it.
	 */
	private String wfIdColName;
	/**
	 * Business column that receives the step id passed to the update methods.
	 */
	private String wfStatusColName;

	public String getWorkflowCode() {
		return workflowCode;
	}

	public void setWorkflowCode(String workflowCode) {
		this.workflowCode = workflowCode;
	}

	public String getWorkflowType() {
		return workflowType;
	}

	public void setWorkflowType(String workflowType) {
		this.workflowType = workflowType;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTableKeyColName() {
		return tableKeyColName;
	}

	public void setTableKeyColName(String tableKeyColName) {
		this.tableKeyColName = tableKeyColName;
	}

	public String getWfIdColName() {
		return wfIdColName;
	}

	public void setWfIdColName(String wfIdColName) {
		this.wfIdColName = wfIdColName;
	}

	public String getWfStatusColName() {
		return wfStatusColName;
	}

	public void setWfStatusColName(String wfStatusColName) {
		this.wfStatusColName = wfStatusColName;
	}
}
