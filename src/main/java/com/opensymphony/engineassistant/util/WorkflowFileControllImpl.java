/*
 * Reads WF_C_PROCESS rows into Process objects through find, which maps columns by position. It
 * then uses their table and column names to update the business table. Binding happens in two
 * phases: updateBusinessInfoForInit finds the business row by its key and stores the entry id and
 * step. After that, updateBusinessInfo finds the row by the stored entry id.
 */
package com.opensymphony.engineassistant.util;

import com.opensymphony.engineassistant.po.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作流配置及业务表维护的实现
 */
public class WorkflowFileControllImpl implements WorkflowFileControll {
	/**
	 * p.* returns columns in table order; find reads them as code, type, table, key column, id
	 * column and status column, so the table's column order must match.
	 */
	private static final String SELECT = "SELECT p.* FROM WF_C_PROCESS p";

	public List<Process> getWorkflowList() {
		return find(SELECT);
	}

	public String getWorkflowType(String workflowCode) {
		Process p = getWorkflowInfo(workflowCode);
		// Returns null when no configuration row has the code.
		return p == null ? null : p.getWorkflowType();
	}

	public Process getWorkflowInfo(String workflowCode) {
		List<Process> list = find(SELECT + " WHERE p.WORKFLOW_CODE = ?", workflowCode);
		// If several rows share a code the first one returned wins; no row gives null.
		return list.isEmpty() ? null : list.get(0);
	}

	public Process getWorkflowInfo(Long entryId) {
		// OS_WFENTRY.NAME holds the workflow type, so the join reaches the configuration of a
		// running entry.
		List<Process> list = find(SELECT + " JOIN OS_WFENTRY e ON e.NAME = p.WORKFLOW_TYPE WHERE e.ID = ?", entryId);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Unknown codes are skipped; for example, ["doc","none"] gives "document", and no known code
	 * gives an empty string.
	 */
	public String getAllWorkflowTypes(String[] workflowCodes) {
		StringBuilder types = new StringBuilder();
		for (String code : workflowCodes) {
			String type = getWorkflowType(code);
			if (type != null) {
				types.append(types.length() > 0 ? "," : "").append(type);
			}
		}
		return types.toString();
	}

	public void updateBusinessInfoForInit(Process p, Long entryId, Long stepId, String busiId) {
		// Only the values are bound; the names come from configuration. With the test
		// configuration this runs UPDATE DOC SET WF_ID = ?, STATUS = ? WHERE ID = ?.
		DBHelper.update("UPDATE " + p.getTableName() + " SET " + p.getWfIdColName() + " = ?, " + p.getWfStatusColName() + " = ? WHERE "
				+ p.getTableKeyColName() + " = ?", entryId, stepId, busiId);
	}

	public void updateBusinessInfo(Process p, Long entryId, Long stepId) {
		// Finds the row by the entry id stored at init, so before updateBusinessInfoForInit has
		// run, no row matches.
		DBHelper.update("UPDATE " + p.getTableName() + " SET " + p.getWfStatusColName() + " = ? WHERE " + p.getWfIdColName() + " = ?", stepId, entryId);
	}

	private List<Process> find(String sql, Object... args) {
		List<Process> list = new ArrayList<Process>();
		for (Object[] r : DBHelper.query(sql, args)) {
			Process p = new Process();
			// Needs at least six columns per row in the order given by the SELECT comment; any
			// later columns are ignored.
			p.setWorkflowCode((String) r[0]);
			p.setWorkflowType((String) r[1]);
			p.setTableName((String) r[2]);
			p.setTableKeyColName((String) r[3]);
			p.setWfIdColName((String) r[4]);
			p.setWfStatusColName((String) r[5]);
			list.add(p);
		}
		return list;
	}
}
